import javax.microedition.lcdui.Font;

/**
 * Owns the screens and runs the current one: each frame it steps and paints the screen, then
 * steps the star transition, which shows the screen chosen by changeScreen once it covers the
 * display and then opens again over it.
 */
final class ScreenManager extends GameBase {
	/** Record store section of the high-score table. */
	static final Label scoreSection = new Label("scores");

	/** Screens by id: 2 intro, 3 main menu, 4 options, 5 high scores, 6 game, 7 new high score. */
	BaseScreen[] byId = new BaseScreen[8];
	BaseScreen current;

	ScreenManager() {
		screens = this;
	}

	/**
	 * Sets up what every screen shares (the locale's texts, fonts, touch areas, sprites, sound
	 * list and the saved high-score table) and shows the first screen.
	 */
	final void initGame() {
		Label locale = GameView.getCurrentLocale();
		if (locale == null || TileTable.getTexts(locale) == null) {
			controller.setLocale(GameView.englishLocale);
		}
		controller.loadAllTexts();
		BaseScreen.fonts = new TextRenderer[] {
				new TextRenderer(Font.SIZE_LARGE, Font.STYLE_BOLD, 0xFFFFFFFF),
				new TextRenderer(Font.SIZE_MEDIUM, Font.STYLE_PLAIN, 0xFFFFFFFF),
				new TextRenderer(Font.SIZE_MEDIUM, Font.STYLE_BOLD, 0xFFFFFFFF),
				new TextRenderer(Font.SIZE_MEDIUM, Font.STYLE_PLAIN, 0xFFFFFFFF),
				new TextRenderer(Font.SIZE_LARGE, Font.STYLE_BOLD, 0xFFFFFFFF),
				new TextRenderer(Font.SIZE_LARGE, Font.STYLE_BOLD, 0xFFFFFFFF)};
		canvas.setFont(BaseScreen.fonts[2]);
		canvas.loadSprite(0, 2130706448);
		canvas.loadSprites(4, 2, 2130706480);
		canvas.loadSprites(6, 2, 2130706496);
		canvas.loadSprites(8, 2, 2130706512);
		canvas.loadSprites(10, 2, 2130706528);
		canvas.loadSprite(12, 2130706532);
		canvas.loadSprite(13, 2130706536);
		canvas.resizeLayer(canvas.width, canvas.height);
		int w = canvas.width;
		int h = canvas.height;
		Rect2 accept = new Rect2(0, h - canvas.spriteHeight(12), canvas.spriteWidth(12), h);
		Rect2 back = new Rect2(w - canvas.spriteWidth(13), h - canvas.spriteHeight(13), w, h);
		BaseScreen.screenZoneRects = new Rect2[] {new Rect2(0, 0, w, h)};
		BaseScreen.bothKeyRects = new Rect2[] {accept, back};
		BaseScreen.leftKeyRects = new Rect2[] {accept};
		BaseScreen.rightKeyRects = new Rect2[] {back};
		BaseScreen.star = new RegularPolygon();

		// the sound list in SoundTable order, with each placeholder's length in milliseconds
		audio.sourceIds = new int[] {2130706432, 2130706448, 2130706464, 2130706480, 2130706496, 2130706512,
				2130706517, 2130706519, 2130706528, 2130706544, 2130706560, 2130706576, 2130706688};
		audio.durations = new long[] {2011, 3996, 3996, 3996, 3996, 3996, 3996, 3996, 3004, 3004, 3004, 496, 1488};
		audio.count = audio.sourceIds.length;
		audio.soundOn = true;

		byId[2] = new IntroScreen();
		byId[3] = new MainMenuScreen();
		byId[4] = new MenuScreen();
		Stage table = new Stage();
		byId[5] = table;
		byId[6] = world = new GameScreen();
		byId[7] = new NameEntryScreen();
		if (records.open(scoreSection, 0)) {
			table.readScores();
		}
		records.close();

		audio.play(1, 0);
		show(2);
	}

	/** Runs one frame: the screen's logic and painting, then the transition. */
	final void update() {
		ticks++;
		current.update();
		canvas.endLayer();
		current.refresh();
		current.frameCount++;
		fullRedraw = false;
		RegularPolygon star = BaseScreen.star;
		if (star.moving) {
			star.radius *= star.growth;
			star.angle += star.spin;
			for (int i = 0; i < star.sides; i++) {
				double angle = Math.toRadians(star.angle + i * star.angleStep);
				double radius = star.radius * star.radiusRatios[i & 1];
				star.cornerX[i] = (int) (star.centerX + Math.cos(angle) * radius);
				star.cornerY[i] = (int) (star.centerY + Math.sin(angle) * radius);
			}
			// closing ends once the star's inner corners pass the screen's corners
			double cover = Math.sqrt(star.centerX * star.centerX + star.centerY * star.centerY);
			if (star.growth > 1.0 ? star.radius * star.radiusRatios[0] > cover : star.radius < 1.0) {
				star.moving = false;
				if (star.changesScreen) {
					star.changesScreen = false;
					BaseScreen.showNextScreen();
					star.open();
				}
			}
		}
	}

	/** Leaves the current screen: it resets and drops its touch listener. */
	final void leave() {
		current.reset();
		controller.clearTouchListener();
	}

	final void show(int id) {
		current = byId[id];
		current.screenState = 0;
		current.start();
	}

	/** Pauses the current screen. */
	final void pauseCurrent() {
		if (current != null) {
			current.onHide();
		}
	}

	/** Resumes the current screen, which then paints itself whole again. */
	final void resumeCurrent() {
		if (current != null) {
			current.onShow();
		}
		fullRedraw = true;
	}

	final void destroy() {
		for (int i = 0; i < byId.length; i++) {
			if (byId[i] != null) {
				byId[i].onDestroy();
			}
		}
		audio.clear();
	}

	/** Lets the mixer play several sounds at once. */
	static void enableMixing() {
		audio.mixing = true;
	}
}
