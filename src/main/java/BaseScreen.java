/*
 * Shared screen plumbing: builds menus, panels and grid-line frames, keeps a list of running
 * animations, and starts the star transition before a screen change. A subclass adds components
 * with addAnimation, steps them with stepAnimations and paints them with paintAnimations; the
 * shown screens skip both while star.moving is true. The fonts, rectangle arrays and
 * star are static, shared by every screen, and must be assigned before use, since
 * releaseResources nulls them and changeScreen and flushIfDirty dereference star. showMessage
 * must run before paintMessage, which reads the wrapped lines that reset clears.
 */
import java.util.Vector;

abstract class BaseScreen extends GameBase {
	int frameCount = 0;
	/** 0 while the screen runs, 3 while its quit question is shown. */
	int screenState;
	/** True while the screen's own menu is open. */
	boolean inMenu;
	static int[] spareBuffer;
	static boolean suspended;
	static boolean showExtra;
	
	static int counter;
	static int timer;
	static int cursor;
	static int offset;
	static int limit;
	
	/** Style indexes passed to single-label menu items. */
	static final int[] buttonStyle = {6, 7};
	/** Style indexes passed to menu items with options. */
	static final int[] optionStyle = {8, 9};

	/** Last grid drawn by {@link #drawGrid(int, int, int)}. */
	static int gridStart;
	static int gridGap;
	static int gridCount;

	private Vector animations = new Vector();
	public static TextRenderer[] fonts;

	private static int[] screenZoneIds = {3};
	public static Rect2[] screenZoneRects;
	
	static int[] optionsZoneIds = {8};
	static Rect2[] optionsZoneRects;
	
	/** Star started by {@link #changeScreen(int)}; screens pause their animations while it moves. */
	static RegularPolygon star;
	
	/** Wrapped lines of the current message. */
	private Label[] messageLines;
	
	/** True if the left soft key image is drawn. */
	private boolean leftKey;
	/** True if the right soft key image is drawn. */
	private boolean rightKey;
	
	/** Ids used when both soft keys are shown. */
	private static int[] bothKeyIds = {8, 9};
	static Rect2[] bothKeyRects;
	
	/** Ids used when only the left soft key is shown. */
	private static int[] leftKeyIds = {8};
	static Rect2[] leftKeyRects;
	
	/** Ids used otherwise. */
	private static int[] rightKeyIds = {9};
	static Rect2[] rightKeyRects;

	/** Remember the given screen and start the star animation. */
	public static void changeScreen(int screen) {
		// The deadline is pushed to the largest int so tick-based timeouts, such as the one in
		// Stage.update, cannot fire while the transition runs; the target screen is kept in
		// nextScreen for showNextScreen.
		GameBase.deadline = Integer.MAX_VALUE;
		GameBase.nextScreen = screen;
		// close ends by setting moving to true, which makes flushIfDirty repaint on every
		// update and makes the screens stop stepping their animations and reading input while it
		// stays true.
		star.changesScreen = true;
		star.close();
	}
	
	/** Show the remembered screen. */
	public static void showNextScreen() {
		showScreen(GameBase.nextScreen);
	}

	/** Leave the current screen and show the given one. */
	public static void showScreen(int screen) {
		screens.leave();
		screens.show(screen);
	}
	
	/**
	 * Create a menu of the given height, centred vertically.
	 * @param y Passed on to the menu.
	 * @param h Height of menu.
	 * @param listener Event listener for menu.
	 * @return New Menu object.
	 */
	protected static Menu createMenu(int y, int h, MixerListener listener) {
		// Equal margins above and below: with a 320-pixel canvas and h = 192, margin is 64 and the
		// menu spans rows 64 to 256; if h exceeds the canvas height the margin goes negative.
		int margin = (canvas.height - h) >> 1;
		return createMenuSized(y, margin, canvas.height - margin, listener);
	}
	
	/**
	 * Create a menu between the given rows.
	 * @param y Passed on to the menu.
	 * @param top Top of menu.
	 * @param bottom Bottom of menu.
	 * @param listener Event listener for menu.
	 * @return New Menu object.
	 */
	protected static Menu createMenuSized(int y, int top, int bottom, MixerListener listener) {
		// Every menu uses font 2 and the same fixed style arrays, so fonts must be
		// assigned before any menu is made.
		return new Menu(y, canvas.centerX, top, bottom, fonts[2], 
				new int[] {10, 11, 10, 11}, new int[] {7, 7, 5, 5}, canvas.scaleY(20), listener);
	}
	
	/**
	 * Build a panel between rows <code>y1</code> and <code>y2</code>, rounded to whole
	 * grid lines: a scroller showing <code>title</code> and a one-item menu below it
	 * labelled <code>body</code>.
	 * 
	 * @param y1 Top of panel.
	 * @param y2 Bottom of panel.
	 * @param listener Listener for menu and scroller.
	 */
	protected final void buildPanel(Label title, Label body, int y1, int y2, MixerListener listener) {
		// The height is rounded up to whole lines of canvas.scaled(4) pixels and re-centred on the
		// old middle: y1 = 10, y2 = 31 and lineH = 4 give middle 20, height 21, 6 lines, height
		// 24, so y1 becomes 8 and y2 becomes 32.
		int middle = (y1 + y2) >> 1;
		int height = y2 - y1;
		int lineH = canvas.scaled(4);
		int lines = ((height - 1) / lineH + 1);
		height = lines * lineH;
		y1 = middle - (height >> 1);
		y2 = y1 + height;
		
		controller.clearZones();
		
		int gap = canvas.scaled(6);
		// The menu is a strip gap pixels tall ending scaleY(50) above the rounded bottom.
		Menu menu = createMenuSized(3, y2 - canvas.scaleY(50) - gap, y2 - canvas.scaleY(50), listener);
		menu.add(new MenuItem(body, buttonStyle));
		menu.select(0);
		
		// The scroller runs from scaleY(50) below the top to scaleY(80) plus gap above the bottom,
		// so it ends scaleY(30) above the top of the menu strip.
		Rect2 rect = new Rect2(canvas.scaleX(80), y1 + canvas.scaleY(50), 
				canvas.scaleX(400), y2 - canvas.scaleY(80) - gap);
		FancyScroller scroller = new FancyScroller(title, fonts[2], fonts[2], rect, 
				new int[] {10, 11, 10, 11}, new int[] {2, 2, 0, 0}, canvas.scaleY(20), listener);
		controller.allocateZoneHistory();
		if (canvas.canDraw()) {
			// The frame is drawn over the rounded span, so its lines match the whole-line height
			// computed above.
			drawGridAt(y1, y2 - y1);
		}
		
		addAnimation(menu);
		addAnimation(scroller);
		// Forcing a full redraw and flushing at once paints the new components without waiting for
		// the next update.
		fullRedraw = true;
		flushIfDirty();
	}
	
	/**
	 * Add a moving component to the screen.
	 * @param anim Object to use for animation.
	 */
	protected final void addAnimation(Animation anim) {
		animations.addElement(anim);
		controller.requestRepaint();
	}
	
	/**
	 * Draw grid-lines covering <code>size</code> pixels, centered in the screen.
	 */
	protected static void drawCenteredGrid(int size) {
		int lineH = canvas.scaled(4);
		// size is rounded up to whole lines: size 30 with lineH 4 gives 8 lines and width 32, so
		// the grid starts at (height - 32) / 2.
		int width = ((size - 1) / lineH + 1) * lineH;
		drawGrid((canvas.height - width) >> 1, lineH, ((size - 1) / lineH + 1));
	}
	
	/**
	 * Draw grid-lines covering <code>size</code> pixels, starting at <code>x</code>.
	 */
	protected static void drawGridAt(int x, int size) {
		int lineH = canvas.scaled(4);
		drawGrid(x, lineH, ((size - 1) / lineH + 1));
	}
	
	/**
	 * Draw <code>count</code> grid lines starting at <code>x</code>, <code>gap</code>
	 * pixels apart. The first and last lines use image 4, the others image 5.
	 */
	static void drawGrid(int x, int gap, int count) {
		canvas.resetGraphics();
		
		gridStart = x;
		gridGap = gap;
		gridCount = count;
		
		int rows = gridCount;
		// The first and last lines are drawn outside the loop, so count - 2 middle lines follow;
		// with count 2 only the two end lines are drawn, gap pixels apart.
		canvas.drawImage(4, canvas.centerX, x, 24);
		canvas.drawImageTransformed(4, canvas.centerX, x, 20, 2);
		x += gap;
		for (int row = 0; row < rows - 2; row++) {
			canvas.drawImage(5, canvas.centerX, x, 24);
			canvas.drawImageTransformed(5, canvas.centerX, x, 20, 2);
			x += gap;
		}
		canvas.drawImageTransformed(4, canvas.centerX, x, 24, 1);
		canvas.drawImageTransformed(4, canvas.centerX, x, 20, 3);
	}
	
	/**
	 * Step all animations and remove the finished ones from the list.
	 */
	protected final void stepAnimations() {
		// Each animation is stepped before its running flag is read; after removeElement the later
		// elements shift down by one, and pos-- makes the loop visit the element that moved into
		// the freed slot.
		for (int pos = 0; pos < animations.size(); pos++) {
			Animation anim = ((Animation) animations.elementAt(pos));
			anim.step();
			if (!anim.running) {
				animations.removeElement(anim);
				pos--;
			}
		}
	}
	
	/**
	 * Register the whole-screen touch zone.
	 */
	public static void setScreenZone() {
		controller.clearZones();
		controller.addZones(screenZoneIds, screenZoneRects);
		controller.allocateZoneHistory();
	}
	
	/**
	 * Register the touch zone of the in-game options button.
	 */
	protected static void setOptionsZone() {
		controller.clearZones();
		controller.addZones(optionsZoneIds, optionsZoneRects);
		controller.allocateZoneHistory();
	}
	
	/**
	 * If the scene is dirty or the star is running, flush to screen.
	 */
	public static void flushIfDirty() {
		// Repaints while the star transition moves even if nothing is dirty, so the
		// transition keeps moving on every update.
		if (fullRedraw || star.moving) {
			canvas.repaint();
			canvas.serviceRepaints();
		}
	}

	/** Prepare the overlay drawn behind a screen. */
	public static void showBanner(int slot, int image) {
		// Does nothing when canDraw is false, so fullRedraw is only set when the overlay was
		// really prepared.
		if (canvas.canDraw()) {
			canvas.loadSprite(slot, image);
			canvas.resetGraphics();
			canvas.drawSprite(slot, 0, 0);
			canvas.fillOverlay(slot);
			canvas.overlayAlpha = 175;
			fullRedraw = true;
		}
	}
	
	/**
	 * Paint all animations, marking them dirty first when the whole scene is redrawn.
	 */
	protected final void paintAnimations() {
		for (int pos = 0; pos < animations.size(); pos++) {
			Animation anim = ((Animation) animations.elementAt(pos));
			// On a full redraw every animation is marked dirty so each repaints over the cleared
			// background; fullRedraw itself is not cleared here.
			if (fullRedraw) {
				anim.markDirty();
			}
			anim.paint();
		}
	}
	
	/**
	 * Wrap the message and choose which soft keys are shown.
	 */
	public final void showMessage(Label message, boolean select, boolean back) {
		leftKey = select;
		rightKey = back;
		// The message is wrapped to canvas.scaleX(340) pixels in the current font and kept
		// for paintMessage.
		messageLines = message.wrap(canvas.scaleX(340), canvas.currentFont);
		controller.clearZones();
		// When neither key is shown, the right-key rectangles are still registered, because the
		// last branch covers every case without select.
		if (select && back) {
			controller.addZones(bothKeyIds, bothKeyRects);
		} else if (select) {
			controller.addZones(leftKeyIds, leftKeyRects);
		} else {
			controller.addZones(rightKeyIds, rightKeyRects);
		}
		controller.allocateZoneHistory();
	}
	
	/**
	 * Paint the background, the wrapped message and the soft key images.
	 */
	protected final void paintMessage() {
		// Needs the lines from showMessage; after reset they are null and messageLines.length throws.
		canvas.repaint();
		canvas.resetGraphics();
		canvas.setColor(0xFF291050);
		canvas.fillRect(0, 0, canvas.width, canvas.height);
		canvas.setFont(fonts[2]);
		// The frame height is the wrapped lines times the row height plus scaleY(80): three
		// 20-pixel lines with scaleY(80) at 80 give 140, which drawCenteredGrid rounds up to whole grid
		// lines.
		drawCenteredGrid(messageLines.length * canvas.currentFont.height + canvas.scaleY(80));
		canvas.drawLabels(messageLines, canvas.centerX, canvas.centerY, 3, 0, messageLines.length);

		// The soft key images sit in the bottom corners, image 12 at the left edge and image 13 at
		// the right edge.
		if (leftKey) {
			canvas.drawImage(12, 0, canvas.height, 36);
		}
		if (rightKey) {
			canvas.drawImage(13, canvas.width, canvas.height, 40);
		}
	}
	
	/** 
	 * Reset logic shared by screens when moving to a new screen. 
	 */
	public void reset() {
		// Clears the controller and every animation so nothing from the previous screen is stepped
		// or painted, and restarts frameCount at 0.
		controller.clearZones();
		animations.removeAllElements();
		messageLines = null;
		frameCount = 0;
	}
	
	/** Build the screen when it is shown. */
	public abstract void start();

	/** Run one frame of the screen's logic: its components, unless the transition shows. */
	public void update() {
		flushIfDirty();
		if (!star.moving) {
			stepAnimations();
		}
	}

	/** Paint one frame of the screen: its components, unless the transition shows. */
	public void refresh() {
		if (!star.moving) {
			paintAnimations();
		}
	}

	/** Called when the program resumes. */
	public void onShow() {
	}

	/** Called when the program pauses. */
	public void onHide() {
	}

	/** Called when the program ends. */
	public void onDestroy() {
	}

	/*
	 * The callbacks of MixerListener for the screens that implement it; each reports the event as
	 * not handled unless the screen overrides it.
	 */
	public void onPointerPressed(Event event) {
	}

	public void onPointerDragged(Event event) {
	}

	public void onPointerReleased(Event event) {
	}

	public boolean onOptionChanged(int code) {
		return false;
	}

	public boolean onButtonPressed(Menu menu, int code) {
		return false;
	}

	public boolean onKeyReleased(int code) {
		return false;
	}

	public boolean update2() {
		return false;
	}

	/** Clear all cached resources. */
	public static void releaseResources() {
		// Afterwards changeScreen, flushIfDirty and any code reading fonts or the rectangle
		// arrays throw NullPointerException until these are assigned again.
		fonts = null;
		star = null;
		screenZoneRects = null;
		optionsZoneIds = null;
		optionsZoneRects = null;
		bothKeyIds = null;
		bothKeyRects = null;
		leftKeyIds = null;
		leftKeyRects = null;
		rightKeyIds = null;
		rightKeyRects = null;
	}
}
