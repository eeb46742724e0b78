/*
 * Plays the first level in the running game: the stage map's wait, the touch dial, pellets,
 * turrets and lanes, the power item, hits and game over, level completion with its bonus, the
 * camera pan and the pause menu. Every change to game state is made inside between, while the loop
 * waits between frames, and the test then counts frames to let the game react. clearEnemies and
 * enemyAt set up each fight by hand, so results do not depend on the lanes' random spawns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest extends GameHarness {
	@BeforeClass
	public static void start() {
		boot();
	}

	private static GameScreen game() {
		return GameBase.world;
	}

	private static Player2 player() {
		return GameBase.world.player;
	}

	/** Drops every enemy of the level and stops the lanes from spawning more for a while. */
	private static void clearEnemies() {
		Waves waves = game().waves;
		for (int type = 0; type < 5; type++) {
			((Vector) waves.byType.elementAt(type)).removeAllElements();
		}
		for (int lane = 0; lane < waves.laneCount; lane++) {
			waves.timers[lane] = -100000;
		}
	}

	private static Vec2 enemyAt(double x, double y) {
		Vec2 enemy = new Vec2(x, y);
		// Age 30 is past the 20 ticks in which hits are ignored, so this enemy can hit or be
		// destroyed on the very next frame.
		enemy.age = 30;
		game().waves.spawn(4, enemy);
		return enemy;
	}

	@Test
	public void theStageMapLeadsAfter200TicksToTheLevelSetUp() {
		int shown = GameBase.ticks;
		show(6);
		// Right after show the walls are still null because the stage map runs first; the check
		// below proves it lasted at least 200 ticks.
		between(() -> assertNull(game().grid.walls));
		waitFor("the level", () -> game().grid.walls != null);
		assertTrue(GameBase.ticks - shown >= 200);
		between(() -> {
			assertEquals(660, game().gridCols);
			assertEquals(660, game().gridRows);
			assertNotNull(GameBase.canvas.sprites[168]);
			assertEquals(7 + 4, game().grid.count);
			assertEquals(31, game().pellets.items.size());
			assertEquals(2, game().waves.laneCount);
			assertEquals(3, player().lives);
		});
	}

	@Test
	public void aTouchOnTheStageMapSetsTheLevelUpAtOnce() {
		show(3);
		tap(240, item(0, 4));
		waitForScreen(6);
		// The deadline is read once screen 6 shows; the level arriving before that tick proves the
		// tap cut the wait short.
		int end = GameBase.deadline;
		tap(240, 400);
		waitFor("the level", () -> game().grid.walls != null);
		assertTrue(GameBase.ticks < end);
	}

	@Test
	public void theDialWalksRightAndLeftAndJumps() {
		startLevel();
		between(() -> clearEnemies());
		frames(40);
		double x = player().x;
		// Dial zones as the asserts check them: (440, 747) walks right, (280, 747) walks left and
		// (360, 680) jumps.
		view.pointerPressed(440, 747);
		frames(10);
		view.pointerReleased(440, 747);
		assertTrue(player().x > x + 30);
		x = player().x;
		view.pointerPressed(280, 747);
		frames(10);
		view.pointerReleased(280, 747);
		assertTrue(player().x < x - 30);
		frames(5);
		double y = player().y;
		view.pointerPressed(360, 680);
		frames(8);
		view.pointerReleased(360, 680);
		assertTrue(player().y < y - 50);
		// a release while the zones are being replaced stops the walk as well
		between(() -> view.clearZones());
		view.pointerPressed(440, 747);
		frames(5);
		view.pointerReleased(440, 747);
		x = player().x;
		frames(10);
		assertEquals(x, player().x, 0.0);
	}

	@Test
	public void pelletsScore100AndTheSpecialOneMoreWhileTheNextIsChosen() {
		startLevel();
		int[] before = new int[2];
		Pellet[] special = new Pellet[1];
		between(() -> {
			clearEnemies();
			special[0] = game().pellets.special();
			// Takes index 1 when the special pellet is at index 0, so the plain pellet is never
			// the special one.
			Pellet plain = (Pellet) game().pellets.items.elementAt(special[0] == game().pellets.items.elementAt(0) ? 1 : 0);
			before[0] = Player2.totalScore;
			before[1] = game().pellets.items.size();
			player().x = plain.x;
			player().y = plain.y;
		});
		frames(2);
		assertEquals(before[0] + 100, Player2.totalScore);
		assertEquals(before[1] - 1, game().pellets.items.size());
		between(() -> {
			player().x = special[0].x;
			player().y = special[0].y;
		});
		frames(2);
		// A plain pellet gives 100 and the special one 200, so the total is 300 up; the special
		// also adds one to hitCount and is replaced.
		assertEquals(before[0] + 300, Player2.totalScore);
		assertEquals(1, player().hitCount);
		assertNotSame(special[0], game().pellets.special());
		assertFalse(game().pellets.items.contains(special[0]));
	}

	@Test
	public void turretsFallAndTurnIntoTheirWeaponOnceTheyLandLow() {
		startLevel();
		Turret[] turret = new Turret[1];
		between(() -> {
			clearEnemies();
			// Type 2 lands as a Laser: list 0 empties and list 2 holds a Laser at the same x, with
			// y at least 384.
			turret[0] = new Turret(100, 560, 2);
			game().waves.spawn(0, turret[0]);
		});
		waitFor("the turret to land", () -> game().waves.countOfType(0) == 0);
		between(() -> {
			assertEquals(1, game().waves.countOfType(2));
			Laser laser = (Laser) ((Vector) game().waves.byType.elementAt(2)).elementAt(0);
			assertEquals(100, laser.x, 0.001);
			assertTrue(laser.y >= 384);
		});
	}

	@Test
	public void theLanesSpawnTurretsAndTheType4EnemyAppearsInACornerWhenNoneIsAlive() {
		startLevel();
		waitFor("a turret", () -> game().waves.countOfType(0) > 0);
		Vec2[] first = new Vec2[1];
		between(() -> {
			first[0] = (Vec2) ((Vector) game().waves.byType.elementAt(4)).elementAt(0);
			// An inactive type-4 enemy is taken out by the game, which then puts a fresh one near
			// a corner.
			first[0].active = false;
		});
		waitFor("another type-4 enemy", () -> game().waves.countOfType(4) == 1
				&& ((Vector) game().waves.byType.elementAt(4)).elementAt(0) != first[0]);
		between(() -> {
			Vec2 next = (Vec2) ((Vector) game().waves.byType.elementAt(4)).elementAt(0);
			// The corners sit at 60 and 600, and 330 is half of 660, so the nearest corner is
			// picked per axis; the new enemy must be within 5 of it.
			double cornerX = next.x < 330 ? 60 : 600;
			double cornerY = next.y < 330 ? 60 : 600;
			assertTrue(Math.abs(next.x - cornerX) < 5 && Math.abs(next.y - cornerY) < 5);
		});
	}

	@Test
	public void thePowerItemFreezesTheEnemiesAndLetsThePlayerDestroyThemFor1000() {
		startLevel();
		Vec2[] enemy = new Vec2[1];
		between(() -> {
			clearEnemies();
			// Standing on the item takes it; after 2 frames the charge is still above 250 of its
			// 300 ticks.
			player().x = game().powerItem.x;
			player().y = game().powerItem.y;
		});
		frames(2);
		assertTrue(game().powerItem.charge > 250);
		between(() -> enemy[0] = enemyAt(100, 100));
		frames(5);
		// x stays exactly 100 over 5 frames, since enemies stand still while the charge lasts.
		assertEquals(100, enemy[0].x, 0.001);
		int[] score = new int[1];
		between(() -> {
			score[0] = Player2.totalScore;
			enemy[0].x = player().x;
			enemy[0].y = player().y;
		});
		frames(2);
		// Contact during the charge gives 1000, removes the enemy and costs no life.
		assertEquals(score[0] + 1000, Player2.totalScore);
		assertFalse(((Vector) game().waves.byType.elementAt(4)).contains(enemy[0]));
		assertEquals(3, player().lives);
	}

	@Test
	public void aHitWithoutChargeCostsALifeAndRespawnsThePlayerInTheMiddle() {
		startLevel();
		between(() -> {
			clearEnemies();
			// The enemy is placed on the player, so the next frame hits; lives go from 3 to 2 and
			// x comes back to 330, the middle of the 660-wide level.
			enemyAt(player().x, player().y);
		});
		waitFor("the life to go", () -> player().lives == 2);
		assertEquals(330, player().x, 0.001);
	}

	private static void loseTheLastLife(int score) {
		startLevel();
		between(() -> {
			clearEnemies();
			// With no lives left the hit drives lives below zero, which is the game over.
			player().lives = 0;
			Player2.totalScore = score;
			enemyAt(player().x, player().y);
		});
		waitFor("the game over", () -> player().lives < 0);
	}

	@Test
	public void aGameOverBelowTheLowestHighScoreLeadsToScreenTwo() {
		// 9999 is just below the lowest score in the table and 10000 equals it; only 10000 reaches
		// the name entry.
		loseTheLastLife(9999);
		waitForScreen(2);
	}

	@Test
	public void aGameOverAtTheLowestHighScoreLeadsToTheNameEntry() {
		loseTheLastLife(10000);
		waitForScreen(7);
	}

	private static void takeAllButTheSpecialPellet(int specialsTaken) {
		between(() -> {
			clearEnemies();
			Pellet special = game().pellets.special();
			// Only the special pellet is left, so taking it clears the level.
			game().pellets.items.removeAllElements();
			game().pellets.items.addElement(special);
			player().hitCount = specialsTaken;
			player().x = special.x;
			player().y = special.y;
		});
	}

	@Test
	public void takingEveryPelletClosesTheStarAndOpensTheNextMapStepAndLevel() {
		startLevel();
		takeAllButTheSpecialPellet(0);
		// The star first closes (growth above 1) and then opens over the map (growth below 1),
		// while main track 9 plays.
		waitFor("the star", () -> BaseScreen.star.moving && BaseScreen.star.growth > 1.0);
		waitFor("the map", () -> BaseScreen.star.growth < 1.0);
		assertEquals(9, track());
		// Zero deadline skips the map's wait, as startLevel does.
		between(() -> GameBase.deadline = 0);
		waitFor("the next level", () -> game().levelNumber == 1);
		between(() -> {
			assertNotNull(GameBase.canvas.sprites[169]);
			// Level 1 has 29 pellets and sprite slot 169, against 31 and slot 168 for level 0.
			assertEquals(29, game().pellets.items.size());
		});
	}

	@Test
	public void moreThan21SpecialPelletsInALevelGiveTheBonusScreen() {
		startLevel();
		int before = Player2.totalScore;
		// With 24 already taken, this pickup makes 25, beyond the 21 of the test's name; the score
		// gains 200 for the special pellet plus a 40000 bonus, and main track 8 starts.
		takeAllButTheSpecialPellet(24);
		waitFor("the bonus", () -> track() == 8);
		assertEquals(before + 200 + 4 * 10000, Player2.totalScore);
		waitFor("the bonus screen", () -> !BaseScreen.star.moving);
		int end = GameBase.deadline;
		// A touch on the bonus screen brings the map with track 9 before its deadline tick.
		view.pointerPressed(240, 400);
		sleep(100);
		view.pointerReleased(240, 400);
		waitFor("the next map", () -> track() == 9);
		assertTrue(GameBase.ticks < end);
	}

	@Test
	public void theViewFollowsThePlayerWithinTheBackgroundUnderTheHud() {
		startLevel();
		between(() -> {
			clearEnemies();
			// the type-4 enemy stays in the far corner, so none appears beside the player
			enemyAt(60, 60);
			player().x = 620;
		});
		frames(80);
		// -180 is 480 - 660, the furthest pan that keeps the level's right edge on the 480-pixel
		// screen; near x 40 the pan is back at 0, within 2 after 80 frames.
		assertEquals(-180, game().panX, 2);
		between(() -> player().x = 40);
		frames(80);
		assertEquals(0, game().panX, 2);
		int[] pixel = new int[1];
		// The pixel at (45, 40) near the top left must not be black.
		between(() -> GameBase.canvas.buffer.getRGB(pixel, 0, 1, 45, 40, 1, 1));
		assertTrue((pixel[0] & 0xFFFFFF) != 0);
	}

	@Test
	public void thePauseMenuContinuesTogglesTheSoundAndQuitsAfterTheQuestion() {
		startLevel();
		// (70, 755) opens the pause menu; item 0 continues, item 1 toggles sound and item 3 asks
		// the question (screenState 3). (440, 770) lies in the back zone and cancels it, while
		// (40, 770) lies in the accept zone and quits to screen 2.
		tap(70, 755);
		assertTrue(game().inMenu);
		tap(240, item(0, 4));
		assertFalse(game().inMenu);
		tap(70, 755);
		boolean sound = GameBase.audio.soundOn;
		tap(240, item(1, 4));
		assertEquals(!sound, GameBase.audio.soundOn);
		tap(240, item(3, 4));
		assertEquals(3, game().screenState);
		tap(440, 770);
		assertEquals(0, game().screenState);
		tap(70, 755);
		tap(240, item(3, 4));
		tap(40, 770);
		waitForScreen(2);
	}
}
