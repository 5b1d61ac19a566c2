package game.bonbonn;

import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots the real MIDlet headless in MicroEmulator, with its properties in a JAD as the host reads
 * them, and sends keys to the display as the host does.
 */
final class Phone {
	// BonGameCanvas's pages
	static final int TITLE = 0, SELECT_PLAYER = 1, LEVEL_UP = 2, GAMING = 4, WIN = 5, LOSE = 6,
			HELP = 7, RANKING = 8, LEVEL_UP_BAN = 11, RANKING_INPUT = 13, DEMO = 15;
	// the host's key codes
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
			SOFT_RIGHT = -7;

	static BonGame midlet;

	static {
		System.setProperty("java.awt.headless", "true");
	}

	/** Boots a new MIDlet with a JAD of the given "name: value" lines; a fresh record store. */
	static BonGameCanvas boot(String... properties) throws Exception {
		if (midlet != null)
			midlet.canvas.stop();
		File jad = File.createTempFile("BonGame", ".jad");
		jad.deleteOnExit();
		String text = "MIDlet-Name: BonGame\nMIDlet-1: BonGame, , game.bonbonn.BonGame\n"
				+ String.join("\n", properties) + "\n";
		Files.write(jad.toPath(), text.getBytes("UTF-8"));
		BonGame before = midlet;
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
				"--propertiesjad", jad.getPath(), BonGame.class.getName() });
		await(() -> MIDletBridge.getCurrentMIDlet() != before
				&& MIDletBridge.getCurrentMIDlet() instanceof BonGame
				&& ((BonGame) MIDletBridge.getCurrentMIDlet()).canvas != null);
		midlet = (BonGame) MIDletBridge.getCurrentMIDlet();
		await(() -> current() == midlet.canvas);
		return midlet.canvas;
	}

	/** Boots, picks the character on the selection page and waits for play. */
	static BonGameCanvas play(int character, String... properties) throws Exception {
		BonGameCanvas canvas = boot(properties);
		key(Canvas.KEY_NUM1);
		key(character == 0 ? LEFT : RIGHT);
		key(FIRE);
		await(() -> menu() == GAMING);
		return canvas;
	}

	/**
	 * Right after a new row, moves the selector onto the dessert on top of the user's left column
	 * and takes it. Returns that dessert.
	 */
	static int takeTop(BonGameCanvas canvas) throws InterruptedException {
		idle(canvas);
		int kind = canvas.user.stage[0][canvas.user.topFilledY[0]];
		while (canvas.selectionBlock != kind)
			key(RIGHT);
		key(FIRE);
		return kind;
	}

	/** Waits until a row has just come and no move is being resolved. */
	static void idle(BonGameCanvas canvas) throws InterruptedException {
		await(() -> BonGameCanvas.counter < 5 && canvas.state_ == 0 && canvas.currentBlock < 0
				&& canvas.ai_combo_count == 0 && canvas.user.stage[0][canvas.user.rows - 1] >= 0);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	/** Presses and releases a key, and returns once the host has handed both to the canvas. */
	static void key(int code) throws InterruptedException {
		display().keyPressed(code);
		display().keyReleased(code);
		serially(() -> {
		});
	}

	/** Runs the task on the display's thread after what the host has queued, and waits for it. */
	static void serially(Runnable task) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		display().getDisplay().callSerially(() -> {
			task.run();
			done.countDown();
		});
		done.await();
	}

	static int menu() {
		return (Integer) get(null, "currentmenu");
	}

	static Object get(Object canvas, String name) {
		try {
			Field f = BonGameCanvas.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(canvas);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean();) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(5);
		}
	}
}
