/*
 * Checks that RIGHT, KEY_NUM4 and KEY_NUM6 move selectp_ between the two characters, and that FIRE
 * sets confirm_select and starts the game with the user as character 1 and the computer as 0.
 */
package game.bonbonn;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SelectTest {
	@Test
	public void theKeysPickTheCharacterAndConfirmStartsTheGameAsThatOne() throws Exception {
		BonGameCanvas canvas = Phone.boot("redraw_speed: 40");
		Phone.key(Canvas.KEY_NUM1);
		Phone.key(Phone.RIGHT);
		assertEquals(1, canvas.selectp_);
		Phone.key(Canvas.KEY_NUM4);
		assertEquals(0, canvas.selectp_);
		Phone.key(Canvas.KEY_NUM6);
		Phone.key(Phone.FIRE);
		assertEquals(true, Phone.get(canvas, "confirm_select"));
		Phone.await(() -> Phone.menu() == Phone.GAMING);
		assertEquals(1, Player.playerchar);
		assertEquals(0, Computer.playerchar);
	}
}
