/*
 * Checks the audio mixer through the shared game harness: the order and lengths of the sound
 * table, which track each screen or event starts, how a death sound interrupts and then brings
 * back the level track, the sound-off toggle, and restart after the program is hidden and shown.
 * The tests change game state inside between blocks and then poll with waitFor. The game is booted
 * once for the whole class.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class SoundTest extends GameHarness {
	@BeforeClass
	public static void start() {
		boot();
	}

	@Test
	public void theMixerHoldsTheSoundsInSoundTableOrderWithTheirLengths() {
		String[] names = {"joyco", "splash", "fase1", "fase2", "fase3", "fase4", "fase5", "fase6", "bonus", "intro",
				"gameover", "get_extra", "pl_death"};
		assertEquals(13, GameBase.audio.count);
		for (int i = 0; i < 13; i++) {
			// Mixer index i maps to the i-th name here, so 9 is intro, 2 fase1, 10 gameover, 1
			// splash and 12 pl_death, which are the indices the later tests expect.
			assertEquals("/" + names[i] + ".mp3", SoundTable.getSoundPath(GameBase.audio.sourceIds[i]));
		}
		// 1488 is the reported length of pl_death, and the death test uses it as the least delay
		// before the track returns.
		assertEquals(1488, GameBase.audio.getDuration(12));
	}

	@Test
	public void eachPartOfTheGamePlaysItsTrack() {
		show(6);
		assertEquals(9, track());
		between(() -> GameBase.deadline = 0);
		waitFor("the level track", () -> track() == 2);
		// With no lives and a zero score, an enemy spawned on the player's own position should end
		// the game, and the gameover track, 10, follows.
		between(() -> {
			GameBase.world.player.lives = 0;
			Player2.totalScore = 0;
			Vec2 enemy = new Vec2(GameBase.world.player.x, GameBase.world.player.y);
			enemy.age = 30;
			GameBase.world.waves.spawn(4, enemy);
		});
		waitFor("the game-over track", () -> track() == 10);
		waitForScreen(2);
		assertEquals(1, track());
	}

	@Test
	public void aDeathStopsTheMusicPlaysItsSoundAndBringsTheTrackBackAfterIt() {
		startLevel();
		long[] hit = new long[1];
		between(() -> {
			Vec2 enemy = new Vec2(GameBase.world.player.x, GameBase.world.player.y);
			enemy.age = 30;
			GameBase.world.waves.spawn(4, enemy);
			hit[0] = System.currentTimeMillis();
		});
		// The death queues exactly one scheduled play, the level track, due at least the pl_death
		// length after the hit.
		waitFor("the death sound", () -> GameBase.audio.scheduledPlays.size() == 1);
		between(() -> {
			ScheduledPlay next = (ScheduledPlay) GameBase.audio.scheduledPlays.elementAt(0);
			assertEquals(2, next.entry.index);
			assertTrue(next.expiry >= hit[0] + 1488);
			PlayerEntry effect = (PlayerEntry) GameBase.audio.activePlayers.lastElement();
			assertEquals(12, effect.index);
			assertEquals(0, effect.kind);
		});
		waitFor("the track again", () -> GameBase.audio.scheduledPlays.size() == 0 && track() == 2);
	}

	@Test
	public void soundOffKeepsOnlyTheLatestTrackWhichSoundOnRestarts() {
		show(3);
		between(() -> {
			// Between the two toggles sound is off, so queue(11) and play(9, 1) leave a single
			// active player, and turning sound back on restarts index 9.
			GameBase.audio.toggle();
			GameBase.audio.queue(11);
			GameBase.audio.play(9, 1);
			assertEquals(1, GameBase.audio.activePlayers.size());
			GameBase.audio.toggle();
		});
		assertEquals(9, track());
		between(() -> assertTrue(GameBase.audio.soundOn));
	}

	@Test
	public void pausingAndResumingTheProgramRestartsTheTrack() {
		show(3);
		Player[] before = new Player[1];
		between(() -> before[0] = ((PlayerEntry) GameBase.audio.activePlayers.lastElement()).player);
		// Waiting for media time to advance makes sure the menu player has really started before
		// the pause.
		waitFor("the menu track to play", () -> before[0].getMediaTime() > 0);
		view.hideNotify();
		view.showNotify();
		waitFor("the pause", () -> view.suspended);
		view.pointerPressed(240, 100);
		sleep(100);
		view.pointerReleased(240, 100);
		waitFor("the resume", () -> !view.suspended);
		// A different Player object shows the track was recreated on resume, not continued.
		between(() -> assertNotSame(before[0], ((PlayerEntry) GameBase.audio.activePlayers.lastElement()).player));
		assertEquals(1, track());
	}
}
