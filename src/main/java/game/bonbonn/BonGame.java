/*
 * Entry point of the MIDlet: startApp reads four numeric tuning values from the application
 * properties, builds one BonGameCanvas with them, starts it and shows it. A later startApp after a
 * pause reuses that canvas, pauseApp forwards to it, and quit ends the application.
 */
package game.bonbonn;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class BonGame extends MIDlet implements CommandListener
{
  ////////////////////////////////////
  // BonGame
  ////////////////////////////////////
  private final String LEVEL = "level";
  /**
   * Property keys read with getAppProperty in startApp, one for each value handed to the canvas.
   */
  private final String L_INTERVAL = "level_interval";
  private final String LEVELUP = "levelup";
  private final String REDRAW_SPEED = "redraw_speed";

  Display display;
  BonGameCanvas canvas;

  private Command okCommand = new Command("Ok", Command.HELP, 30);

  /**
   * Defaults kept when a property is absent or empty; when a value does not parse, the matching
   * catch in startApp sets the fallback, which for redraw speed is 100.
   */
  private int     level_ = 6;
  private int     levelup_ = 300;
  private int     l_interval_ = 60;
  private int     redraw_speed_ = 60;

  public void startApp()
    throws MIDletStateChangeException
  {
    display = Display.getDisplay(this);
    // Resumed after pauseApp: the game in progress and the screen it shows stay.
    if (canvas != null)
      return;

    // Each property follows the same steps: null or empty leaves the field as it is, and text such
    // as "abc" makes parseInt throw, so the catch assigns the fallback.
    String str = getAppProperty(LEVEL);
    try {
      if (str != null && str.length() > 0)
	level_ = Integer.parseInt(str);
    } catch (Exception e) {
      level_ = 6;
    }

    str = getAppProperty(LEVELUP);
    try {
      if (str != null && str.length() > 0)
	levelup_ = Integer.parseInt(str);
    } catch (Exception e) {
      levelup_ = 300;
    }

    str = getAppProperty(L_INTERVAL);
    try {
      if (str != null && str.length() > 0)
	l_interval_ = Integer.parseInt(str);
    } catch (Exception e) {
      l_interval_ = 60;
    }

    str = getAppProperty(REDRAW_SPEED);
    try {
      if (str != null && str.length() > 0)
	redraw_speed_ = Integer.parseInt(str);
    } catch (Exception e) {
      redraw_speed_ = 100;
    }

    startGame();
  }

  /**
   * Builds a new canvas on each call, applies all four settings before start(), and only then
   * makes the canvas the current screen.
   */
  public void startGame() {
    canvas = new BonGameCanvas(display, this);
    canvas.setLevel(level_);
    canvas.setLevelUp(levelup_);
    canvas.setLevelInterval(l_interval_);
    canvas.setRedrawSpeed(redraw_speed_);

    canvas.start();
    display.setCurrent(canvas);
  }

  public void pauseApp() {
    // Relies on startApp having created the canvas, since the field is null before that.
    canvas.pause();
  }

  public void destroyApp(boolean unconditional) throws MIDletStateChangeException
  {
    notifyDestroyed();
  }

  public void commandAction(Command c, Displayable d) {
    if (c == okCommand) {
    }
  }

  public void quit() {
    // A MIDletStateChangeException from destroyApp is swallowed, so quitting never throws to the
    // caller.
    try {
      destroyApp(false);
      notifyDestroyed();
    } catch(MIDletStateChangeException ex) {
    }
  }

}
