/*
 * Checks the ranking rules of BonGameCanvas and of Player apart from play: how a stored line
 * splits, where a new score is placed among five, which scores can rank at all, and when
 * checkLevel reports a level-up.
 */
package game.bonbonn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RankingTest {
	@Test
	public void formatRankSplitsAtTheFirstTwoSeparators() throws Exception {
		BonGameCanvas canvas = Phone.boot();
		// Only the first two separators split, so the name keeps its own "|"; a line with fewer
		// than two separators, or with an empty score, gives null.
		assertArrayEquals(new String[] { "120", "3", "a|b" }, canvas.formatRank("120|3|a|b"));
		assertNull(canvas.formatRank("120|3"));
		assertNull(canvas.formatRank("|3|a"));
	}

	@Test
	public void aNewScoreGoesAboveEqualOnesAndTheSixthDropsOutAndOnlyScoresThatRankAreTaken()
			throws Exception {
		BonGameCanvas canvas = Phone.boot();
		// With the store empty, even a score of 0 ranks.
		assertTrue(canvas.insertScorer(0));
		for (int score = 100; score <= 500; score += 100)
			canvas.storeRankingList(("P" + score).getBytes(), score, 0);
		// Stored at 300, New goes above the older 300, and the 100 entry, now sixth, drops out.
		canvas.storeRankingList("New".getBytes(), 300, 1);
		assertArrayEquals(new String[] { "500|0|P500", "400|0|P400", "300|1|New", "300|0|P300",
				"200|0|P200" }, canvas.getRankingList());
		// The lowest kept score is 200; an equal score still ranks, since it would go above it,
		// but 199 does not.
		assertTrue(canvas.insertScorer(200));
		assertFalse(canvas.insertScorer(199));
	}

	@Test
	public void theRulesRankAScoreInAFreeRankOrAboveALowerOneAndShiftTheRestDown() throws Exception {
		Phone.boot();
		// Player keeps its own list of "score|character" lines, with no name, under the same
		// rules.
		Player rule = new Player(0);
		for (int score = 300; score <= 800; score += 100)
			rule.storeRankingList(score, score / 100);
		// Six scores from 300 to 800 leave 800 to 400; 100 then ranks nowhere, and 550 enters
		// below 600 and pushes 400 out.
		rule.storeRankingList(100, 0);
		rule.storeRankingList(550, 9);
		assertArrayEquals(new String[] { "800|8", "700|7", "600|6", "550|9", "500|5" },
				rule.getRankingList());
	}

	@Test
	public void checkLevelComparesThePointsSinceTheLastLevelUpWithTheThreshold() throws Exception {
		BonGameCanvas canvas = Phone.boot();
		canvas.startGame(0);
		// Points since the last level-up are 450 - 250 = 200, which meets the threshold of 200; at
		// 449 they are 199 and do not.
		canvas.player_prev_score_ = 250;
		canvas.level_up_score = 200;
		canvas.user.scores_ = 450;
		assertTrue(canvas.checkLevel());
		canvas.user.scores_ = 449;
		assertFalse(canvas.checkLevel());
	}
}
