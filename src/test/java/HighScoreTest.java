/*
 * Drives the high-score table (screen 5) and the name entry (screen 7) by touch. It checks the
 * table's touch and 150-tick exits, where a new score is ranked, its storage and reading back, and
 * the rule for a tie with the lowest row.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class HighScoreTest extends GameHarness {
	@BeforeClass
	public static void start() {
		boot();
	}

	private static Stage table() {
		return (Stage) screen(5);
	}

	@Test
	public void theTableLeadsToTheMenuOnATouchAndToScreenTwoAfter150Ticks() {
		show(5);
		tap(100, 100);
		waitForScreen(3);
		show(5);
		int shown = GameBase.ticks;
		waitForScreen(2);
		assertTrue(GameBase.ticks - shown >= 150);
	}

	@Test
	public void aNewEntryGoesInAtItsRankIsSavedAndReadBackAtTheNextStart() {
		between(() -> {
			Player2.totalScore = 60000;
			GameBase.world.levelNumber = 4;
		});
		show(7);
		// These four taps enter the name checked below as BAC; the last one ends the entry and
		// leads to the table.
		tap(240, item(0, 4));
		tap(240, item(2, 4));
		tap(240, item(2, 4));
		tap(240, item(3, 4));
		waitForScreen(5);
		String[] names = {"AAA", "BBB", "BAC", "CCC", "DDD", "EEE"};
		assertArrayEquals(new int[] {100000, 75000, 60000, 50000, 30000, 20000}, table().scores);
		// Level 4 is stored as 5, one more, just as level 0 is stored as 1 in the next test.
		assertArrayEquals(new int[] {16, 12, 5, 9, 7, 5}, table().levels);
		for (int rank = 0; rank < 6; rank++) {
			assertEquals(names[rank], table().names[rank].getValue());
		}

		// initGame rebuilds the screens and reads the table from the record store again, so the
		// same rows afterwards prove they were saved.
		between(() -> GameBase.screens.initGame());
		waitForScreen(2);
		assertArrayEquals(new int[] {100000, 75000, 60000, 50000, 30000, 20000}, table().scores);
		assertEquals("BAC", table().names[2].getValue());
	}

	@Test
	public void aScoreEqualToTheLowestReplacesTheLastRow() {
		between(() -> {
			Player2.totalScore = table().scores[5];
			GameBase.world.levelNumber = 0;
		});
		show(7);
		// Ending the entry straight away keeps the name AAA, which takes the last row on a tie
		// with its score.
		tap(240, item(3, 4));
		waitForScreen(5);
		assertEquals("AAA", table().names[5].getValue());
		assertEquals(1, table().levels[5]);
	}
}
