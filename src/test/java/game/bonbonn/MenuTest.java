/*
 * Walks the title page's number keys into help, ranking and player selection, checking which key
 * leaves each page. It also checks that help scrolling stays inside its bounds and that the
 * ranking page lists defaults while the store is empty.
 */
package game.bonbonn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
	@Test
	public void theTitleMenuOpensHelpRankingAndSelectionAndFourQuits() throws Exception {
		BonGameCanvas canvas = Phone.boot("redraw_speed: 20");
		Phone.key(Canvas.KEY_NUM2);
		assertEquals(Phone.HELP, Phone.menu());
		// Each page is left by a different key: the left soft key leaves help, FIRE leaves the
		// ranking and the right soft key leaves selection.
		Phone.key(Phone.SOFT_LEFT);
		Phone.key(Canvas.KEY_NUM3);
		assertEquals(Phone.RANKING, Phone.menu());
		Phone.key(Phone.FIRE);
		Phone.key(Canvas.KEY_NUM1);
		assertEquals(Phone.SELECT_PLAYER, Phone.menu());
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(Phone.TITLE, Phone.menu());

		// quitting ends the host's event queue, so the key is not waited on
		Phone.display().keyReleased(Canvas.KEY_NUM4);
		// Quitting is seen as the bridge no longer reporting this MIDlet as current, and then
		// mRunning is false.
		Phone.await(() -> Phone.midlet != MIDletBridge.getCurrentMIDlet());
		assertEquals(false, Phone.get(canvas, "mRunning"));
	}

	@Test
	public void helpScrollsWithinItsThirtyLinesAndTheLeftSoftKeyLeavesIt() throws Exception {
		BonGameCanvas canvas = Phone.boot();
		Phone.key(Canvas.KEY_NUM2);
		// Twenty-five presses each way overshoot both ends, so helpindex is expected to stop at 22
		// going down and at 0 going up.
		for (int i = 0; i < 25; i++)
			Phone.key(Phone.DOWN);
		assertEquals(22, canvas.helpindex);
		for (int i = 0; i < 25; i++)
			Phone.key(Phone.UP);
		assertEquals(0, canvas.helpindex);
		Phone.key(Phone.SOFT_LEFT);
		assertEquals(Phone.TITLE, Phone.menu());
	}

	@Test
	public void theRankingShowsTheDefaultsWhileTheStoreIsEmptyAndAnyKeyLeavesIt()
			throws Exception {
		BonGameCanvas canvas = Phone.boot();
		Phone.key(Canvas.KEY_NUM3);
		assertEquals(Phone.RANKING, Phone.menu());
		// read on the display's thread, as the page does, so no paint closes the store meanwhile
		String[][] list = new String[1][];
		Phone.serially(() -> list[0] = canvas.getRankingList());
		// With no stored scores, five entries with a score and character of 0 are listed, the two
		// names alternating.
		assertArrayEquals(new String[] { "0|0|Bon Bonn", "0|0|Candyworks", "0|0|Bon Bonn",
				"0|0|Candyworks", "0|0|Bon Bonn" }, list[0]);
		// KEY_NUM7 has no role on the ranking page, so it shows that any key returns to the title.
		Phone.key(Canvas.KEY_NUM7);
		assertEquals(Phone.TITLE, Phone.menu());
	}
}
