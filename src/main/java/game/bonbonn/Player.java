/*
 * A board that follows the shared rules, with three picture counters; the constructor saves the
 * chosen character in a static field that all players share.
 */
package game.bonbonn;

public class Player extends BonGameRule {
    ////////////////////////////////////
    //  Player
    ////////////////////////////////////

  private static final int MAX_IMAGE_NUM = 10;
  public int bongameoverpic = 0;
  public int dumgameoverpic = 0;
  public int bonwinpic = 0;
  public static int playerchar=-1;

  public Player(int playerChar){
    playerchar = playerChar;
  }

}
