/*
 * Runs a two-player dessert game on a 128 by 128 canvas, the user against a Computer, each with a
 * stage of 2 by 10 dessert cells. One thread ticks about every 20 ms and advances a menu state
 * kept in currentmenu, while the key callbacks change that state and paint() draws the page it
 * selects. During play a second state, state_, carries a take from the selector through packaging
 * and combo checks. It also sends extra rows to the opponent for combos, drops rows on both sides
 * on a timer, and raises a pepper that freezes the user when it reaches the top. Drawing is
 * incremental: the tick and key code set bDraw flags and call reDraw(), and each draw method
 * paints only the parts whose flag is set and then clears that flag. Final scores go to a
 * five-entry ranking kept as text records in a RecordStore, with the name typed into a TextBox
 * whose OK command returns here.
 */
package game.bonbonn;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import game.bonbonn.util.BlockGenerator;
import game.bonbonn.util.TonePlayer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class BonGameCanvas extends FullCanvas implements CommandListener,
		Runnable {
	private final String level = "level";
	private final String l_interval = "level_interval";
	private final String redraw_speed = "redraw_speed";

	private static final int MAX_IMAGE_NUM = 10;

	// menu id, selects what paint() draws
	private static int currentmenu = 0;
	/**
	 * Values of currentmenu. run() times the transitions out of SELECT_PLAYER,
	 * CONFIRM_SELECT_PLAYER, LEVEL_UP_BAN, LEVEL_UP, GAME_START, GAMING, LOSEBAN and WINBAN, and
	 * keyReleased() handles the others. paint() has no case for WINBAN, PAUSE or RANKING_INPUT, so
	 * the screen stays as last drawn while those are current.
	 */
	private static final int TITLE = 0;
	private static final int SELECT_PLAYER = 1;
	private static final int LEVEL_UP = 2;
	private static final int GAME_START = 3;
	private static final int GAMING = 4;
	private static final int WIN = 5;
	private static final int LOSE = 6;
	private static final int HELP = 7;
	private static final int RANKING = 8;
	private static final int WINBAN = 9;
	private static final int LOSEBAN = 10;
	private static final int LEVEL_UP_BAN = 11;
	private static final int PAUSE = 12;
	private static final int RANKING_INPUT = 13;
	private static final int CONFIRM_SELECT_PLAYER = 14;
	private static final int DEMO = 15;

	/**
	 * Set by key code -6 during play or by pause(), and cleared by the release of any key. While
	 * it is set, run() advances no counter, and drawGamingpage() draws only the pause bar.
	 */
	private boolean pause_ = false;
	/**
	 * Set only when the level after the last one is reached. It stops row drops and new peppers,
	 * and GamingKeyDown() refuses new takes while it is set.
	 */
	private boolean gameover_ = false;
	/**
	 * Raised when a confirm key is pressed and cleared when GamingKeyDown() makes the take. In
	 * play it turns the bar above the left lane red until the release. On the selection page it
	 * starts the wait before confirmSelectPlayer().
	 */
	private boolean confirm_select = false;

	/**
	 * Sprite sheets loaded by LoadImage(). Most are cut into cells by clipping to the cell
	 * rectangle and drawing the sheet shifted left by the cell's offset.
	 */
	private static Image bonTitle;
	private static Image top1;
	private static Image top2;
	private static Image bonbonn;
	private static Image dumdumm;
	/**
	 * Frame counter shared by the game-over, win and confirm-selection animations. Each of these
	 * advances it once per paint and wraps it at its own limit, so switching pages may start
	 * mid-cycle.
	 */
	private static int anim_count = 0;
	private static Image cafeObject;
	private static Image bg_deco;
	private static Image bg_text;
	private static Image bg_pat;
	private static Image redpepper;
	private static Image lbanner;
	private static Image levelup;
	private static Image select_bon;
	private static Image select_dum;
	private static Image go;
	/**
	 * Tick counter for the pause between combo rounds in state 6. The gaming page also reads it to
	 * alternate the combo pose.
	 */
	private static int gamecounter = -1;

	// Button sound
	private static TonePlayer tonePlayer;

	// redraw flags
	private boolean mRunning;
	/**
	 * Dirty flags: a draw method paints its part only while its flag is set and then clears it, so
	 * any code that changes something visible must set the matching flag. bDrawBG is shared by
	 * every full-page draw, so setting it on a menu change repaints that page's background once.
	 */
	private boolean bDrawBG;
	private boolean bDrawMachine;
	private boolean bDrawDebug;
	private boolean bDrawGO;
	private boolean bDrawRegionBG;
	private boolean bDrawStage;
	private boolean bDrawPlayerSelection;
	private boolean bDrawAISelection;
	private boolean bDrawScore;
	private boolean bDrawPepper;
	private boolean bDrawPepperStage;
	/**
	 * Set while the name TextBox is showing, so commandAction() stores the score once per form.
	 */
	private boolean bStoreRanking;
	private boolean bChangeSelectPlayer;
	private boolean bDrawHelp;

	/**
	 * Tick counter reused by every timed menu; each transition resets it, mostly to 0. In GAMING
	 * it counts toward the next row drop, and drawColumnBG() uses it to alternate the pepper cell.
	 */
	public static int counter = 0;
	/**
	 * specialcounter counts ticks until the next pepper appears and then paces its climb.
	 * specialposition is the pepper's height in pixels above y 118; a value above 85 freezes the
	 * user.
	 */
	public static int specialcounter = 0, specialposition = 0;

	/**
	 * Stage size used by the drawing loops: stage[column 0..1][row 0..9].
	 */
	public final int cols = 2; // number of dessert per blocks
	public final int rows = 10; // number of blocks
	public final int space = 1;
	private static Display display_ = null; // this should be from midlet
	private static BlockGenerator blockmaker_ = null;
	/**
	 * -1 when no take is in progress. GamingKeyDown() sets it to the selector position, and state
	 * 0 of the tick resets it.
	 */
	public int currentBlock = -1;
	/**
	 * Selector position 0..9, wrapped by GamingKeyLeft() and GamingKeyRight(); position 9 shows
	 * the pepper instead of a dessert.
	 */
	public int selectionBlock = -1;
	/**
	 * Take sequence in play: 0 idle, 3 start packaging, 4 package both stages, 5 check combos, 6
	 * wait before packaging again. Only a matching take in GamingKeyDown() moves it out of 0.
	 */
	public int state_ = 0;
	/**
	 * Reaching the level after this one ends the game with the win screen.
	 */
	public int maxlevel_ = 2;
	public int level_ = 1;
	/**
	 * Points needed above player_prev_score_ for checkLevel() to pass. It becomes 200 + 100 *
	 * (level_ - 1) on each level-up, for example 300 on level 2.
	 */
	public int level_up_score = 200;
	public int l_interval_ = 60;
	/**
	 * 1000 is divided by this value to give the base wait in ticks, so it must not be zero.
	 */
	public int redraw_speed_ = 4;
	public int level_score_interval_ = 0;
	/**
	 * The user's score when the last level-up banner started; checkLevel() measures progress from
	 * it.
	 */
	public int player_prev_score_ = 0;
	/**
	 * Character chosen on the selection page, 0 or 1, which is passed to startGame().
	 */
	public int selectp_ = 0;
	public int curp_ = -1;
	/**
	 * First help line shown. It is kept in 0..22 so the eight visible lines stay inside the 30
	 * instructions.
	 */
	public int helpindex = 0;
	String[] instruction = null;

	// AI, it is also a player
	public Computer ai;
	/**
	 * Both are null outside a game: reStartGame() drops them and startGame() creates them again.
	 * Most drawing and tick code reads them without a null check.
	 */
	public Player user; // Computer and Player have a lot same functions

	/**
	 * True while the user is frozen by the pepper. Both key handlers ignore input then, and run()
	 * clears it when the freeze time has passed.
	 */
	public boolean freeze = false;
	/**
	 * False until the title page has been painted once, and reDraw() does nothing while it is
	 * false.
	 */
	public boolean allow_redraw = false;
	/**
	 * Ticks spent frozen. It also chooses the frozen frame, which alternates every three ticks.
	 */
	public int freeze_count = 0;
	public int MAX_FREEZE_COUNT_BON = 2; // freeze duration factor for bonbonn
	public int MAX_FREEZE_COUNT_DUM = 1; // freeze duration factor for dumdumm
	/**
	 * Per-level tables indexed by level_ - 1, so level_ must stay within 1..8. red_pepper_interval
	 * sets how long a new pepper takes to appear and how fast it climbs. item_interval sets how
	 * often both players get a new row.
	 */
	public int[] red_pepper_interval = { 8, 7, 7, 6, 6, 5, 5, 4 };
	public int[] item_interval = { 5, 5, 4, 4, 3, 3, 3, 2 };
	/**
	 * Multiplier on the row-drop interval, set through setItemInterval().
	 */
	public int i_interval_ = 1;
	/**
	 * Counts combo rounds found for each side during the current take. In state 0 any non-zero
	 * count sends rows to the opponent. A user count above 0 also keeps the level-up banner back
	 * for one tick and shows the combo pose.
	 */
	public int user_combo_count = 0;
	public int ai_combo_count = 0;
	/**
	 * Name entry box created by showRankingForm() each time a score qualifies.
	 */
	public TextBox scoring = null;
	public Command okCommand = new Command("Ok", Command.OK, 30);
	public BonGame midlet_;
	private Image offscreen = null;

	/**
	 * Create new object of the bon class we specify
	 */
	public BonGameCanvas(Display display, BonGame midlet) {
		this.midlet_ = midlet;
		this.display_ = display;

		// Images are loaded before anything paints. currentmenu is static, so it is set back to
		// the title here for every new canvas.
		blockmaker_ = new BlockGenerator(MAX_IMAGE_NUM);

		LoadImage();

		initHelpPage();
		currentmenu = TITLE;
		tonePlayer = new TonePlayer();
		offscreen = Image.createImage(128, 128);

		// allow_redraw is still false here, so this call does not repaint.
		reDraw();
	}

	/**
	 * Each call starts another thread running run(); stop() ends them by clearing mRunning.
	 */
	public void start() {
		// set up all the basic things before start game
		mRunning = true;
		bDrawBG = true;
		Thread t = new Thread(this);
		t.start();
	}

	public void stop() {
		mRunning = false;
	}

	private void playSelBtnSound() {
		tonePlayer.play(1800, 220);
	}

	private void playCfmBtnSound() {
		tonePlayer.play(2200, 200);
	}

	/**
	 * Game loop with one tick per pass and a 20 ms sleep after each, so every counter below counts
	 * ticks of at least 20 ms. (1000 / redraw_speed_) is integer division: with the default 4 it
	 * is 250, and a wait of (1000 / redraw_speed_) * 2 is 500 ticks. redraw_speed_ must be
	 * positive. An exception only skips the rest of the tick, and the loop keeps running until
	 * stop() clears mRunning. Nothing advances while pause_ is set.
	 */
	public void run() {
		// repaint objects
		counter = 0;
		specialcounter = 0;

		while (mRunning) {
			try {
				if (!pause_) {
					if (currentmenu == GAMING) {
						// Freeze length is the base wait times a factor per character. With
						// redraw_speed_ 4, a user with playerchar 0 thaws after more than 250 * 2
						// = 500 ticks, and one with playerchar 1 after more than 250 ticks.
						// Thawing also resets the pepper counter and calls user.setSpecial(-1).
						if (freeze) {
							if ((user.playerchar == 0)
									&& (freeze_count > (1000 / redraw_speed_)
											* MAX_FREEZE_COUNT_BON)) {
								freeze = false;
								freeze_count = 0;
								specialcounter = 0;
								user.setSpecial(-1);
							} else if ((user.playerchar == 1)
									&& (freeze_count > (1000 / redraw_speed_)
											* MAX_FREEZE_COUNT_DUM)) {
								freeze = false;
								freeze_count = 0;
								specialcounter = 0;
								user.setSpecial(-1);
							} else
								freeze_count += 1;
						}

						// State 0 settles the finished take before the timers run.
						if (state_ == 0) {
							// Any user combo adds one row to the computer, or two when the user is
							// character 0. Any computer combo adds one row to the user. The number
							// of combo rounds does not change how many rows are sent.
							if (user_combo_count != 0 || ai_combo_count != 0) {
								if (user_combo_count > 0) {
									ai.addBlock();
									if (user.playerchar == 0)
										ai.addBlock();
									bDrawStage = true;
								}
								if (ai_combo_count > 0) {
									user.addBlock();
									bDrawStage = true;
								}
								// ai_combo_count is cleared here, but user_combo_count only after
								// the level check below. A user combo therefore delays the
								// level-up banner by one tick.
								ai_combo_count = 0;
							}
							currentBlock = -1;
							gamecounter = 0;

							// check user status
							if (user.isGameOver()) {
								currentmenu = LOSEBAN;
								counter = 0;
								bDrawBG = true;
							} else if (ai.isGameOver() || checkLevel()) {
								if (user_combo_count == 0) {

									// upgrade game level
									player_prev_score_ = user.getScores();

									// display banner
									currentmenu = LEVEL_UP_BAN;
									counter = 0;
									bDrawBG = true;
								}
							}

							// reset user_combo_count;
							user_combo_count = 0;

							// Rows drop when counter equals base * i_interval_ *
							// item_interval[level_ - 1]; at level 1 with the defaults that is 250
							// * 1 * 5 = 1250 ticks. The test is for equality, so counter must be
							// reset or preset to that value, never moved beyond it.
							if (!gameover_) {
								if (counter == (1000 / redraw_speed_)
										* i_interval_
										* item_interval[level_ - 1]
										&& !gameover_) {
									user.addBlock();
									ai.addBlock();
									counter = 0;
									bDrawStage = true;
								} else {
									counter += 1;
								}
							} else
								counter += 1;

							// if game is over so don't add red pepper
							if (!user.isSpecial() && !gameover_) {
								if (specialcounter == (1000 / redraw_speed_)
										* 2 * red_pepper_interval[level_ - 1]) {
									user.addspecialEvent();
									specialcounter = 1; // add array pos by one
														// to avoid be blocked at
														// this place
								} else
									specialcounter += 1;
							} else if (user.isSpecial() && !gameover_
									&& !freeze) {
								// move pepper upwards
								if (specialposition > 85) {

									// The pepper has reached the top: the user freezes,
									// freeze_count starts at 1, and the machine cover and lane are
									// flagged for repainting.
									freeze = true;
									freeze_count += 1;
									specialposition = 0;
									specialcounter = 0;
									bDrawMachine = true;

								} else if (specialcounter
										% red_pepper_interval[level_ - 1] == 0) {
									// The pepper climbs one pixel each time specialcounter is a
									// multiple of the level's interval. At level 1 that is every 8
									// ticks, so the 86 pixels to the top take about 688 ticks.
									specialposition += 1;
								}
								specialcounter += 1;
								bDrawPepperStage = true;
							}
						}

						// State 3 falls through to state 4 in the same tick, because gamecounter
						// is 0 there.
						if (state_ == 3) {
							gamecounter = 0;
							state_ = 4;
						}
						if (state_ == 4) {
							if (gamecounter == 0) {
								playCfmBtnSound();
								// Both stages are packaged together, then state 5 checks each of
								// them for combos.
								user.packageBlock();
								ai.packageBlock();
								state_ = 5;
								bDrawStage = true;
								bDrawScore = true;
							}
						} else if (state_ == 5) {
							// A combo on either side sends the sequence through state 6 and back
							// to 3. Packaging and combo checks repeat until neither stage finds
							// one, and then state 0 applies the row penalties.
							int upc = user.checkCombo();
							int aic = ai.checkCombo();
							if (upc != 0 || aic != 0) {
								if (upc > 0) {
									user_combo_count += 1;
								}
								if (aic > 0) {
									ai_combo_count += 1;
								}
								gamecounter = 0;
								state_ = 6;
							} else {
								gamecounter = 0;
								state_ = 0;
							}
							bDrawStage = true;
						} else if (state_ == 6) {
							// Waits 2 * base ticks, 500 with the default speed, between packaging
							// rounds.
							if (gamecounter != (1000 / redraw_speed_) * 2) {
								gamecounter += 1;
							} else {
								state_ = 3;
							}
						}
						// The computer gets an update on every tick of play, whatever state_ is.
						ai.updateScreen();
					} else if (currentmenu == SELECT_PLAYER) {
						// The choice is confirmed automatically when counter equals (250 /
						// redraw_speed_) * 15; with 4 that is 62 * 15 = 930 ticks, because the
						// division truncates. After a confirm key, confirmation waits until
						// counter passes 2 * base.
						if ((counter == (250 / redraw_speed_) * 15)
								&& !confirm_select) {
							confirmSelectPlayer();
						} else if (confirm_select) {
							if (counter > (1000 / redraw_speed_) * 2)
								confirmSelectPlayer();
							else
								counter++;
						} else
							counter++;
					} else if (currentmenu == CONFIRM_SELECT_PLAYER) {
						// Shows the choice for 2 * base ticks, then creates both players unless a
						// game already exists, and goes to the level-up page.
						counter += 1;
						if (counter > (1000 / redraw_speed_) * 2) {
							counter = 0;
							confirm_select = false;
							currentmenu = LEVEL_UP;
							if (user == null)
								startGame(selectp_);
							curp_ = -1;
							bDrawBG = true;
						}
					} else if (currentmenu == LEVEL_UP_BAN) {
						// After the banner has shown for 2 * base ticks, level_ goes up. Passing
						// maxlevel_ ends the game as a win; otherwise the computer is reset and
						// given its next level.
						if (counter < (1000 / redraw_speed_) * 2)
							counter += 1;
						else {
							level_ += 1;
							bDrawScore = true;
							bDrawPepper = true;
							if (level_ > maxlevel_) {
								counter = 0;
								currentmenu = WINBAN;
								gameover_ = true;
								bDrawBG = true;
							} else {
								if (level_ > 1) {
									ai.setGameOver(false);
									ai.levelup();
									currentmenu = LEVEL_UP;
									// Moving to level 3, for example, sets the target to 200 + 100
									// * 2 = 400 points.
									level_up_score = 200 + (100 * (level_ - 1));
									counter = 0;
									level_score_interval_ = 0;
									bDrawBG = true;
								} else {
									specialcounter = 0;
									specialposition = 0;
									freeze = false;
									freeze_count = 0;
									bDrawGO = true;
									currentmenu = GAME_START;
								}
							}
						}
					} else if (currentmenu == LEVEL_UP) {
						// Both stages are cleared on the first tick of this page only.
						if (counter == 0) {
							if (user != null)
								user.clearStage();
							if (ai != null)
								ai.clearStage();
						}

						if (counter < (1000 / redraw_speed_) * 2) {
							counter += 1;
						} else {
							counter = 0;
							bDrawGO = true;
							currentmenu = GAME_START;
							reDraw();
						}
						// Pepper and freeze are reset on every tick of this page, so neither
						// carries over into the next level.
						specialcounter = 0;
						specialposition = 0;
						freeze = false;
						freeze_count = 0;
					} else if (currentmenu == GAME_START) {
						if (counter < (1000 / redraw_speed_) * 2) {
							counter += 1;
						} else {
							// The selector starts at position 0 on each level.
							selectionBlock = 0;
							user.setSelectBlock(selectionBlock);
							bDrawPlayerSelection = true;
							bDrawBG = true;
							bDrawRegionBG = true;
							bDrawPepperStage = true;
							currentmenu = GAMING;
							// Presetting counter to the row-drop value makes the first gaming tick
							// drop a row on both sides at once.
							counter = (1000 / redraw_speed_) * i_interval_
									* item_interval[level_ - 1];
						}
					} else if (currentmenu == LOSEBAN) {
						if (counter < (1000 / redraw_speed_) * 2) {
							counter += 1;
						} else {
							currentmenu = LOSE;
							counter = 0;
							bDrawBG = true;
						}
					} else if (currentmenu == WINBAN) {
						// Coming from the last level, level_ already exceeds maxlevel_, so this
						// goes straight to the win screen.
						if (level_ > maxlevel_) {
							currentmenu = WIN;
							counter = 0;
							bDrawBG = true;
						} else {
							if (counter < (1000 / redraw_speed_) * 2) {
								counter += 1;
							} else
								currentmenu = LEVEL_UP;
							bDrawBG = true;
							counter = 0;
						}
					}
					// Asks for a paint on every tick that is not paused, whatever the menu, which
					// is what drives the page animations.
					reDraw();
				}
				Thread.sleep(20);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}

	/**
	 * The value multiplies the row-drop interval and the counter preset in GAME_START, so both
	 * must stay equal.
	 */
	public void setItemInterval(int itemi) {
		i_interval_ = itemi;
	}

	public void setLevel(int maxlevel) {
		maxlevel_ = maxlevel;
	}

	public void setLevelUp(int scoreup) {
		level_up_score = scoreup;
	}

	public void setLevelInterval(int level_interval) {
		l_interval_ = level_interval;
	}

	public void setRedrawSpeed(int redraw_speed) {
		redraw_speed_ = redraw_speed;
	}

	public boolean isPaused() {
		return pause_;
	}

	public void pause() {
		pause_ = true;
	}

	/**
	 * repaint() only queues a paint; paint() runs later.
	 */
	public void reDraw() {
		if (allow_redraw)
			repaint();
	}

	/**
	 * Presses only mark a pending confirmation, and the move itself happens on release in
	 * keyReleased(). Negative codes are mapped through getGameAction(), and non-negative codes are
	 * compared with key constants directly. All input is ignored while the user is frozen.
	 */
	protected void keyPressed(int keyCode) {
		if ((keyCode < 0) && !pause_ && !freeze) {
			int action;

			action = this.getGameAction(keyCode);

			switch (action) {
			case Canvas.DOWN:
			case Canvas.FIRE:
				if ((currentmenu == GAMING || currentmenu == SELECT_PLAYER) && !freeze)
					confirm_select = true;
				break;

			default:
				break;
			}
		} else if ((keyCode >= 0) && !freeze) {
			switch (keyCode) {
			case 8:
				if (currentmenu == GAMING && !freeze)
					confirm_select = true;
				break;
			case KEY_NUM5:
			case KEY_NUM8:
				if ((currentmenu == GAMING || currentmenu == SELECT_PLAYER) && !freeze) {
					confirm_select = true;
				}
				break;
			}
		}
	}

	/**
	 * All actions happen on release, in order of priority. Any key first resumes from pause. After
	 * that the end, demo and ranking pages take any key whatever it is. Only then are codes -6 and
	 * -7, game actions and number keys dispatched, and the last two groups only while the user is
	 * not frozen.
	 */
	protected void keyReleased(int keyCode) {
		if (pause_) {
			pause_ = false;
			bDrawBG = true;
			reDraw();
		} else if (currentmenu == LOSE || currentmenu == WIN) {
			// insertScorer() reports whether the score reaches a ranking entry. If it does, the
			// name form is shown; otherwise the demo page is.
			if (insertScorer(user.getScores())) {
				currentmenu = RANKING_INPUT;
				showRankingForm();
			} else {
				currentmenu = DEMO;
				reDraw();
				counter = 0;
			}
		} else if (currentmenu == DEMO) {
			currentmenu = TITLE;
			reStartGame();
			reDraw();
		} else if (currentmenu == RANKING) {
			currentmenu = TITLE;
			reStartGame();
			reDraw();
		} else if ((keyCode < 0) && !freeze) {
			int action;
			// -6 pauses during play or leaves the help page; -7 resets the game and returns to the
			// title from any page that reaches this branch.
			if (keyCode == -6) {
				if (currentmenu == GAMING && !freeze) {
					pause_ = true;
					reDraw();
				} else if (currentmenu == HELP) {
					currentmenu = TITLE;
					reStartGame();
					reDraw();
				}
			} else if (keyCode == -7) {
				currentmenu = TITLE;
				reStartGame();
				reDraw();
			} else {
				action = this.getGameAction(keyCode);

				switch (action) {
				case Canvas.UP:
					if (currentmenu == HELP) {
						helpindex -= 1;
						if (helpindex < 0)
							helpindex = 0;

						bDrawHelp = true;
						reDraw();
					}
					break;
				case Canvas.DOWN:
					if (currentmenu == GAMING)
						GamingKeyDown();
					else if (currentmenu == HELP) {
						helpindex += 1;
						if (helpindex > 22) // 29-8+1
							helpindex = 22;

						bDrawHelp = true;
					}
					reDraw();
					break;
				// LEFT and RIGHT go straight to the handlers, which check the menu themselves.
				// They move the selector in play or switch the character on the selection page.
				case Canvas.LEFT:
					GamingKeyLeft();
					break;

				case Canvas.RIGHT:
					GamingKeyRight();
					break;

				case Canvas.FIRE:
					if (currentmenu == GAMING)
						GamingKeyDown();
					break;

				default:
					break;
				}
			}
		} else if ((keyCode >= 0) && !freeze) {
			switch (keyCode) {
			case KEY_NUM1:// main menu
				if (currentmenu == TITLE) {
					currentmenu = SELECT_PLAYER;
					counter = 0;
					bDrawBG = true;
					reDraw();
				}
				break;

			case KEY_NUM3: // main menu
				if (currentmenu == TITLE) {
					currentmenu = RANKING;
					counter = 0;
					bDrawBG = true;
					reDraw();
				}
				break;

			case KEY_NUM2: // main menu
				if (currentmenu == TITLE) {
					currentmenu = HELP;
					counter = 0;
					bDrawBG = true;
					bDrawHelp = true;
					reDraw();
				}
				break;

			// In help, 5 or 8 returns to the title without reStartGame(). counter is zeroed so
			// that drawTitlepage() paints again.
			case KEY_NUM5: // in game
			case KEY_NUM8:
				if (currentmenu == GAMING)
					GamingKeyDown();
				else if (currentmenu == HELP) {
					helpindex = 0;
					currentmenu = TITLE;
					counter = 0;
					reDraw();
				}
				break;

			case KEY_NUM6: // in game
				GamingKeyRight();
				break;

			// On the title, 4 stops the loop and asks the midlet to quit; on other pages it acts
			// as left.
			case KEY_NUM4: // main menu
				if (currentmenu == TITLE) {
					this.stop();
					midlet_.quit();
				} else
					GamingKeyLeft();
				break;
			}
		}
	}

	/**
	 * Creates a fresh user with character p and a computer with the other character, and clears
	 * the take state. level_, counter and level_up_score are left alone; reStartGame() is what
	 * resets them.
	 */
	public void startGame(int p) {
		selectionBlock = 0;
		currentBlock = -1;
		specialposition = 0;
		state_ = 0;
		gameover_ = false;
		user = new Player(p);
		user.setLast();

		if (p == 0)
			ai = new Computer(1);
		else
			ai = new Computer(0);

		ai.setLast();
	}

	// reset the game state and return to the title page
	public void reStartGame() {
		if (user != null)
			user = null;
		if (ai != null)
			ai = null;
		specialcounter = 0;
		specialposition = 0;
		state_ = 0;
		level_ = 1;
		counter = 0;
		// After a restart the first target is 300 points, while before any restart the field
		// starts at 200.
		level_up_score = 300;
		level_score_interval_ = 0;
		player_prev_score_ = 0;
		curp_ = -1;
		selectp_ = 0;
		gameover_ = false;
		confirm_select = false;
		freeze = false;
		freeze_count = 0;
		currentmenu = TITLE;
	}

	/**
	 * Draws the page for currentmenu. Most page methods draw only the parts whose flags are set,
	 * so several paints build up one screen.
	 */
	protected void paint(Graphics graphics) {
		switch (currentmenu) {
		case TITLE:
			// allow_redraw is cleared while the title draws and set afterwards, so the first title
			// paint is what enables reDraw().
			allow_redraw = false;
			drawTitlepage(graphics);	
			allow_redraw = true;
			break;

		case SELECT_PLAYER:
			drawSelectPlayerPage(graphics);
			break;

		case LEVEL_UP:
			drawLevelUpPage(graphics);
			break;

		case GAME_START:
			drawGoPage(graphics);
			break;

		case GAMING:
			drawGamingpage(graphics);
			break;

		case WIN:
			if (user != null)
				drawWin(graphics, user.playerchar);
			break;

		case LOSE:
			if (user != null)
				drawGameOver(graphics);
			break;

		case HELP:
			drawHelppage(graphics);
			break;

		case RANKING:
			drawRanking(graphics);
			break;

		case LOSEBAN:
			drawGameLose(graphics);
			drawYouWinBanner(graphics);
			break;

		case LEVEL_UP_BAN:
			drawYouWinBanner(graphics);
			break;

		case CONFIRM_SELECT_PLAYER:
			drawConfirmSelectedPlayer(graphics);
			break;

		case DEMO:
			drawDemopage(graphics);
			break;
		}
	}

	// This used to move selected block left
	private void GamingKeyLeft() {
		// The selector wraps over ten positions: left from 0 goes to 9, and right from 9 goes to
		// 0. On the selection page these handlers set the chosen character instead.
		if (currentmenu == GAMING) {
			if (selectionBlock <= 0 && !gameover_)
				selectionBlock = 9; // unit range
			else
				selectionBlock -= 1;
			user.setSelectBlock(selectionBlock);
			bDrawPlayerSelection = true;
			reDraw();
		} else if (currentmenu == SELECT_PLAYER) {
			selectp_ = 0;
			bChangeSelectPlayer = true;
			reDraw();
		}
	}

	// This used to move selected block right
	private void GamingKeyRight() {
		if (currentmenu == GAMING) {
			if (selectionBlock >= 9) // unit range
			{
				selectionBlock = 0;
			} else
				selectionBlock += 1;
			user.setSelectBlock(selectionBlock);
			bDrawPlayerSelection = true;
			reDraw();
		} else if (currentmenu == SELECT_PLAYER) {
			selectp_ = 1;
			bChangeSelectPlayer = true;
			reDraw();
		}
	}

	// This used to confirm dessert selection
	private void GamingKeyDown() {
		// Takes the dessert under the selector. A match with user.bingo() starts packaging at
		// state 3, and a match with bingoSpecial() removes the pepper and resets its timers.
		// Anything else cancels the take. Nothing happens while a take is running (state_ not 0)
		// or after the game has ended.
		confirm_select = false;
		if ((currentBlock < 0) && (state_ == 0) && !gameover_) {
			currentBlock = selectionBlock;
			user.setCurrentBlock(currentBlock);

			if (user.bingo(currentBlock)) {
				state_ = 3;
				bDrawStage = true;
			} else if (user.bingoSpecial(currentBlock)) {
				state_ = 0;
				currentBlock = -1;
				playCfmBtnSound();
				// When the pepper had climbed above 80 pixels, the machine cover and lane are
				// flagged for repainting as well.
				if (specialposition > 80)
					bDrawMachine = true;

				specialcounter = 0;
				specialposition = 0;
				bDrawStage = true;
				bDrawScore = true;
				bDrawPepper = true;

			} else {
				state_ = 0;
				currentBlock = -1;
			}
		}
	}

	////////////////////////////////////////////////
	// Ranking system
	public String[] getRankingList() {
		// Returns five entries of the form score|count|name, where slot i holds rank i + 1.
		// Records are stored as rank:score|count|name. For each rank every record is scanned, and
		// the last one with that prefix wins. Slots not filled when opening or reading fails stay
		// null.
		String retStr = "";
		int idx = 0;
		String datastr = "";
		byte rtnArray[] = null;
		String[] rtnstrArray = new String[5];
		RecordStore rs = null;

		try {
			rs = RecordStore.openRecordStore("BonGame", true);

			for (idx = 0; idx < 5; idx++) {
				if (rs == null) {
					return null;
				} else {
					retStr = idx + 1 + "";
					datastr = "";

					RecordEnumeration re = rs.enumerateRecords(null, null,
							false);
					while (re.hasNextElement()) {
						rtnArray = re.nextRecord();
						datastr = new String(rtnArray);
						// For example, record 2:450|3|ABC fills slot 1 with 450|3|ABC, because
						// only records starting with "2:" match rank 2.
						if (datastr.startsWith(retStr + ":"))
							rtnstrArray[idx] = datastr.substring(retStr
									.length()
									+ 1);
						else
							continue;
					}
					re.destroy();

					// Empty ranks get a placeholder scoring 0, with one of two names chosen by
					// even or odd rank. A score of 0 or more therefore qualifies while a rank is
					// still a placeholder.
					if (rtnstrArray[idx] == null
							|| rtnstrArray[idx].length() == 0) {
						if (idx % 2 == 0)
							rtnstrArray[idx] = "0|0|Bon Bonn";
						else
							rtnstrArray[idx] = "0|0|Candyworks";
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Exception[getFromStore] :" + e);
		} finally {
			try {
				if (rs != null)
					rs.closeRecordStore();
			} catch (Exception ex) {
			}
		}
		return rtnstrArray;
	}

	/**
	 * Puts the new entry in row 5, behind the five stored rows, and moves it up in one pass of
	 * adjacent swaps. This places it correctly when the stored rows are already in descending
	 * order. Example: stored 900, 700, 500, 300, 100 and a new 600 swap at j = 5, 4 and 3, giving
	 * 900, 700, 600, 500, 300, 100. Because the test is >=, a new score goes above an equal older
	 * one.
	 */
	public void storeRankingList(byte pName[], int scores, int p_twinks) {
		String rtnStrArray[][] = new String[6][3];
		String testStr;
		String testStr_array[] = null;

		String Rlist[] = getRankingList();

		try {
			for (int i = 0; i < 5; i++) {
				testStr = Rlist[i];
				testStr_array = formatRank(testStr);
				if (testStr_array != null) {
					rtnStrArray[i][0] = testStr_array[0];
					rtnStrArray[i][1] = testStr_array[1];
					rtnStrArray[i][2] = testStr_array[2];
				} else {
					// An entry that formatRank() cannot split is replaced by a zero-score row.
					rtnStrArray[i][0] = "0";
					rtnStrArray[i][1] = "0";
					rtnStrArray[i][2] = "CANDYWORKS";
				}
			}
			rtnStrArray[5][0] = scores + "";
			rtnStrArray[5][1] = p_twinks + "";
			rtnStrArray[5][2] = new String(pName);
		} catch (Exception e) {
			System.out.println(e);
		}

		// Scores are compared as integers parsed from the stored text, so every row here must hold
		// digits.
		for (int j = 5; j > 0; j--) {
			if (Integer.parseInt(rtnStrArray[j][0]) >= Integer
					.parseInt(rtnStrArray[j - 1][0])) {
				String temp = rtnStrArray[j - 1][0];
				rtnStrArray[j - 1][0] = rtnStrArray[j][0];
				rtnStrArray[j][0] = temp;

				temp = rtnStrArray[j - 1][1];
				rtnStrArray[j - 1][1] = rtnStrArray[j][1];
				rtnStrArray[j][1] = temp;

				temp = rtnStrArray[j - 1][2];
				rtnStrArray[j - 1][2] = rtnStrArray[j][2];
				rtnStrArray[j][2] = temp;
			}
		}

		// Rows are written from the top. In a store of five records, the sixth row, which is the
		// lowest, is left out.
		UpdateAllStore(rtnStrArray);

	}

	/**
	 * Splits at the first two | characters into score, count and name; the name keeps any later |.
	 * It returns null when either separator is missing or is the first character. For example,
	 * 450|3|ABC gives {450, 3, ABC}, while |3|ABC or an empty string gives null.
	 */
	public String[] formatRank(String rtnStr) { // the format is
		// scores(String)|twinks(String)
		// |name(String)
		int p1;

		String rtnStr_array[] = new String[3];

		if (rtnStr_array != null) {
			p1 = rtnStr.indexOf("|");
			if (p1 > 0) {
				rtnStr_array[0] = rtnStr.substring(0, p1);
				rtnStr = rtnStr.substring(p1 + 1);
			} else
				rtnStr_array = null;
			if (rtnStr_array != null) {
				p1 = rtnStr.indexOf("|");
				if (p1 > 0) {
					rtnStr_array[1] = rtnStr.substring(0, p1);
					rtnStr_array[2] = rtnStr.substring(p1 + 1);
				} else
					rtnStr_array = null;
			}
		}
		return rtnStr_array;
	}

	/**
	 * True when the score is at least as high as one stored entry, or when the store could not be
	 * opened. Entries that formatRank() cannot split are skipped.
	 */
	public boolean insertScorer(int p_scores) {
		String rtnstrArray[] = getRankingList();
		String temp_array[] = null;
		boolean rtn_flag = false;
		if (rtnstrArray != null) {
			for (int j = 0; j < 5; j++) {
				temp_array = formatRank(rtnstrArray[j]);
				if (temp_array != null && p_scores >= Integer
						.parseInt(temp_array[0]))
					rtn_flag = true;
			}
			return rtn_flag;
		} else {
			rtn_flag = true;
			return rtn_flag;
		}
	}

	/**
	 * Rewrites the existing records in enumeration order with rows 0, 1, ... as ranks 1, 2, ....
	 * When fewer than four were rewritten, it adds records for the remaining ranks up to 5, so an
	 * empty store gets all five. It returns true only if the store opened and every write
	 * succeeded, and it closes the store either way.
	 */
	public boolean UpdateAllStore(String rtnStr[][]) {
		RecordStore rs = null;
		boolean result = false;

		try {
			rs = RecordStore.openRecordStore("BonGame", true);
			if (rs != null) {
				int index = -1;
				int count = 0;
				RecordEnumeration re = rs.enumerateRecords(null, null, false);
				while (re.hasNextElement()) {
					index = re.nextRecordId();
					String tmpStr = "" + (count + 1) + ":" + rtnStr[count][0]
							+ "|" + rtnStr[count][1] + "|" + rtnStr[count][2];
					// Each record carries its own rank prefix, so getRankingList() does not depend
					// on the enumeration order.
					rs.setRecord(index, tmpStr.getBytes(), 0, tmpStr.getBytes().length);
					count++;
				}
				if (5 - count > 1) {
					for (int m = count; m < 5; m++) {
						String tmpStr = "" + (m + 1) + ":" + rtnStr[m][0] + "|"
								+ rtnStr[m][1] + "|" + rtnStr[m][2];
						rs.addRecord(tmpStr.getBytes(), 0, tmpStr.getBytes().length);
					}
				}

				result = true;
			} else
				System.out.println("writeToStore" + " fail to open db");
		} catch (Exception e) {
			System.out.println("delAllStore fail - " + e);
		}

		try {
			if (rs != null) {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			System.out.println("delAllStore fail - " + e);
		}
		return result;
	}

	/**
	 * On OK, stores the typed name as UTF-8 bytes together with the user's score and special
	 * count, then shows this canvas again on the ranking page. bStoreRanking allows one store per
	 * form.
	 */
	public void commandAction(Command c, Displayable d) {

		if (c == okCommand) {
			byte pName[] = null;
			try {
				pName = ((scoring.getString()).getBytes("UTF-8"));
			} catch (Exception e) {
				pName = null;
			}
			if (bStoreRanking) {
				storeRankingList(pName, user.getScores(), user.getSpecialCount());
				currentmenu = RANKING;
				bDrawBG = true;
				display_.setCurrent(this);
				bStoreRanking = false;
			}
		}
	}

	public void showRankingForm() {
		bStoreRanking = true;
		// Names are limited to 12 characters, and the OK command reports back through
		// commandAction().
		scoring = new TextBox("Enter Name:", "", 12, TextField.ANY);
		scoring.addCommand(okCommand);
		scoring.setCommandListener(this);
		display_.setCurrent(scoring);
	}

	///////////////////////////////////////////////
	// Draw pages
	public void drawRanking(Graphics g) {
		// Paints the whole ranking once for each setting of bDrawBG. Each row is 13 pixels below
		// the last, starting at y 25.
		if (!bDrawBG)
			return;
		else
			bDrawBG = false;

		drawCommonBackground(g);

		try {
			Image b_ranklow = Image.createImage("/images/ranking/rank_low.png");
			g.drawImage(b_ranklow, 8, 93, Graphics.TOP | Graphics.LEFT);
			Image b_rankno = Image.createImage("/images/ranking/rank_no.png");
			g.setColor(128, 0, 128);
			String rtnstrArray[] = getRankingList();
			String testStr = "";
			String testStr_array[] = null;

			if (rtnstrArray != null) {
				for (int i = 0; i < rtnstrArray.length; i++) {
					testStr = rtnstrArray[i];
					if (testStr == null)
						testStr = "";
					testStr_array = formatRank(testStr);

					// Each rank badge is a 12 by 11 cell of rank_no.png, chosen by shifting the
					// image 12 pixels left per rank.
					g.setClip(3, 25 + 13 * i, 12, 11);
					g.drawImage(b_rankno, 3 - (i * 12), 25 + 13 * i,
							Graphics.TOP | Graphics.LEFT);

					g.setClip(0, 0, getWidth(), getHeight());

					if (testStr_array != null) {
						g.setFont(Font.getFont(Font.FACE_MONOSPACE,
								Font.STYLE_PLAIN, Font.SIZE_SMALL));
						g.setColor(0, 0, 0);
						g.drawString(new String(testStr_array[2]
								.getBytes(), "UTF-8"), 17, 25 + 13 * i,
								Graphics.TOP | Graphics.LEFT);
						// Scores are drawn as seven 4-pixel digit cells of bg_text, where digit d
						// is the cell at column 40 + 4 * d. The padding uses column 40, the same
						// cell as 0, so 450 is drawn as 0000450.
						for (int j = 0; j < 7 - testStr_array[0].length(); j++) {
							g.setClip(79 + j * 4, 28 + 13 * i, 4, 6);
							g.drawImage(bg_text, 79 + j * 4 - 40, 28 + 13 * i,
									Graphics.TOP | Graphics.LEFT);
						}

						for (int j = 0; j < testStr_array[0].length(); j++) {
							g.setClip(79 + (7 - testStr_array[0].length()) * 4
									+ j * 4, 28 + 13 * i, 4, 6);
							g.drawImage(bg_text, 79
									+ (7 - testStr_array[0].length()) * 4 + j
									* 4
									- ((testStr_array[0].charAt(j) - 48) * 4)
									- 40, 28 + 13 * i, Graphics.TOP
									| Graphics.LEFT);
						}
						g.setClip(111, 27 + 13 * i, 6, 7);
						g.drawImage(redpepper, 111, 27 + 13 * i, Graphics.TOP
								| Graphics.LEFT);
						// The count is drawn with drawRedPepperCount(), which uses a second run of
						// digit cells in bg_text.
						drawRedPepperCount(g, Integer.parseInt(testStr_array[1]), 118, 28 + 13 *i);
					}
				}
			} else
				g.drawString("No Record now!", 10, 10, Graphics.TOP
						| Graphics.LEFT);

		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Draws only while counter is 0, so later repaints on the title leave the picture as it is.
	 * The image is loaded from resources on each draw.
	 */
	public void drawTitlepage(Graphics g) {
		if (counter > 0)
			return;
		try {
			Image b_title = Image.createImage("/images/title.png");
			g.drawImage(b_title, 0, 0, Graphics.TOP | Graphics.LEFT);
			b_title = null;
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Like the title, the demo image is drawn only while counter is 0; keyReleased() zeroes
	 * counter when entering this page.
	 */
	public void drawDemopage(Graphics g) {
		if (counter > 0)
			return;
		try {
			Image b_ads= Image.createImage("/images/ads.png");
			g.drawImage(b_ads, 0, 0, Graphics.TOP | Graphics.LEFT);
			b_ads = null;
		} catch (Exception e) {
			System.out.println(e);
		}
	}	

	/**
	 * Fills the 128 by 128 screen, places a dot every 6 pixels, and tiles the header strips top1
	 * at y 0 and top2 at y 6 across the width.
	 */
	private void drawCommonBackground(Graphics g) {
		try {
			g.setColor(255, 207, 206);
			g.fillRect(0, 0, 128, 128);
			g.setColor(255, 154, 15);
			for (int column = 0; column < 128; column += 6)
				for (int row = 0; row < 128; row += 6)
					g.drawLine(column, row, column, row);

			for (int i = 0; i < 128; i = i + top1.getWidth())
				g.drawImage(top1, i, 0, Graphics.TOP | Graphics.LEFT);
			for (int i = 0; i < 128; i = i + top2.getWidth())
				g.drawImage(top2, 0 + i, 6, Graphics.TOP | Graphics.LEFT);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Frames of the bonbonn sheet are 35 by 32 pixels side by side, so frame i occupies columns 35
	 * * i to 35 * i + 34. The clip is reset to the full screen afterwards.
	 */
	private void drawBonBonn(Graphics g, int i, int x, int y) {
		g.setClip(x, y, 35, 32);
		g.drawImage(bonbonn, x - i * 35, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, 128, 128);
	}

	/**
	 * Same cutting as drawBonBonn() with 25 by 18 frames, so frame 5 starts at column 125.
	 */
	private void drawDumDumm(Graphics g, int i, int x, int y) {
		g.setClip(x, y, 25, 18);
		g.drawImage(dumdumm, x - i * 25, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, 128, 128);
	}

	/**
	 * Paints stage 0 (left) or 1 (right) in a colour scheme chosen by level band: 1 to 2, 3 to 4,
	 * 5 to 6, and above 6. Each stage is 38 by 87 pixels with a line every 10 pixels from y 116
	 * upward. The right stage also repaints its 6-pixel lane at x 82, while the left lane at x 40
	 * is left to drawColumnBG().
	 */
	private void drawStageBG(Graphics g, int i) {
		if (level_ > 6) {
			if (i == 0) { // left
				g.setClip(24, 38, 38, 87);
				g.setColor(255, 119, 119);
				g.fillRect(24, 38, 38, 87);

				g.setColor(249, 171, 171);
				for (int j = 116; j > 38; j = j - 10) {
					g.drawLine(24, j, 61, j);
				}
			} else if (i == 1) { // right
				g.setClip(66, 38, 38, 87);
				g.setColor(255, 119, 119);
				g.fillRect(66, 38, 38, 87);

				g.setColor(249, 171, 171);
				for (int j = 116; j > 38; j = j - 10) {
					g.drawLine(66, j, 103, j);
				}

				g.setColor(255, 204, 204);
				g.fillRect(82, 38, 6, 88);
			}
		} else if (level_ > 4) {
			if (i == 0) {// left
				g.setClip(24, 38, 38, 87);
				g.setColor(107, 122, 198);
				g.fillRect(24, 38, 38, 87);

				g.setColor(172, 171, 255);
				for (int j = 116; j > 38; j = j - 10) {
					g.drawLine(24, j, 61, j);
				}

			} else if (i == 1) { // right
				g.setClip(66, 38, 38, 87);
				g.setColor(107, 122, 198);
				g.fillRect(66, 38, 38, 87);

				g.setColor(172, 171, 255);
				for (int j = 116; j > 38; j = j - 10) {
					g.drawLine(66, j, 103, j);
				}
				g.setColor(221, 215, 255);
				g.fillRect(82, 38, 6, 88);
			}
		} else if (level_ > 2) {
			if (i == 0) { // left
				g.setClip(24, 38, 38, 87);
				g.setColor(0, 102, 153);
				g.fillRect(24, 38, 38, 87);

				g.setColor(153, 204, 255);
				for (int j = 116; j > 38; j = j - 10) {
					g.drawLine(24, j, 61, j);
				}
			} else if (i == 1) { // right
				g.setClip(66, 38, 38, 87);
				g.setColor(0, 102, 153);
				g.fillRect(66, 38, 38, 87);

				g.setColor(153, 204, 255);
				for (int j = 116; j > 38; j = j - 10) {
					g.drawLine(66, j, 103, j);
				}

				g.setColor(204, 255, 255);
				g.fillRect(82, 38, 6, 88);
			}
		} else {
			if (i == 0) { // left
				g.setClip(24, 38, 38, 87);
				g.setColor(102, 51, 0);
				g.fillRect(24, 38, 38, 87);

				g.setColor(153, 102, 51);
				for (int j = 116; j > 38; j = j - 10) {
					g.drawLine(24, j, 61, j);
				}
			} else if (i == 1) { // right
				g.setClip(66, 38, 38, 87);
				g.setColor(102, 51, 0);
				g.fillRect(66, 38, 38, 87);

				g.setColor(153, 102, 51);
				for (int j = 116; j > 38; j = j - 10) {
					g.drawLine(66, j, 103, j);
				}

				g.setColor(204, 153, 102);
				g.fillRect(82, 38, 6, 88);
			}
		}
		g.setClip(0, 0, 128, 128);
	}

	/**
	 * Repaints the left lane in the level's colour, then the pepper at y 118 - specialposition; a
	 * height of 85 puts it at y 33. Requires user to be set.
	 */
	private void drawColumnBG(Graphics g) {
		if (level_ > 6) {
			g.setColor(255, 204, 204);
			g.fillRect(40, 38, 6, 88);
		} else if (level_ > 4) {
			g.setColor(221, 215, 255);
			g.fillRect(40, 38, 6, 88);
		} else if (level_ > 2) {
			g.setColor(204, 255, 255);
			g.fillRect(40, 38, 6, 88);
		} else {
			g.setColor(204, 153, 102);
			g.fillRect(40, 38, 6, 88);
		}

		// draw angry red pepper
		if (user.isSpecial() && (!freeze)) {
			// For 5 of every 15 counter ticks the first 6-pixel cell of the pepper image is shown;
			// otherwise the image is shifted 6 pixels left so that the clip shows its second cell.
			if (((counter % 15) / 5) == 0) {
				g.setClip(40, 118 - specialposition, 6, 7);
				g.drawImage(redpepper, 40, 118 - specialposition, Graphics.TOP
						| Graphics.LEFT);
			} else {
				g.setClip(40, 118 - specialposition, 6, 7);
				g.drawImage(redpepper, 34, 118 - specialposition, Graphics.TOP
						| Graphics.LEFT);

			}
		}

	}

	// draws the user's (0) or the computer's (1) stage with its desserts
	public void drawScreenObject(Graphics g, int bst) {
		if (bst == 0) {
			drawStageBG(g, bst);
			drawColumnBG(g);

			// stage[i][j] holds an index into the 13-pixel cells of cafeObject, negative for an
			// empty cell. Column i is drawn at x 26 + 22 * i (68 + 22 * i for the computer), and
			// row j at y 15 + 10 * (j + 1), so row 9 lands at y 115.
			for (int i = 0; i < cols; i++) {
				for (int j = 0; j < rows; j++) {
					if (user.stage[i][j] >= 0) {
						g.setClip(26 + i * 22, 15 + ((j + 1) * 10), 13, 10);
						g.drawImage(cafeObject, 26 + i * 22 - user.stage[i][j]
								* 13, 15 + ((j + 1) * 10), Graphics.TOP
								| Graphics.LEFT);
					}
				}
			}
		} else if (bst == 1) {
			drawStageBG(g, bst);

			for (int i = 0; i < cols; i++) {
				for (int j = 0; j < rows; j++) {
					if (ai.stage[i][j] >= 0) {
						g.setClip(68 + (i * 22), (15 + ((j + 1) * 10)), 13, 10);
						g.drawImage(cafeObject, 68 + (i * 22) - ai.stage[i][j]
								* 13, 15 + ((j + 1) * 10), Graphics.TOP
								| Graphics.LEFT);
					}
				}
			}
		}

		g.setClip(0, 0, 128, 128);
	}

	// draws the user's selector box
	private void drawPlayerSelection(Graphics g) {
		// clear up
		g.setClip(2, 25, 16, 10);
		g.setColor(0, 0, 0);
		g.fillRect(2, 25, 16, 10);

		// draw
		if (user.selectionBlock != 9) {
			// Positions 0..8 show the dessert cell selectionBlock of cafeObject, while position 9
			// shows the pepper.
			g.setClip(4, 25, 13, 10);
			g.drawImage(cafeObject, 4 - user.selectionBlock * 13, 25,
					Graphics.TOP | Graphics.LEFT);
		} else {
			// red pepper
			g.setClip(8, 27, 6, 7);
			g.drawImage(redpepper, 8, 27, Graphics.TOP | Graphics.LEFT);
		}

		g.setClip(0, 0, 128, 128);
	}

	/**
	 * Draws the computer's selector inside a yellow frame on the right, with the same cell rules
	 * as the user's selector.
	 */
	private void drawAISelection(Graphics g, int i) {
		// draw bg frame
		g.setClip(109, 24, 18, 12);
		g.setColor(255, 255, 0);
		g.fillRect(109, 24, 18, 12);

		g.setColor(0, 0, 0);
		g.fillRect(110, 25, 16, 10);

		if (ai.selectionBlock != 9) {
			g.setClip(112, 25, 13, 10);
			g.drawImage(cafeObject, 112 - ai.selectionBlock * 13, 25,
					Graphics.TOP | Graphics.LEFT);
		} else {
			// red pepper
			g.setClip(115, 27, 6, 7);
			g.drawImage(redpepper, 115, 27, Graphics.TOP | Graphics.LEFT);
		}

		g.setClip(0, 0, 128, 128);
	}

	/**
	 * Draws the score as seven zero-padded digit cells at (99, 1), over a patch of the level
	 * background so that the old digits vanish. Only index 1 is drawn.
	 */
	private void drawGameScore(Graphics g, int i, int score) {
		if (i == 1) {
			int x = 99;
			int y = 1;
			String s = Integer.toString(score);
			drawGameBackground(g, x, y, 4 * 7, 6);

			for (int j = 0; j < 7 - s.length(); j++) {
				g.setClip(x + j * 4, y, 4, 6);
				g.drawImage(bg_text, x + j * 4 - 40, y, Graphics.TOP
						| Graphics.LEFT);
			}

			for (int j = 0; j < s.length(); j++) {
				g.setClip(x + (7 - s.length()) * 4 + (j * 4), y, 4, 6);
				g
						.drawImage(bg_text, x + (7 - s.length()) * 4
								+ (j * 4) - ((s.charAt(j) - 48) * 4) - 40,
								y, Graphics.TOP | Graphics.LEFT);
			}
		}

		g.setClip(0, 0, 128, 128);
	}

	/**
	 * Draws the count without padding, one 4-pixel cell per digit, taken from column 80 + 4 * d of
	 * bg_text. A count of 12 covers 8 pixels from x, over a fresh patch of background.
	 */
	private void drawRedPepperCount(Graphics g, int count, int x, int y) {
		String s = Integer.toString(count);

		drawGameBackground(g, x, y, 4*(s.length()), 6);
		for (int i = 0; i < s.length(); i++) {
			g.setClip(x + i * 4, y, 4, 6);
			g.drawImage(bg_text, x + i * 4 - ((s.charAt(i) - 48) * 4) - 80, y,
					Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(0, 0, 128, 128);
	}

	/**
	 * The level is one 4-pixel cell of bg_text at column 40 + 4 * level, the same digit run that
	 * scores use.
	 */
	private void drawGameLevel(Graphics g, int level) {
		int x = 23;
		int y = 1;
		g.setClip(x, y, 4, 6);
		g.drawImage(bg_text, x - level * 4 - 40, y, Graphics.TOP
				| Graphics.LEFT);
		g.setClip(0, 0, getWidth(), getHeight());
	}

	/**
	 * Draws the banner, the first 45 pixels of the level image, and then a 13-pixel number cell.
	 * The clip at x 83, with the image drawn at 38 - 13 * (level - 1), shows column 45 + 13 *
	 * (level - 1), so level 2 shows columns 58..70.
	 */
	private void drawLevelUp(Graphics g, int level) {
		if (bDrawBG) {
			g.drawImage(lbanner, 16, 45, Graphics.TOP | Graphics.LEFT);
			g.setClip(34, 55, 45, 17);
			g.drawImage(levelup, 34, 55, Graphics.TOP | Graphics.LEFT);
			g.setClip(83, 55, 13, 17);
			g.drawImage(levelup, 38 - ((level - 1) * 13), 55, Graphics.TOP
					| Graphics.LEFT);
			g.setClip(0, 0, getWidth(), getHeight());
			bDrawBG = false;
		}
	}

	/**
	 * Repaints a rectangle with the level background, so that a sprite can be redrawn without
	 * traces. On level 2 the 16-pixel pattern tiles start at x and y rounded down to a multiple of
	 * 16, matching the full-screen tiling; x 25 gives tiles at 16, 32 and 48. On level 1 the lines
	 * start at y rounded down to a multiple of 5.
	 */
	private void drawGameBackground(Graphics g, int x, int y, int width,
			int height) {
		g.setClip(x, y, width, height);

		if (level_ == 2) {
			for (int i = (x / 16) << 4; i < (x + width); i = i + 16)
				for (int j = (y / 16) << 4; j < (y + height); j = j + 16)
					g.drawImage(bg_pat, i, j, Graphics.TOP | Graphics.LEFT);
		} else if (level_ == 1) {
			g.setColor(204, 232, 255);
			g.fillRect(x, y, width, height);
			g.setColor(153, 204, 255);
			for (int j = (y / 5) * 5; j < (y + height); j = j + 5)
				g.drawLine(x, j, x + width, j);
		}

		g.setClip(0, 0, 128, 128);
	}

	/**
	 * Paints the complete play screen for levels 1 and 2: background, status labels, side
	 * decorations, both machine frames and lanes, and the selector frame. It then draws the score,
	 * special count, both stages, the selector and the user's character in its current pose. The
	 * machine images are loaded from resources on each call.
	 */
	private void drawGameBackground(Graphics g) {
		int top_divide = 0;
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        try {
			Image b_low = Image.createImage("/images/bg/machine_low.png");
        	Image b_up = Image.createImage("/images/bg/machine_up.png");
			
			if (level_ == 2) {
				for (int i = 0; i < getWidth(); i = i + 16)
					for (int j = 0; j < getHeight(); j = j + 16) {
						g.setClip(i, j, 16, 16);
						g.drawImage(bg_pat, i, j, Graphics.TOP
								| Graphics.LEFT);
					}
				// clean up
				g.setClip(0, 0, getWidth(), getHeight());

				// draw level and lives
				g.setClip(2, 1, 4 * 5, 6);
				g.drawImage(bg_text, 2, 1, Graphics.TOP | Graphics.LEFT);
				g.setClip(78, 1, 4 * 5, 6);
				g.drawImage(bg_text, 58, 1, Graphics.TOP | Graphics.LEFT);

				g.setClip(2, 8, 6, 7);
				g.drawImage(redpepper, 2, 8, Graphics.TOP | Graphics.LEFT);

				// draw decoration
				g.setClip(0, 19 + top_divide, 22, 109);
				// The side decoration is one 22-pixel cell of bg_deco, drawn flipped on the left
				// and plain on the right; levels 1 and 2 use different cells.
				dg.drawImage(bg_deco, -22, 19 + top_divide,
						Graphics.TOP | Graphics.LEFT,
						DirectGraphics.FLIP_HORIZONTAL);
				g.setClip(106, 19 + top_divide, 22, 109);
				dg.drawImage(bg_deco, 62, 19 + top_divide,
						Graphics.TOP | Graphics.LEFT, 0);

				// draw blocks
				g.setClip(22, 125, 42, 3);
				g.drawImage(b_low, 22, 125, Graphics.TOP | Graphics.LEFT);

				// draw blocks
				g.setClip(64, 125, 42, 3);
				g.drawImage(b_low, 64, 125, Graphics.TOP | Graphics.LEFT);

				// draw selection background
				// clear up
				g.setClip(1, 24, 18, 12);
				g.setColor(255, 255, 0);
				g.fillRect(1, 24, 18, 12);

				g.setColor(0, 0, 0);
				g.fillRect(2, 25, 16, 10);

				// draw cover
				g.setClip(29, 34, 27, 4);
				g.drawImage(b_up, 29, 34, Graphics.TOP | Graphics.LEFT);

				// draw cover
				g.setClip(71, 34, 27, 4);
				g.drawImage(b_up, 71, 34, Graphics.TOP | Graphics.LEFT);

				g.setClip(24, 38, 80, 87);
				g.setColor(107, 122, 198);
				g.fillRect(24, 38, 38, 87);
				g.fillRect(66, 38, 38, 87);

				g.setColor(172, 171, 255);
				for (int j = 116; j > 38; j = j - 10) {
					g.drawLine(24, j, 61, j);
					g.drawLine(66, j, 103, j);
				}

				g.setClip(40, 38, 48, 88);
				g.setColor(221, 215, 255);
				g.fillRect(40, 38, 6, 88);
				g.fillRect(82, 38, 6, 88);

			} else if (level_ == 1) {
				g.setColor(204, 232, 255);
				g.fillRect(0, 0, getWidth(), getHeight());

				g.setColor(153, 204, 255);
				for (int j = 5; j < getHeight(); j = j + 5)
					g.drawLine(0, j, getWidth(), j);

				// draw level and lives
				g.setClip(2, 1, 4 * 5, 6);
				g.drawImage(bg_text, 2, 1, Graphics.TOP | Graphics.LEFT);
				g.setClip(78, 1, 4 * 5, 6);
				g.drawImage(bg_text, 58, 1, Graphics.TOP | Graphics.LEFT);

				g.setClip(2, 8, 6, 7);
				g.drawImage(redpepper, 2, 8, Graphics.TOP | Graphics.LEFT);

				// draw decoration
				g.setClip(0, 19 + top_divide, 22, 109);
				dg.drawImage(bg_deco, -44, 19 + top_divide,
						Graphics.TOP | Graphics.LEFT,
						DirectGraphics.FLIP_HORIZONTAL);
				g.setClip(106, 19 + top_divide, 22, 109);
				dg.drawImage(bg_deco, 84, 19 + top_divide,
						Graphics.TOP | Graphics.LEFT, 0);

				// draw blocks
				g.setClip(22, 125, 42, 3);
				g.drawImage(b_low, 22, 125, Graphics.TOP | Graphics.LEFT);

				// draw blocks
				g.setClip(64, 125, 42, 3);
				g.drawImage(b_low, 64, 125, Graphics.TOP | Graphics.LEFT);

				// draw selection background
				// clear up
				g.setClip(1, 24, 18, 12);
				g.setColor(255, 255, 0);
				g.fillRect(1, 24, 18, 12);

				g.setColor(0, 0, 0);
				g.fillRect(2, 25, 16, 10);

				// draw cover
				g.setClip(29, 34, 27, 4);
				g.drawImage(b_up, 29, 34, Graphics.TOP | Graphics.LEFT);

				// draw cover
				g.setClip(71, 34, 27, 4);
				g.drawImage(b_up, 71, 34, Graphics.TOP | Graphics.LEFT);

				g.setClip(24, 38, 80, 87);
				g.setColor(0, 102, 153);
				g.fillRect(24, 38, 38, 87);
				g.fillRect(66, 38, 38, 87);

				g.setColor(153, 204, 255);
				for (int y = 116; y > 38; y = y - 10) {
					g.drawLine(24, y, 61, y);
					g.drawLine(66, y, 103, y);
				}

				g.setClip(40, 38, 48, 88);
				g.setColor(204, 255, 255);
				g.fillRect(40, 38, 6, 88);
				g.fillRect(82, 38, 6, 88);
			}

			// The bar above the left lane is red from the confirm key press until the release
			// makes the take, and yellow otherwise.
			if (confirm_select && !pause_) {
				g.setColor(255, 0, 0);
				g.fillRect(40, 35, 6, 2);
			} else {
				g.setColor(252, 214, 5);
				g.fillRect(40, 35, 6, 2);
			}

			drawGameScore(g, 1, user.getScores());
			drawRedPepperCount(g, user.getSpecialCount(), 10, 8);

			drawScreenObject(g, 0 /*left*/);
			drawScreenObject(g, 1 /*right*/);

			drawPlayerSelection(g);

			// A frozen character alternates frames 2 and 3 every three ticks of freeze_count.
			// During a combo it alternates the smile frame with a shake frame every two ticks of
			// gamecounter.
			if (user.playerchar == 0) {
				if (freeze) {
					if (((freeze_count % 6) / 3) == 0)
						drawBonBonn(g, 2/*freeze*/, 25, 2);
					else
						drawBonBonn(g, 3/*shaking*/, 25, 2);
				} else {
					if (user_combo_count > 0) {
						
						if (((gamecounter % 4) / 2) == 0)
							drawBonBonn(g, 1/*smile*/, 25, 2);
						else
							drawBonBonn(g, 4/*shake*/, 25, 2);
					} else
						drawBonBonn(g, 0/*normal*/, 25, 2);
				}
			} else if (user.playerchar == 1) {
				if (freeze) {
					if (((freeze_count % 6) / 3) == 0)
						drawDumDumm(g, 2/*freeze*/, 30, 16);
					else
						drawDumDumm(g, 3/*shaking*/, 30, 16);
				} else {
					if (user_combo_count > 0) {
						if (((gamecounter % 4) / 2) == 0)
							drawDumDumm(g, 1/*smile*/, 30, 16);
						else
							drawDumDumm(g, 5/*shaking*/, 30, 16); 
					} else
						drawDumDumm(g, 0/*normal*/, 30, 16);
				}
			}

		} catch (Exception e) {
			System.out.println(e);
		}

	}

	/**
	 * Draws the background and text once for each setting of bDrawBG. Then, on every paint, it
	 * repaints the character area and draws the next frame from a sheet loaded from resources.
	 */
	private void drawGameOver(Graphics g) {
		
		int divide = 1;
		try {
			Image b_gover= Image.createImage("/images/gameover/gover_text.png");	

			if (bDrawBG) {
				drawCommonBackground(g);
				g.drawImage(bonTitle, 34, 4, Graphics.TOP | Graphics.LEFT);
				g.drawImage(b_gover, 7, 52, Graphics.TOP | Graphics.LEFT);
				bDrawBG = false;

			}

			if (user.playerchar == 0) {
				Image b_overbon = Image.createImage("/images/gameover/bon_gover.png");
				g.setClip(44, 44, 39, 56);
				g.setColor(255, 207, 206);
				g.fillRect(44, 44, 39, 56);

				g.setColor(255, 154, 15);
				for (int column = 48; column < 83; column = column + 6)
					for (int row = 48; row < 110; row = row + 6)
						g.drawLine(column, row, column, row);

				g.drawImage(b_gover, 7, 52, Graphics.TOP | Graphics.LEFT);

				// anim_count wraps to 0 on reaching 7, so i runs 1..7 and shows 39-pixel cells 0,
				// 1, 0, 1, 2, 3, 2.
				int i = (anim_count / divide) + 1;
				switch (i) {
				case 1:// left hand
				case 3:
					g.drawImage(b_overbon, 44, 44, Graphics.TOP | Graphics.LEFT);
					break;

				case 2:// right hand
				case 4:
					g.drawImage(b_overbon, 5, 44, Graphics.TOP | Graphics.LEFT);
					break;
				case 5:
				case 7: // second round here
					g.drawImage(b_overbon, -34, 44, Graphics.TOP | Graphics.LEFT);
					break;

				case 6:
				case 8:
					g.drawImage(b_overbon, -73, 44, Graphics.TOP | Graphics.LEFT);
					break;
				}
				anim_count++;

				if (anim_count >= (divide * 8 - 1))
					anim_count = 0;

				g.setClip(0, 0, getWidth(), getHeight());
			} else if (user.playerchar == 1) {
				Image b_overdum = Image.createImage("/images/gameover/dum_gover.png");

				g.setClip(38, 57, 40, 42);
				g.setColor(255, 207, 206);
				g.fillRect(38, 57, 40, 42);

				g.setColor(255, 154, 15);
				for (int column = 42; column < 78; column = column + 6)
					for (int row = 60; row < 99; row = row + 6)
						g.drawLine(column, row, column, row);

				g.drawImage(b_gover, 7, 52, Graphics.TOP | Graphics.LEFT);
				// anim_count wraps to 0 on reaching 5, so i runs 1..5 and shows 40-pixel cells 1,
				// 2, 3, 2, 1.
				int i = ((anim_count / divide) + 1) % 6;
				switch (i) {
				case 0:
					g.drawImage(b_overdum, 38, 57, Graphics.TOP | Graphics.LEFT);
					break;
				case 1:
					g.drawImage(b_overdum, -2, 57, Graphics.TOP | Graphics.LEFT);
					break;
				case 2:
					g.drawImage(b_overdum, -42, 57, Graphics.TOP | Graphics.LEFT);
					break;
				case 3:
					g.drawImage(b_overdum, -82, 57, Graphics.TOP | Graphics.LEFT);
					break;
				case 4:
					g.drawImage(b_overdum, -42, 57, Graphics.TOP | Graphics.LEFT);
					break;
				case 5:
					g.drawImage(b_overdum, -2, 57, Graphics.TOP | Graphics.LEFT);
					break;
				}
				anim_count++;

				if (anim_count >= ((divide * 6) - 1))
					anim_count = 0;

				g.setClip(0, 0, getWidth(), getHeight());
			}

		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Follows the pattern of drawGameOver(). anim_count wraps to 0 on reaching 3, so i runs 1, 2,
	 * 3, selecting cells 37 pixels apart for character 0 and 35 apart for character 1.
	 */
	public void drawWin(Graphics g, int playerchar) {
		Image b_win = null;
		int divide = 1;
		try {
			Image b_twin = Image.createImage("/images/win/win_text.png");
			if (bDrawBG) {
				drawCommonBackground(g);
				g.drawImage(bonTitle, 34, 4, Graphics.TOP | Graphics.LEFT);
				g.drawImage(b_twin, 7, 52, Graphics.TOP | Graphics.LEFT);
				bDrawBG = false;
			}

			if (playerchar == 0) {
				b_win = Image.createImage("/images/win/bon_win.png");

				g.setClip(43, 39, 37, 52);
				g.setColor(255, 207, 206);
				g.fillRect(43, 39, 37, 52);

				g.setColor(255, 154, 15);
				for (int column = 48; column < 80; column = column + 6)
					for (int row = 42; row < 91; row = row + 6)
						g.drawLine(column, row, column, row);

				g.drawImage(b_twin, 7, 52, Graphics.TOP | Graphics.LEFT);
				int i = ((anim_count / divide) + 1) % 4;
				switch (i) {
				case 0:
					g.drawImage(b_win, 43, 44, Graphics.TOP | Graphics.LEFT);
					break;
				case 1:
					g.drawImage(b_win, 6, 44, Graphics.TOP | Graphics.LEFT);
					break;
				case 2:
					g.drawImage(b_win, -31, 44, Graphics.TOP | Graphics.LEFT);
					break;
				case 3:
					g.drawImage(b_win, -68, 44, Graphics.TOP | Graphics.LEFT);
					break;
				}
				anim_count++;

				if (anim_count >= ((divide * 4) - 1))
					anim_count = 0;

				g.setClip(0, 0, getWidth(), getHeight());
			} else if (playerchar == 1) {
				b_win = Image.createImage("/images/win/dum_win.png");
				g.setClip(44, 45, 35, 44);
				g.setColor(255, 207, 206);
				g.fillRect(44, 45, 35, 44);

				g.setColor(255, 154, 15);
				for (int column = 48; column < 89; column = column + 6)
					for (int row = 48; row < 89; row = row + 6)
						g.drawLine(column, row, column, row);

				g.drawImage(b_twin, 7, 52, Graphics.TOP | Graphics.LEFT);

				int i = ((anim_count / divide) + 1) % 4;
				switch (i) {
				case 0:
					g.drawImage(b_win, 44, 44, Graphics.TOP | Graphics.LEFT);
					break;

				case 1:
					g.drawImage(b_win, 9, 44, Graphics.TOP | Graphics.LEFT);
					break;

				case 2:
					g.drawImage(b_win, -26, 44, Graphics.TOP | Graphics.LEFT);
					break;
				case 3:
					g.drawImage(b_win, -61, 44, Graphics.TOP | Graphics.LEFT);
					break;
				}
				anim_count++;

				if (anim_count >= ((divide * 4) - 1))
					anim_count = 0;

				g.setClip(0, 0, getWidth(), getHeight());
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * The background is drawn once for each setting of bDrawBG, and that drawing includes the
	 * highlight. A change of choice redraws only the highlight.
	 */
	public void drawSelectPlayerPage(Graphics g) {
		if (bDrawBG) {
			drawSelectPlayerPageBackground(g);
			bDrawBG = false;
		}

		if (bChangeSelectPlayer) {
			drawChangeSelectedPlayer(g);
			bChangeSelectPlayer = false;
		}
	}

	public void drawSelectPlayerPageBackground(Graphics g) {
		try {
			Image b_selectlow = Image.createImage("/images/selection/select_low.png");

			if (bDrawBG) {
				drawCommonBackground(g);

				g.drawImage(select_bon, 13, 30, Graphics.TOP | Graphics.LEFT);
				g.drawImage(select_dum, 68, 30, Graphics.TOP | Graphics.LEFT);
					
				g.drawImage(b_selectlow, 0, 89, Graphics.TOP | Graphics.LEFT);
				g.setColor(255, 153, 153);
				g.fillRect(18, 43, 38, 34);
				g.fillRect(72, 43, 38, 34);

				bDrawBG = false;
			}

			drawChangeSelectedPlayer(g);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Frames the chosen box with two bevelled lines in strong colours and redraws the other box's
	 * frame in pale colours, so switching erases the previous highlight. Both characters are then
	 * redrawn in their normal frame.
	 */
	public void drawChangeSelectedPlayer(Graphics g) {
		if (selectp_ == 0) {
			g.setColor(255, 153, 153);
			g.fillRect(18, 43, 38, 34);

			g.setColor(255, 255, 153);
			g.drawLine(16, 44, 19, 41);
			g.drawLine(19, 41, 55, 41);
			g.drawLine(55, 41, 57, 44);
			g.drawLine(57, 44, 57, 76);
			g.drawLine(57, 76, 55, 78);
			g.drawLine(55, 78, 19, 78);
			g.drawLine(19, 78, 16, 76);
			g.drawLine(16, 76, 16, 44);

			g.setColor(255, 102, 153);
			g.drawLine(17, 44, 19, 42);
			g.drawLine(19, 42, 54, 42);
			g.drawLine(54, 42, 56, 44);
			g.drawLine(56, 44, 56, 75);
			g.drawLine(56, 75, 54, 77);
			g.drawLine(54, 77, 19, 77);
			g.drawLine(19, 77, 17, 75);
			g.drawLine(17, 75, 17, 45);

			g.setColor(255, 204, 204);
			g.drawLine(70, 44, 73, 41);
			g.drawLine(73, 41, 109, 41);
			g.drawLine(109, 41, 111, 44);
			g.drawLine(111, 44, 111, 76);
			g.drawLine(111, 76, 109, 78);
			g.drawLine(109, 78, 73, 78);
			g.drawLine(73, 78, 70, 76);
			g.drawLine(70, 76, 70, 44);

			g.setColor(255, 255, 255);
			g.drawLine(71, 44, 73, 42);
			g.drawLine(73, 42, 108, 42);
			g.drawLine(108, 42, 110, 44);
			g.drawLine(110, 44, 110, 75);
			g.drawLine(110, 75, 108, 77);
			g.drawLine(108, 77, 73, 77);
			g.drawLine(73, 77, 71, 75);
			g.drawLine(71, 75, 71, 45);
		} else if (selectp_ == 1) {
			g.setColor(255, 153, 153);
			g.fillRect(72, 43, 38, 34);

			g.setColor(255, 255, 153);
			g.drawLine(70, 44, 73, 41);
			g.drawLine(73, 41, 109, 41);
			g.drawLine(109, 41, 111, 44);
			g.drawLine(111, 44, 111, 76);
			g.drawLine(111, 76, 109, 78);
			g.drawLine(109, 78, 73, 78);
			g.drawLine(73, 78, 70, 76);
			g.drawLine(70, 76, 70, 44);

			g.setColor(255, 102, 153);
			g.drawLine(71, 44, 73, 42);
			g.drawLine(73, 42, 108, 42);
			g.drawLine(108, 42, 110, 44);
			g.drawLine(110, 44, 110, 75);
			g.drawLine(110, 75, 108, 77);
			g.drawLine(108, 77, 73, 77);
			g.drawLine(73, 77, 71, 75);
			g.drawLine(71, 75, 71, 45);

			g.setColor(255, 204, 204);
			g.drawLine(16, 44, 19, 41);
			g.drawLine(19, 41, 55, 41);
			g.drawLine(55, 41, 57, 44);
			g.drawLine(57, 44, 57, 76);
			g.drawLine(57, 76, 55, 78);
			g.drawLine(55, 78, 19, 78);
			g.drawLine(19, 78, 16, 76);
			g.drawLine(16, 76, 16, 44);

			g.setColor(255, 255, 255);
			g.drawLine(17, 44, 19, 42);
			g.drawLine(19, 42, 54, 42);
			g.drawLine(54, 42, 56, 44);
			g.drawLine(56, 44, 56, 75);
			g.drawLine(56, 75, 54, 77);
			g.drawLine(54, 77, 19, 77);
			g.drawLine(19, 77, 17, 75);
			g.drawLine(17, 75, 17, 45);

		}

		drawBonBonn(g, 0, 20, 45);
		drawDumDumm(g, 0, 79, 59);
	}

	/**
	 * anim_count runs 0..7. For counts 0..3 the chosen character shows one frame and for 4..7
	 * another, advancing one count per paint.
	 */
	public void drawConfirmSelectedPlayer(Graphics g) {
		g.setColor(255, 153, 153);
		g.fillRect(19, 44, 36, 33);
		g.fillRect(73, 44, 36, 33);

		if (selectp_ == 0) {
			if (anim_count < 4) {
				drawBonBonn(g, 0, 20, 45);
				drawDumDumm(g, 0, 79, 59);
			} else {
				drawBonBonn(g, 4, 20, 45);
				drawDumDumm(g, 0, 79, 59);
			}
			anim_count++;
			if (anim_count > (2 * 4 - 1))
				anim_count = 0;
		} else if (selectp_ == 1) {
			if (anim_count < 4) {
				drawBonBonn(g, 0, 20, 45);
				drawDumDumm(g, 4, 79, 59);
			} else {
				drawBonBonn(g, 0, 20, 45);
				drawDumDumm(g, 5, 79, 59);
			}
			anim_count++;
			if (anim_count > (2 * 4 - 1))
				anim_count = 0;
		}
	}

	/**
	 * Requires user to be set, since getSpecialCount() is called before the null checks;
	 * CONFIRM_SELECT_PLAYER creates the players before this page is first reached. The user's
	 * character is drawn on the left and the computer's on the right.
	 */
	public void drawLevelUpPage(Graphics g) {
		if (bDrawBG) {
			drawGameBackground(g);
			drawRedPepperCount(g, user.getSpecialCount(), 10, 8);

			try {
				if (user != null) {
					if (user.playerchar == 0) {
						drawBonBonn(g, 0, 25, 2);
						drawDumDumm(g, 0, 72, 16);
					} else if (user.playerchar == 1) {
						drawBonBonn(g, 0, 67, 2);
						drawDumDumm(g, 0, 30, 16);
					}
				} else if (ai != null) {
					if (ai.playerchar == 0) {
						drawBonBonn(g, 0, 25, 2);
						drawDumDumm(g, 0, 72, 16);
					} else if (ai.playerchar == 1) {
						drawBonBonn(g, 0, 67, 2);
						drawDumDumm(g, 0, 30, 16);
					}
				}

				drawGameScore(g, 1, user.getScores());
				drawGameLevel(g, level_);
				drawLevelUp(g, level_);
			} catch (Exception e) {
				System.out.println(e);
			}
			bDrawBG = false;
		}
	}

	/**
	 * Drawn once for each setting of bDrawGO, with the same character placement as the level-up
	 * page and the go image on top.
	 */
	public void drawGoPage(Graphics g) {
		if (bDrawGO) {
			drawGameBackground(g);

			try {
				if (user != null) {
					if (user.playerchar == 0) {
						drawBonBonn(g, 0, 25, 2);
						drawDumDumm(g, 0, 72, 16);
					} else if (user.playerchar == 1) {
						drawBonBonn(g, 0, 67, 2);
						drawDumDumm(g, 0, 30, 16);
					}
				} else if (ai != null) {
					if (ai.playerchar == 0) {
						drawBonBonn(g, 0, 25, 2);
						drawDumDumm(g, 0, 72, 16);
					} else if (ai.playerchar == 1) {
						drawBonBonn(g, 0, 67, 2);
						drawDumDumm(g, 0, 30, 16);
					}
				}

				drawGameLevel(g, level_);
				g.drawImage(go, 35, 47, Graphics.TOP | Graphics.LEFT);

			} catch (Exception e) {
				System.out.println(e);
			}
			bDrawGO = false;
		}
	}

	public void drawHelppage(Graphics g) {
		if (bDrawBG) {
			drawCommonBackground(g);
			bDrawBG = false;
		}

		if (bDrawHelp) {
			g.setColor(255, 207, 206);
			g.fillRect(0, 24, 128, 104);

			g.setColor(255, 154, 15);
			for (int column = 0; column < 128; column = column + 6)
				for (int row = (24); row < 128; row = row + 6)
					g.drawLine(column, row, column, row);

			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
					Font.SIZE_SMALL));
			g.setColor(0, 0, 0);
			for (int j = 0; j < 8; j++) {
				g.drawString(instruction[helpindex + j], 2, 28 + 12 * j,
						Graphics.TOP | Graphics.LEFT);
			}

			bDrawHelp = false;
		}
	}

	/**
	 * Draws a centred bar with the text once for each setting of bDrawBG.
	 */
	public void drawYouWinBanner(Graphics g) {
		if (bDrawBG)

		{
			g.setColor(0, 0, 255);
			g.fillRect(0, getHeight() / 2 - 10, getWidth(), 20);

			g.setColor(255, 0, 0);
			g.drawString("You Win!", getWidth() / 2, getHeight() / 2,
					Graphics.HCENTER | Graphics.BOTTOM);
			bDrawBG = false;
		}
	}

	/**
	 * Draws the play screen in steps. The full background is drawn only when bDrawBG is set. The
	 * user's character area is repainted on every paint while frozen or in a combo, and then once
	 * more through bDrawRegionBG to restore the normal frame. Other parts follow their own flags,
	 * and the computer's character and selector are redrawn on every paint.
	 */
	public void drawGamingpage(Graphics g) {
		if (pause_) {

			g.setColor(0, 0, 255);
			g.fillRect(0, getHeight() / 2 - 10, getWidth(), 20);

			g.setColor(255, 0, 0);
			g.drawString("Pause!", getWidth() / 2, getHeight() / 2,
					Graphics.HCENTER | Graphics.BOTTOM);
		} else {
			if (bDrawBG) {
				drawGameBackground(g);
				bDrawBG = false;
			}


			if (user.playerchar == 0) {
				if (freeze) {
					// The area behind the character is repainted first, so that the new frame
					// leaves no trace of the previous one.
					drawGameBackground(g, 25, 2, 35, 32);
					if (((freeze_count % 6) / 3) == 0)
						drawBonBonn(g, 2/*freeze*/, 25, 2);
					else
						drawBonBonn(g, 3/*shaking*/, 25, 2);

					// bDrawMachine stays set while frozen, so the cover and lane are repainted on
					// each paint until the freeze ends.
					bDrawRegionBG = true;
					bDrawMachine = true;
				} else {
					if (user_combo_count > 0) {
						drawGameBackground(g, 25, 2, 35, 32);
						if (((gamecounter % 6) / 3) == 0)
							drawBonBonn(g, 1/*smile*/, 25, 2);
						else
							drawBonBonn(g, 4/*shake*/, 25, 2);

						bDrawRegionBG = true;
					} else if (bDrawRegionBG == true) {
						// Once the freeze or combo is over, this branch runs once to restore the
						// normal frame and then waits for bDrawRegionBG to be set again.
						drawGameBackground(g, 25, 2, 35, 32);
						bDrawRegionBG = false;
						drawBonBonn(g, 0/*normal*/, 25, 2);						
					}
				}
			} else if (user.playerchar == 1) {
				if (freeze) {
					drawGameBackground(g, 30, 16, 25, 18);
					if (((freeze_count % 6) / 3) == 0)
						drawDumDumm(g, 2/*freeze*/, 30, 16);
					else
						drawDumDumm(g, 3/*shaking*/, 30, 16);	

					bDrawRegionBG = true;
					bDrawMachine = true;
				} else {
					if (user_combo_count > 0) {
						drawGameBackground(g, 30, 16, 25, 18);
						if (((gamecounter % 6) / 3) == 0)
							drawDumDumm(g, 1/*smile*/, 30, 16);
						else
							drawDumDumm(g, 5/*shaking*/, 30, 16); 

						bDrawRegionBG = true;
					} else if (bDrawRegionBG == true) {
						drawGameBackground(g, 30, 16, 25, 18);
						bDrawRegionBG = false;
						drawDumDumm(g, 0/*normal*/, 30, 16);						

					}
				}
			}

			user.setLast();

			// The computer's character is drawn at its fixed place in the normal frame on every
			// paint.
			if (ai.playerchar == 0) {
				drawBonBonn(g, 0/*normal*/, 67, 2);
			} else if (ai.playerchar == 1) {
				drawDumDumm(g, 0/*normal*/, 72, 16);
			}
			ai.setLast();

			if (bDrawMachine) {				
				try {
					Image b_up = Image.createImage("/images/bg/machine_up.png");
					g.setClip(29, 34, 27, 4);
					g.drawImage(b_up, 29, 34, Graphics.TOP | Graphics.LEFT);
				} catch (Exception e) {
					System.out.println(e);
				}
				drawColumnBG(g);
				bDrawMachine = false;
			}

			if (confirm_select && !pause_) {
				g.setColor(255, 0, 0);
				g.fillRect(40, 35, 6, 2);
			} else {
				g.setColor(252, 214, 5);
				g.fillRect(40, 35, 6, 2);
			}

			// The right stage is drawn before the left one, and drawing the left stage also
			// repaints the pepper lane.
			if (bDrawStage) {
				drawScreenObject(g, 1 /*right*/);
				drawScreenObject(g, 0 /*left*/);
				bDrawStage = false;
			}

			if (bDrawPepperStage) {
				drawColumnBG(g);
				bDrawPepperStage = false;
			}

			if (bDrawPlayerSelection) {
				drawPlayerSelection(g);
				bDrawPlayerSelection = false;
			}

			drawAISelection(g, 1 /*right*/);

			if (bDrawPepper) {
				drawRedPepperCount(g, user.getSpecialCount(), 10, 8);
				bDrawPepper = false;
			}

			if (bDrawScore) {
				drawGameScore(g, 1, user.getScores());
				bDrawScore = false;
			}

			if (currentmenu != LEVEL_UP) {
				if (currentmenu == GAMING) {
					drawGameLevel(g, level_);
				}
			}
		}
	}

	public void drawGameLose(Graphics g) {
		if (bDrawBG) 	{
		 	g.setClip(0, 0, getWidth(), getHeight());
			g.setColor(0, 0, 255);
			g.fillRect(0, getHeight() / 2 - 10, getWidth(), 20);

			g.setColor(255, 0, 0);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL));
			g.drawString("You Lost!", getWidth() / 2, getHeight() / 2,
					Graphics.HCENTER | Graphics.BOTTOM);
			bDrawBG = false;
		}
	}

	/**
	 * Draws the pause bar using the small system font.
	 */
	public void drawPause(Graphics g) {
		g.setColor(0, 0, 255);
		g.fillRect(0, getHeight() / 2 - 10, getWidth(), 20);

		g.setColor(255, 0, 0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		g.drawString("Pause!", getWidth() / 2, getHeight() / 2, Graphics.HCENTER
				| Graphics.BOTTOM);
	}

	/**
	 * Restarts counter, so that CONFIRM_SELECT_PLAYER shows the choice for 2 * (1000 /
	 * redraw_speed_) ticks.
	 */
	public void confirmSelectPlayer() {
		counter = 0;
		playCfmBtnSound();
		currentmenu = CONFIRM_SELECT_PLAYER;
	}

	/**
	 * Passes when the points gained since the last level-up reach level_up_score. For example, a
	 * score of 510 with player_prev_score_ 200 and a target of 300 passes, since 310 >= 300.
	 */
	public boolean checkLevel() {
		boolean pass = false;

		if ((user.getScores() - player_prev_score_) >= level_up_score)
			pass = true;

		return pass;
	}

	/**
	 * Loads every shared sprite sheet into the static fields. On the first resource that fails it
	 * prints the trace and returns false, leaving the later fields as they were.
	 */
	private boolean LoadImage() {
		try {
			bonTitle = Image.createImage("/images/bonbonn.png");
			top1 = Image.createImage("/images/top1.png");
			top2 = Image.createImage("/images/top2.png");
			go = Image.createImage("/images/level/go.png");
			bonbonn = Image.createImage("/images/bon/bon.png");
			dumdumm = Image.createImage("/images/dum/dum.png");
			select_bon = Image.createImage("/images/selection/select_bon.png");
			select_dum = Image.createImage("/images/selection/select_dum.png");

			cafeObject = Image.createImage("/images/object.png");
			levelup = Image.createImage("/images/level/level.png");
			lbanner = Image.createImage("/images/level/banner_bg.png");

			bg_deco = Image.createImage("/images/bg/bg.png");
			bg_pat = Image.createImage("/images/bg/bg_pat.png");
			bg_text = Image.createImage("/images/bg/statustext.png");
			redpepper = Image.createImage("/images/pepper.png");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Fills the 30 help lines, which drawHelppage() shows eight at a time. Changing the count
	 * requires changing the limit of 22 in keyReleased() to match.
	 */
	public void initHelpPage() {
		instruction = new String[30];

		instruction[0] = "[LEFT]/[RIGHT] or [4]/[6]:";
		instruction[1] = "Select desserts";
		instruction[2] = "[SEND] or [DOWN] or";
		instruction[3] = "[5] or [8]:";
		instruction[4] = "Confirm selection";
		instruction[5] = "";
		instruction[6] = "Help Bon Bonn or Dum";
		instruction[7] = "Dumm to take as many";
		instruction[8] = "desserts as possible";
		instruction[9] = "from the table! You can";
		instruction[10] = "select your target";
		instruction[11] = "dessert from the";
		instruction[12] = "\"selector\", and then";
		instruction[13] = "directly take away one";
		instruction[14] = "of the topmost desserts";
		instruction[15] = "if it is same as the";
		instruction[16] = "desert in your selector.";
		instruction[17] = "";
		instruction[18] = "You also must watch ";
		instruction[19] = "out the \"red pepper\" ";
		instruction[20] = "and take it away by ";
		instruction[21] = "your selector, before ";
		instruction[22] = "it can hit Bon Bonn or ";
		instruction[23] = "Dum Dumm! ";
		instruction[24] = "";
		instruction[25] = "Please visit Bon Bonn ";
		instruction[26] = "& Dum Dumm at ";
		instruction[27] = "www.dessertgame.example";
		instruction[28] = "";
		instruction[29] = "(C) 2003 Candyworks Ltd.";
	}
}
