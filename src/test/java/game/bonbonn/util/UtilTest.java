/*
 * Pins GameUtil's block helpers and BlockGenerator's range on small two-column boards, each array
 * being one column with row 0 at its top.
 */
package game.bonbonn.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilTest {
	@Test
	public void gameUtilMovesAddsFindsAndMatchesBlocksAsWritten() {
		int[][] blocks = { { 1, -1, -1 }, { -1, 2, -1 } };
		// Each block falls to the last row of its column, so {1, -1, -1} becomes {-1, -1, 1}.
		GameUtil.packageBlock(2, 3, blocks);
		assertArrayEquals(new int[][] { { -1, -1, 1 }, { -1, -1, 2 } }, blocks);

		blocks = new int[][] { { 1, 2, 3 }, { 4, 5, 6 } };
		// Every column moves up one cell, losing its top, and the new kinds 7 and 8 fill the
		// bottom row.
		GameUtil.addBlock(7, 8, 2, 3, blocks);
		assertArrayEquals(new int[][] { { 2, 3, 7 }, { 5, 6, 8 } }, blocks);

		blocks = new int[][] { { -1, 5, -1 }, { -1, 6, -1 } };
		// getLast gives the row of each column's topmost block, 1 here, and -1 for an empty
		// column; setLatest gives -1 for a full column.
		assertArrayEquals(new int[] { 1, 1 }, GameUtil.getLast(2, 3, blocks));
		assertArrayEquals(new int[] { 0, 2 }, GameUtil.setLatest(2, 3, blocks));
		int[][] full = { { 1, 2 }, { 3, 4 } };
		assertArrayEquals(new int[] { -1, -1 }, GameUtil.setLatest(2, 2, full));
		assertArrayEquals(new int[] { -1, -1 },
				GameUtil.getLast(2, 3, new int[][] { { -1, -1, -1 }, { -1, -1, -1 } }));

		int[][] matching = new int[4][2];
		blocks = new int[][] { { 1, 2, 3 }, { 4, 5, 6 } };
		// The expected tables fix setMatch's output for these inputs as they stand; clearing
		// blocks[1][0] moves the first entry from row 0 to row 2 while row 3 stays {3, 6}.
		GameUtil.setMatch(2, 3, 0, 2, 0, 0, blocks, matching);
		assertArrayEquals(new int[][] { { 2, 4 }, { -1, -1 }, { -1, -1 }, { 3, 6 } }, matching);
		GameUtil.setMatch(2, 3, 0, 2, 1, 1, blocks, matching);
		assertArrayEquals(new int[][] { { -1, -1 }, { 2, 6 }, { -1, -1 }, { 3, 6 } }, matching);
		blocks[1][0] = -1;
		GameUtil.setMatch(2, 3, 0, 2, 0, 0, blocks, matching);
		assertArrayEquals(new int[][] { { -1, -1 }, { -1, -1 }, { 2, 5 }, { 3, 6 } }, matching);
	}

	@Test
	public void blockGeneratorStaysWithinItsRange() {
		// A thousand draws from a generator built with 3 must all fall in 0 to 2.
		BlockGenerator generator = new BlockGenerator(3);
		for (int i = 0; i < 1000; i++) {
			int next = generator.getNext();
			assertTrue(next >= 0 && next < 3);
		}
	}
}
