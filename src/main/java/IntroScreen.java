/**
 * Screen 2, where the program opens and where a game ends below the high-score table: a scrolling
 * text on how to play and a button that leads to the main menu.
 */
final class IntroScreen extends BaseScreen implements MixerListener {
	public final void start() {
		showBanner(1, 0x7f000020);
		buildPanel(controller.getText(0), controller.getText(21), canvas.scaleY(120), canvas.height - canvas.scaleY(80), this);
	}

	public final boolean onButtonPressed(Menu menu, int code) {
		changeScreen(3);
		return true;
	}
}
