import javax.microedition.lcdui.Graphics;

/**
 * Screen 3, the main menu: play, options, high scores and exit.
 */
final class MainMenuScreen extends BaseScreen implements MixerListener {
	public final void start() {
		showBanner(1, 0x7f000020);

		controller.clearZones();
		Menu menu = createMenu(1, canvas.height * 3 / 5, this);
		for (int text = 1; text <= 4; text++) {
			menu.add(new MenuItem(controller.getText(text), buttonStyle));
		}
		menu.select(0);
		if (canvas.canDraw()) {
			canvas.drawImage(0, canvas.centerX, canvas.scaleY(110), Graphics.HCENTER | Graphics.VCENTER);
			drawCenteredGrid(menu.height + canvas.scaleY(100));
		}
		controller.allocateZoneHistory();
		addAnimation(menu);
	}

	/** Buttons 0 to 3 lead to the game, the options, the high scores and out of the program. */
	public final boolean onButtonPressed(Menu menu, int code) {
		switch (code) {
			case 0:
				changeScreen(6);
				break;
			case 1:
				changeScreen(4);
				break;
			case 2:
				changeScreen(5);
				break;
			default:
				controller.requestStop();
				break;
		}
		return true;
	}
}
