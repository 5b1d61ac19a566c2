/*
 * Checks how the JAD properties reach the canvas: level sets maxlevel_ and redraw_speed sets
 * redraw_speed_. An empty level leaves 6 and an unparseable redraw_speed gives 100, and the title
 * page shows either way.
 */
package game.bonbonn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void startAppHandsThePropertiesToTheCanvasAndShowsTheTitle() throws Exception {
		BonGameCanvas canvas = Phone.boot("level: 3", "redraw_speed: 40");
		assertEquals(3, canvas.maxlevel_);
		assertEquals(40, canvas.redraw_speed_);
		assertEquals(Phone.TITLE, Phone.menu());
		Phone.await(() -> canvas.allow_redraw);
	}

	@Test
	public void anEmptyValueKeepsTheDefaultAndOneThatDoesNotParseResetsIt() throws Exception {
		BonGameCanvas canvas = Phone.boot("level: ", "redraw_speed: fast");
		assertEquals(6, canvas.maxlevel_);
		assertEquals(100, canvas.redraw_speed_);
		assertTrue(canvas.isShown());
	}
}
