/*
 * Boots the midlet and checks that it opens on the intro screen in English, with text 21 reading
 * Continue, and that tapping the button reaches screen 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameHarness {
	@Test
	public void theMidletOpensOnScreenTwoInEnglishAndItsButtonLeadsToTheMainMenu() {
		boot();
		assertTrue(GameBase.screens.current instanceof IntroScreen);
		assertEquals("en", GameView.getCurrentLocale().getValue());
		assertEquals("Continue", view.getText(21).getValue());
		tap(240, 667);
		waitForScreen(3);
	}
}
