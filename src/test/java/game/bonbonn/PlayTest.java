/*
 * Plays the game through the Phone harness and checks what moves, the pepper, pausing, quitting to
 * the title and tones do to the canvas and the user's Player. Each test starts a new game, and
 * several of them drive timing by setting static fields of BonGameCanvas.
 */
package game.bonbonn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Canvas;

import game.bonbonn.util.TonePlayer;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PlayTest {
	@Test
	public void aMoveTakesEveryDessertOfAKindOnTopAndAnyOtherKindChangesNothing()
			throws Exception {
		BonGameCanvas canvas = Phone.play(0, "redraw_speed: 100");
		Player user = canvas.user;
		// After the take, no cell in either column may still hold the taken kind.
		int kind = Phone.takeTop(canvas);
		for (int[] column : user.stage)
			for (int block : column)
				assertNotEquals(kind, block);
		int score = user.getScores();
		assertTrue(score > 0);

		Phone.idle(canvas);
		// Copies are needed because the stage arrays change in place; comparing against them
		// proves a move with an absent kind alters nothing.
		int[][] stage = { user.stage[0].clone(), user.stage[1].clone() };
		int other = 0;
		// Picks the lowest kind that is on top of neither column, e.g. 0 unless a column shows 0.
		while (other == stage[0][user.topFilledY[0]] || other == stage[1][user.topFilledY[1]])
			other++;
		while (canvas.selectionBlock != other)
			Phone.key(Canvas.KEY_NUM6);
		Phone.key(Canvas.KEY_NUM5);
		assertArrayEquals(stage, user.stage);
		assertEquals(score, user.getScores());
	}

	@Test
	public void thePepperIsTakenFromSlotNineOrFreezesTheCharacterWhenItReachesTheTop()
			throws Exception {
		BonGameCanvas canvas = Phone.play(0, "redraw_speed: 100");
		Player user = canvas.user;
		// Setting the static specialcounter to 150 makes the pepper come; LEFT then DOWN takes it
		// for 10 points and one special count.
		BonGameCanvas.specialcounter = 150;
		Phone.await(user::isSpecial);
		Phone.key(Phone.LEFT);
		Phone.key(Phone.DOWN);
		assertFalse(user.isSpecial());
		assertEquals(10, user.getScores());
		assertEquals(1, user.getSpecialCount());

		BonGameCanvas.specialcounter = 150;
		Phone.await(user::isSpecial);
		// Once specialposition is 86 the canvas freezes; while frozen the selector reads 9 after
		// RIGHT, and once the freeze lifts the pepper is gone and RIGHT takes the selector from 9
		// to 0.
		BonGameCanvas.specialposition = 86;
		Phone.await(() -> canvas.freeze);
		Phone.key(Phone.RIGHT);
		assertTrue(canvas.freeze);
		assertEquals(9, canvas.selectionBlock);
		Phone.await(() -> !canvas.freeze);
		assertFalse(user.isSpecial());
		Phone.key(Phone.RIGHT);
		assertEquals(0, canvas.selectionBlock);
	}

	@Test
	public void theLeftSoftKeyOrTheHostPausesAndAnyKeyResumes() throws Exception {
		BonGameCanvas canvas = Phone.play(0, "redraw_speed: 100");
		Phone.key(Phone.SOFT_LEFT);
		assertTrue(canvas.isPaused());
		Phone.key(Canvas.KEY_NUM9);
		assertFalse(canvas.isPaused());
		// The reference is kept to show that the host's pause and start keep the same game rather
		// than building a new one.
		int[][] stage = canvas.user.stage;
		// Calling pauseApp and startApp through MIDletAccess does what the host does when the
		// phone pauses and resumes the MIDlet.
		MIDletBridge.getMIDletAccess(Phone.midlet).pauseApp();
		assertTrue(canvas.isPaused());
		MIDletBridge.getMIDletAccess(Phone.midlet).startApp();
		assertSame(canvas, Phone.midlet.canvas);
		assertSame(canvas, Phone.current());
		assertSame(stage, canvas.user.stage);
		assertEquals(Phone.GAMING, Phone.menu());
		Phone.key(Canvas.KEY_NUM9);
		assertFalse(canvas.isPaused());
	}

	@Test
	public void theRightSoftKeyReturnsToTheTitleAndResetsTheGame() throws Exception {
		BonGameCanvas canvas = Phone.play(1, "redraw_speed: 100");
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(Phone.TITLE, Phone.menu());
		assertNull(canvas.user);
		assertNull(canvas.ai);
		assertEquals(0, canvas.selectp_);
	}

	@Test
	public void aToneSoundsWhenTheSelectionIsConfirmedAndWhenAMoveIsPacked() throws Exception {
		BonGameCanvas canvas = Phone.boot("redraw_speed: 100");
		// Tones may be added from the game's threads while the test thread reads the list.
		List<String> tones = new CopyOnWriteArrayList<>();
		Field player = BonGameCanvas.class.getDeclaredField("tonePlayer");
		player.setAccessible(true);
		// tonePlayer is static, so it is set with a null receiver; the subclass records each call
		// and still plays the tone.
		player.set(null, new TonePlayer() {
			public void play(int frequency, int duration) {
				tones.add(frequency + "/" + duration);
				super.play(frequency, duration);
			}
		});
		Phone.key(Canvas.KEY_NUM1);
		Phone.key(Phone.FIRE);
		Phone.await(() -> Phone.menu() == Phone.GAMING);
		// Confirming the selection gives exactly one 2200 Hz, 200 ms tone, and the take adds a
		// second of the same.
		assertEquals("[2200/200]", tones.toString());
		Phone.takeTop(canvas);
		Phone.await(() -> tones.size() == 2);
		assertEquals("2200/200", tones.get(1));
	}
}
