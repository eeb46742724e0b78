/*
 * Boots with the device locale es-ES and expects the chosen locale and three texts by id to come
 * out in Spanish.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LocaleTest extends GameHarness {
	@Test
	public void theSpanishLocaleGivesSpanishScreens() {
		System.setProperty("microedition.locale", "es-ES");
		boot();
		assertEquals("es", GameView.getCurrentLocale().getValue());
		assertEquals("Continuar", view.getText(21).getValue());
		assertEquals("Jugar", view.getText(1).getValue());
		assertEquals("Volumen: 100%", view.getText(17).getValue());
	}
}
