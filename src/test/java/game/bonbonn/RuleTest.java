/*
 * Checks Player's stage rules on hand-built boards: taking a kind on top, chains found by
 * checkCombo, dropping blocks with packageBlock, and pushing new rows with addBlock until the game
 * ends.
 */
package game.bonbonn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RuleTest {
	/** A stage whose columns hold the given desserts, listed from the top and resting on the bottom. */
	static Player board(String left, String right) {
		Player p = new Player(0);
		String[] columns = { left, right };
		for (int c = 0; c < 2; c++)
			for (int i = 0; i < columns[c].length(); i++)
				p.stage[c][p.rows - columns[c].length() + i] = columns[c].charAt(i) - '0';
		p.setLast();
		return p;
	}

	/**
	 * Asserts that the take succeeds and that no cell anywhere still holds that kind, then returns
	 * the score.
	 */
	static int bingoScore(Player p, int block) {
		assertTrue(p.bingo(block));
		for (int[] column : p.stage)
			for (int b : column)
				assertNotEquals(block, b);
		return p.getScores();
	}

	@Test
	public void bingoTakesEveryBlockOfAKindOnTopAndScoresByCount() {
		assertEquals(10, bingoScore(board("3", "4"), 3));
		assertEquals(20, bingoScore(board("3", "3"), 3));
		assertEquals(50, bingoScore(board("33", "13"), 3));
		// Scores grow faster than count: one block gives 10, two 20, three 50 and five 150; the 3
		// under the 1 in "313" is taken too.
		assertEquals(150, bingoScore(board("333", "313"), 3));

		Player p = board("34", "5");
		// Kind 4 lies under a 3 and is on no top, so bingo fails and the board and score stay as
		// they were.
		assertFalse(p.bingo(4));
		assertEquals(0, p.getScores());
		assertEquals(4, p.stage[0][p.rows - 1]);
	}

	@Test
	public void aChainIsMarkedAndScoredWhenPackedAndALoneBlockIsNot() {
		Player p = board("55", "5");
		// With shadowLower at the bottom row on the left and -1 on the right, checkCombo finds the
		// three 5s, and packageBlock then clears them for 80 points.
		p.shadowLower[0] = p.rows - 1;
		p.shadowLower[1] = -1;
		assertEquals(3, p.checkCombo());
		p.packageBlock();
		assertEquals(80, p.getScores());
		assertArrayEquals(board("", "").stage, p.stage);

		// A lone 5 under a 6 forms no chain, so nothing is marked, cleared or scored.
		p = board("65", "");
		p.shadowLower[0] = p.rows - 1;
		assertEquals(0, p.checkCombo());
		assertEquals(0, p.cleanMarkedCombo());
		assertEquals(0, p.getScores());
	}

	@Test
	public void packageBlockDropsBlocksIntoTheEmptyCellsBelow() {
		Player p = board("", "");
		// Blocks at rows 2, 5 and 9 fall to the bottom in the same top-to-bottom order, so the
		// left column ends as board("123", ...).
		p.stage[0][2] = 1;
		p.stage[0][5] = 2;
		p.stage[0][9] = 3;
		p.stage[1][0] = 4;
		p.packageBlock();
		assertArrayEquals(board("123", "4").stage, p.stage);
	}

	@Test
	public void addBlockPushesTwoDifferentBlocksThatAreNeverThePepperAndAFullColumnEndsTheGame() {
		Player p = board("", "");
		// Each of the first rows - 1 pushes adds two different kinds from 0 to 8, so 9 never
		// appears; the next push fills a column and ends the game.
		for (int i = 1; i < p.rows; i++) {
			p.addBlock();
			int left = p.stage[0][p.rows - 1], right = p.stage[1][p.rows - 1];
			assertNotEquals(left, right);
			assertTrue(left >= 0 && left < 9 && right >= 0 && right < 9);
			assertFalse(p.isGameOver());
		}
		p.addBlock();
		assertTrue(p.isGameOver());
	}
}
