import static org.junit.Assert.fail;

import org.microemu.app.Headless;

/**
 * Boots the game once a test class in MicroEmulator's headless device (480 x 800, records in
 * memory) and lets the tests touch the screen, wait for the running game and act between two of
 * its frames.
 */
abstract class GameHarness {
	interface Condition {
		boolean holds();
	}

	static GameView view;
	static Thread loop;

	static synchronized void boot() {
		if (view == null) {
			Headless.main(new String[] {"--resizableDevice", "480", "800", "--appclassloader", "system", "GameMidlet"});
			waitFor("the first frames", () -> GameBase.ticks > 3);
			view = GameBase.controller;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				for (StackTraceElement element : thread.getStackTrace()) {
					if (element.getMethodName().equals("run") && element.getClassName().equals("GameView")) {
						loop = thread;
					}
				}
			}
		}
	}

	static void waitFor(String what, Condition condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				StringBuffer where = new StringBuffer();
				for (StackTraceElement element : loop == null ? new StackTraceElement[0] : loop.getStackTrace()) {
					where.append("\n  at ").append(element);
				}
				fail("timed out waiting for " + what + where);
			}
			sleep(5);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the action while the game loop waits between two frames. */
	static void between(Runnable action) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			synchronized (view) {
				for (StackTraceElement element : loop.getStackTrace()) {
					if (element.getMethodName().equals("waitFrame")) {
						action.run();
						return;
					}
				}
			}
			Thread.yield();
		}
		fail("the game loop did not reach the end of a frame");
	}

	/** Waits until the game has run the given number of frames more. */
	static void frames(int count) {
		int end = GameBase.ticks + count;
		waitFor(count + " frames", () -> GameBase.ticks >= end);
	}

	/** Presses the screen at (x, y) for a few frames and lifts the finger. */
	static void tap(int x, int y) {
		view.pointerPressed(x, y);
		try {
			frames(3);
		} finally {
			view.pointerReleased(x, y);
		}
		frames(3);
	}

	/** Centre row of item k of a menu of count items centred on the 800-pixel screen. */
	static int item(int k, int count) {
		return 400 - (count * 56 + (count - 1) * 20) / 2 + 28 + k * 76;
	}

	static BaseScreen screen(int id) {
		return GameBase.screens.byId[id];
	}

	/** Waits until screen id runs with no transition over it. */
	static void waitForScreen(int id) {
		waitFor("screen " + id, () -> GameBase.screens.current == screen(id) && !BaseScreen.star.moving
				&& BaseScreen.star.growth < 1.0);
	}

	static void show(int id) {
		between(() -> BaseScreen.changeScreen(id));
		waitForScreen(id);
	}

	/** Index of the latest main track of the mixer. */
	static int track() {
		int[] index = {-1};
		between(() -> {
			for (int i = 0; i < GameBase.audio.activePlayers.size(); i++) {
				PlayerEntry entry = (PlayerEntry) GameBase.audio.activePlayers.elementAt(i);
				if (entry.kind == 1) {
					index[0] = entry.index;
				}
			}
		});
		return index[0];
	}

	/** Starts a game and sets its first level up without waiting for the stage map. */
	static GameScreen startLevel() {
		show(6);
		between(() -> GameBase.deadline = 0);
		waitFor("the level", () -> GameBase.world.grid.walls != null);
		// the walls are in before the set-up frame starts the star, so wait for that frame's end
		frames(1);
		waitFor("the star to open", () -> !BaseScreen.star.moving);
		frames(2);
		return GameBase.world;
	}
}
