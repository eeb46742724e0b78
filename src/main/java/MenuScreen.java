/**
 * Options screen: start builds a three-item menu (a two-label sound toggle, a ten-label volume
 * item and a single-label item) over a banner and a centred grid frame, and registers it as an
 * animation. update and refresh step and paint the menu only while the star transition does not
 * move. onOptionChanged turns codes 0 and 1 into a sound toggle and codes 2 to 11 into a volume,
 * and onButtonPressed starts the transition to screen 3 for item 12.
 */
final class MenuScreen extends BaseScreen implements MixerListener {

	/** Create the options menu. */
	public final void start() {
		showBanner(1, 0x7f000020);

		controller.clearZones();
		Menu menu = createMenu(2, canvas.height * 3 / 5, this);
		// The sound item starts on its second label when sound is disabled.
		int soundItem = 0;
		if (!audio.soundOn) {
			soundItem = 1;
		}
		menu.add(new MenuItem(new Label[] {controller.getText(6), controller.getText(7)}, 
				optionStyle, true, soundItem));
		// The volume item starts at index volume / 10 - 1, never below 0: volume 50 gives index 4,
		// label text(12), and volumes 0 and 10 both give index 0.
		menu.add(new MenuItem(new Label[] {
				controller.getText(8), controller.getText(9), controller.getText(10), 
				controller.getText(11), controller.getText(12), controller.getText(13), 
				controller.getText(14), controller.getText(15), controller.getText(16), 
				controller.getText(17)}, 
			optionStyle, false, Math.max(audio.volume / 10 - 1, 0)));
		menu.add(new MenuItem(controller.getText(19), buttonStyle));

		menu.select(0);

		if (canvas.canDraw()) {
			drawCenteredGrid(menu.height + canvas.scaleY(100));
		}
		controller.allocateZoneHistory();
		addAnimation(menu);
	}

	public final void update() {
		flushIfDirty();
		if (!star.moving) {
			stepAnimations();
		}
	}

	public final void onShow() {
	}

	public final void onHide() {
	}
	
	public final void refresh() {
		if (!star.moving) {
			paintAnimations();
		}
	}
	
	/**
	 * Options 0 and 1 toggle the sound; options 2 to 11 set the volume.
	 */
	public final boolean onOptionChanged(int code) {
		switch (code) {
			case 0:
			case 1:
				audio.toggle();
				break;

			case 12:
				break;
				
			default:
				// Codes 2 to 11 map to levels 1 to 10, so code 2 sets volume 10 and code 11 sets
				// volume 100, matching the start index of the volume item; any other code falls
				// outside the range and is ignored.
				int level = code - 1;
				if (level > 0 && level <= 10) {
					audio.setVolume(level * 10);
				}
				break;
		}
		return false;
	}

	/** Item 12 leaves the menu for screen 3. */
	public final boolean onButtonPressed(Menu menu, int itemIndex) {
		switch (itemIndex) {
			case 12:
				// Starts the transition toward screen 3 rather than switching at once.
				changeScreen(3);
				return false;
		}
		return false;
	}

	public final boolean onKeyReleased(final int code) {
		return false;
	}
	public final boolean update2() {
		return false;
	}
	
	public final void onDestroy() {
	}
}
