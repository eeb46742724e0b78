/*
 * Opens the main menu, taps its fourth item, and expects the game loop thread to end with no
 * active sound players left.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExitTest extends GameHarness {
	@Test
	public void exitOnTheMainMenuEndsTheLoopAndTheSound() {
		boot();
		show(3);
		view.pointerPressed(240, item(3, 4));
		frames(3);
		view.pointerReleased(240, item(3, 4));
		waitFor("the loop to end", () -> !loop.isAlive());
		assertEquals(0, GameBase.audio.activePlayers.size());
	}
}
