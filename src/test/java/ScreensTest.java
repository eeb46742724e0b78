/*
 * Checks what every screen shares: the star transition, main menu and options navigation, the
 * touch areas between items, text scrolling and wrapping, pause and resume, and the guard against
 * a wrong screen size. Each test first shows its own screen, since the screen the last test left
 * open depends on the order in which JUnit runs the tests.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScreensTest extends GameHarness {
	@BeforeClass
	public static void start() {
		boot();
	}

	@Test
	public void theStarCoversTheOldScreenThenOpensOverTheNewOne() {
		show(2);
		between(() -> BaseScreen.changeScreen(3));
		// One frame after changeScreen the star is closing while screen 2 is still current,
		// because the switch waits until the star covers the display.
		between(() -> {
			assertTrue(BaseScreen.star.moving);
			assertTrue(BaseScreen.star.growth > 1.0);
			assertSame(screen(2), GameBase.screens.current);
		});
		waitFor("the new screen", () -> GameBase.screens.current == screen(3));
		// By the time current changes, the star is either opening (growth below 1) or already
		// stopped.
		assertTrue(BaseScreen.star.moving && BaseScreen.star.growth < 1.0 || !BaseScreen.star.moving);
		waitForScreen(3);
		assertFalse(BaseScreen.star.changesScreen);
	}

	@Test
	public void theMainMenuLeadsToTheGameTheOptionsAndTheHighScores() {
		int[] targets = {6, 4, 5};
		for (int k = 0; k < 3; k++) {
			show(3);
			tap(240, item(k, 4));
			waitForScreen(targets[k]);
		}
	}

	@Test
	public void theOptionsToggleTheSoundStepTheVolumeAndGoBack() {
		// Starting from 90, a tap on the volume item goes to 100 and then wraps to 10, while a tap
		// at x 140 takes it from 10 back to 100.
		between(() -> GameBase.audio.volume = 90);
		show(4);
		boolean sound = GameBase.audio.soundOn;
		tap(240, item(0, 3));
		assertEquals(!sound, GameBase.audio.soundOn);
		tap(240, item(0, 3));
		assertEquals(sound, GameBase.audio.soundOn);
		tap(240, item(1, 3));
		assertEquals(100, GameBase.audio.volume);
		tap(240, item(1, 3));
		assertEquals(10, GameBase.audio.volume);
		tap(140, item(1, 3));
		assertEquals(100, GameBase.audio.volume);
		tap(240, item(2, 3));
		waitForScreen(3);
	}

	@Test
	public void theOptionsShowTheMixerStateWhenTheyOpen() {
		// The mixer is changed before the options open, so they must read it when they start: one
		// volume tap goes from 30 to 40, and the sound item turns sound on.
		between(() -> {
			GameBase.audio.soundOn = false;
			GameBase.audio.volume = 30;
		});
		show(4);
		tap(240, item(1, 3));
		assertEquals(40, GameBase.audio.volume);
		tap(240, item(0, 3));
		assertTrue(GameBase.audio.soundOn);
	}

	@Test
	public void aTouchBetweenTheItemsDoesNothing() {
		show(4);
		boolean sound = GameBase.audio.soundOn;
		int volume = GameBase.audio.volume;
		// item(0, 3) is 324 and item(1, 3) is 400, so 362 falls in the 20-pixel gap between the
		// 56-pixel items at 352 to 372.
		tap(240, (item(0, 3) + item(1, 3)) / 2);
		assertEquals(sound, GameBase.audio.soundOn);
		assertEquals(volume, GameBase.audio.volume);
		assertSame(screen(4), GameBase.screens.current);
	}

	@Test
	public void aLongTextScrollsByDraggingWithinItsLength() {
		show(2);
		FancyScroller[] scroller = new FancyScroller[1];
		// Text 0 joined to itself is given a 100-pixel-high box, so it has room to scroll.
		between(() -> scroller[0] = new FancyScroller(view.getText(0).join(view.getText(0)), BaseScreen.fonts[2],
				BaseScreen.fonts[2], new Rect2(100, 200, 380, 300), new int[] {10, 11, 10, 11}, new int[] {2, 2, 0, 0},
				20, (MixerListener) screen(2)));
		view.pointerPressed(240, 280);
		frames(2);
		// Dragging from y 280 to 230 scrolls by 50; the later drag down by 190 stops at offset 0.
		view.pointerDragged(240, 230);
		frames(2);
		view.pointerReleased(240, 230);
		between(() -> scroller[0].step());
		assertEquals(50, scroller[0].offset);
		view.pointerPressed(240, 210);
		view.pointerDragged(240, 400);
		view.pointerReleased(240, 400);
		between(() -> scroller[0].step());
		assertEquals(0, scroller[0].offset);
	}

	@Test
	public void aPauseShowsTheMessageAndATouchResumesTheSameScreen() {
		show(5);
		// hideNotify followed by showNotify leaves the view suspended: ticks stay still for 300 ms
		// until a touch resumes the same screen.
		view.hideNotify();
		view.showNotify();
		waitFor("the pause", () -> view.suspended);
		int ticks = GameBase.ticks;
		sleep(300);
		assertEquals(ticks, GameBase.ticks);
		view.pointerPressed(240, 400);
		sleep(100);
		view.pointerReleased(240, 400);
		waitFor("the resume", () -> !view.suspended);
		frames(3);
		assertSame(screen(5), GameBase.screens.current);
	}

	@Test
	public void aLandscapeOrTooSmallScreenStopsTheGameUntilItIsRight() {
		show(3);
		// Both a landscape 800 x 480 screen and a 200 x 300 screen stop the ticks; after going
		// back to 480 x 800 the game runs on.
		for (int[] size : new int[][] {{800, 480}, {200, 300}}) {
			between(() -> GameBase.canvas.resize(size[0], size[1]));
			int ticks = GameBase.ticks;
			sleep(300);
			assertEquals(ticks, GameBase.ticks);
			between(() -> GameBase.canvas.resize(480, 800));
			frames(3);
		}
		assertEquals(1, GameBase.canvas.frames);
	}

	@Test
	public void textsWrapAtSpacesAndNewlinesAndChineseBetweenCharacters() {
		TextRenderer font = BaseScreen.fonts[2];
		int width = font.font.stringWidth("one two");
		// The width of "one two" holds just those two words, so "three" wraps and the newline
		// starts "four".
		Label[] lines = new Label("one two three\nfour").wrap(width, font);
		assertArrayEquals(new String[] {"one two", "three", "four"}, values(lines));
		// Setting this flag to false allows a break between any two characters; it is set back
		// straight after so that later wraps break at spaces again.
		Label.notChineseLocale = false;
		lines = new Label("abc").wrap(font.font.stringWidth("ab"), font);
		Label.notChineseLocale = true;
		assertArrayEquals(new String[] {"ab", "c"}, values(lines));
	}

	private static String[] values(Label[] lines) {
		String[] values = new String[lines.length];
		for (int i = 0; i < lines.length; i++) {
			values[i] = lines[i].getValue();
		}
		return values;
	}
}
