/*
 * Checks that a levelup threshold of 10, met by one take of the top dessert, ends level 1 through
 * LEVEL_UP_BAN and then LEVEL_UP, after which the threshold reads 300 and the computer, at level
 * 2, has a selector_interval of 9.
 */
package game.bonbonn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelUpTest {
	@Test
	public void theLevelupPropertyEndsTheFirstLevelAndTheComputerLevelsWithTheGame()
			throws Exception {
		BonGameCanvas canvas = Phone.play(0, "levelup: 10", "redraw_speed: 100");
		assertEquals(10, canvas.level_up_score);
		Phone.takeTop(canvas);
		assertTrue(canvas.user.getScores() >= 10);
		Phone.await(() -> Phone.menu() == Phone.LEVEL_UP_BAN);
		Phone.await(() -> Phone.menu() == Phone.LEVEL_UP);
		assertEquals(2, canvas.level_);
		assertEquals(300, canvas.level_up_score);
		assertEquals(2, canvas.ai.level_);
		assertEquals(9, canvas.ai.selector_interval);
		Phone.await(() -> Phone.menu() == Phone.GAMING);
	}
}
