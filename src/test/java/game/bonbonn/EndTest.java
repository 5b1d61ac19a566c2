/*
 * Plays whole games through the Phone harness to their end pages and checks how the ranking
 * follows. A lost game goes to ranking input, where the name typed into the text box is stored and
 * listed; a won game beaten by five stored scores skips input for the demo page, then the title.
 */
package game.bonbonn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class EndTest {
	@Test
	public void aLostGameShowsGameOverAndARankingScoreIsStoredUnderTheNameEntered()
			throws Exception {
		BonGameCanvas canvas = Phone.play(0, "redraw_speed: 250");
		Phone.await(() -> Phone.menu() == Phone.LOSE);
		int score = canvas.user.getScores();
		// With these two seeded entries, Zoë's higher score stays first, and Ann, tying Eq, must
		// land above Eq.
		canvas.storeRankingList("Zoë".getBytes("UTF-8"), score + 10, 2);
		canvas.storeRankingList("Eq".getBytes("UTF-8"), score, 1);

		Phone.key(Phone.FIRE);
		assertEquals(Phone.RANKING_INPUT, Phone.menu());
		Phone.await(() -> Phone.current() instanceof TextBox);
		TextBox box = (TextBox) Phone.current();
		box.setString("Ann");
		// Sending okCommand to the display's commandAction acts as pressing OK on the text box.
		Phone.display().commandAction(canvas.okCommand, box);
		Phone.await(() -> Phone.menu() == Phone.RANKING && Phone.current() == canvas);
		String[] ranks = canvas.getRankingList();
		assertArrayEquals(new String[] { (score + 10) + "|2|Zoë", score + "|0|Ann", score + "|1|Eq" },
				new String[] { ranks[0], ranks[1], ranks[2] });
	}

	@Test
	public void aWonGameShowsTheWinScreenAndAScoreThatDoesNotRankGoesToTheDemoPage()
			throws Exception {
		// With one level and a threshold of 0, the points since the last level-up always meet it,
		// so level_ passes maxlevel_ of 1 and the WIN page follows.
		BonGameCanvas canvas = Phone.play(1, "level: 1", "levelup: 0", "redraw_speed: 100");
		for (int i = 1; i <= 5; i++)
			canvas.storeRankingList("P".getBytes(), canvas.user.getScores() + i, 0);
		Phone.await(() -> Phone.menu() == Phone.WIN);
		assertTrue(canvas.level_ > canvas.maxlevel_);

		Phone.key(Phone.FIRE);
		assertEquals(Phone.DEMO, Phone.menu());
		Phone.key(Phone.FIRE);
		assertEquals(Phone.TITLE, Phone.menu());
	}
}
