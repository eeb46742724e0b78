import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The renderer. Screens draw into an off-screen buffer the size of the display, or into the layer
 * (sprite slot 175) that holds a screen's fixed picture; flush shows the buffer on the view with
 * the star transition painted over it. Sprites are kept in numbered slots loaded from ImageTable
 * ids. Sizes are given for a 480 x 800 screen and scaled to the real one.
 */
final class Canvas extends GameBase {
	/** Slot of the off-screen layer. */
	static final int LAYER = 175;

	int width;
	int height;
	int centerX;
	int centerY;
	/** Pixels per unit of the 480-wide design. */
	double scale = 1.0;
	/** 0 when the screen is too small to play on. */
	int frames;
	/** False when the screen is held in the wrong orientation. */
	boolean ready;
	/** Set by repaint: the layer is copied into the buffer at the next serviceRepaints. */
	boolean redraw;
	/** Frames left that enable mixing after a resume. */
	int pendingFrames;
	Image buffer;
	Image[] sprites = new Image[LAYER + 1];
	/** Slot the clip was last taken from, -1 for none. */
	int clipId = -1;
	/** Opacity of the veil that fillOverlay lays over a banner. */
	int overlayAlpha = 175;
	TextRenderer currentFont;

	/** 0 while drawing into the buffer, 1 while drawing into the layer. */
	private int state;
	private Graphics graphics;
	private Image veil;
	/** Font of the main loop's messages. */
	private final TextRenderer messageFont = new TextRenderer(Font.SIZE_MEDIUM, Font.STYLE_PLAIN, 0xFFFFFFFF);

	final void init() {
		resize(controller.getWidth(), controller.getHeight());
		load();
	}

	/** Creates the screen buffer for the current size. */
	final void load() {
		buffer = Image.createImage(width, height);
		setState(0);
	}

	/**
	 * Takes the new screen size; a screen under 240 x 320 has no frames and a landscape one is not
	 * ready. A changed size drops the buffer, which the main loop then loads again.
	 */
	final void resize(int w, int h) {
		if (w == width && h == height && buffer != null) {
			return;
		}
		width = w;
		height = h;
		centerX = w / 2;
		centerY = h / 2;
		scale = w / 480.0;
		frames = w >= 240 && h >= 320 ? 1 : 0;
		ready = h >= w;
		buffer = null;
		fullRedraw = true;
	}

	final int getState() {
		return state;
	}

	/** Selects the buffer (0) or the layer (1) as the target of the drawing calls. */
	final void setState(int target) {
		state = target;
		Image image = target == 1 ? sprites[LAYER] : buffer;
		graphics = image == null ? null : image.getGraphics();
		if (graphics != null && currentFont != null) {
			graphics.setFont(currentFont.font);
		}
	}

	final boolean canDraw() {
		return buffer != null && beginLayer();
	}

	final boolean beginLayer() {
		if (sprites[LAYER] == null) {
			return false;
		}
		setState(1);
		return true;
	}

	final void endLayer() {
		setState(0);
	}

	final void resizeLayer(int w, int h) {
		sprites[LAYER] = Image.createImage(Math.max(w, 1), Math.max(h, 1));
		setState(state);
	}

	final void repaint() {
		redraw = true;
	}

	/** Copies the layer into the buffer when a repaint was asked for, and draws into the buffer. */
	final void serviceRepaints() {
		endLayer();
		if (redraw && graphics != null && sprites[LAYER] != null) {
			resetGraphics();
			graphics.drawImage(sprites[LAYER], 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** Shows the buffer with the star transition over it. */
	static void flush() {
		Canvas c = canvas;
		if (c.buffer == null || controller.suspended || c.frames == 0 || !c.ready) {
			return;
		}
		Graphics g = controller.getGraphics();
		g.setClip(0, 0, c.width, c.height);
		g.drawImage(c.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		RegularPolygon star = BaseScreen.star;
		if (star != null && (star.moving || star.growth > 1.0)) {
			g.setColor(star.color & 0xFFFFFF);
			if (!star.moving) {
				g.fillRect(0, 0, c.width, c.height);
			} else {
				for (int t = 0; t < star.triangles.length; t++) {
					int[] corner = star.triangles[t];
					g.fillTriangle(star.cornerX[corner[0]], star.cornerY[corner[0]], star.cornerX[corner[1]],
							star.cornerY[corner[1]], star.cornerX[corner[2]], star.cornerY[corner[2]]);
				}
			}
		}
		controller.flushGraphics();
	}

	/** Shows a message of the main loop straight on the view, leaving the buffer as it is. */
	final void showMessage(Label message) {
		Graphics g = controller.getGraphics();
		int w = controller.getWidth();
		int h = controller.getHeight();
		g.setClip(0, 0, w, h);
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		TextRenderer font = messageFont;
		Label[] lines = message.wrap(w * 9 / 10, font);
		g.setFont(font.font);
		g.setColor(0xFFFFFF);
		int y = (h - lines.length * font.height) / 2;
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i].getValue(), w / 2, y, Graphics.TOP | Graphics.HCENTER);
			y += font.height;
		}
		controller.flushGraphics();
	}

	final void resetGraphics() {
		if (graphics != null) {
			graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
			resetClip();
			graphics.setColor(0);
		}
	}

	final void setColor(int color) {
		graphics.setColor(color & 0xFFFFFF);
	}

	/** Fills the box between the given edges. */
	final void fillRect(int left, int top, int right, int bottom) {
		graphics.fillRect(left, top, right - left, bottom - top);
	}

	/** Draws a line between two points given in design units. */
	final void drawLine(int x1, int y1, int x2, int y2) {
		graphics.drawLine(scaled(x1), scaled(y1), scaled(x2), scaled(y2));
	}

	/** Clips drawing to the box between the given edges. */
	final void setClip(int left, int top, int right, int bottom) {
		graphics.setClip(left, top, right - left, bottom - top);
	}

	final void resetClip() {
		clipId = -1;
		Image target = state == 1 ? sprites[LAYER] : buffer;
		graphics.setClip(0, 0, target.getWidth(), target.getHeight());
	}

	final void loadSprite(int slot, int resource) {
		try {
			sprites[slot] = Image.createImage(ImageTable.getImagePath(resource));
		} catch (Exception e) {
			sprites[slot] = null;
		}
	}

	/** Cuts the image strip of the resource into count frames of equal width, from slot first on. */
	final void loadSprites(int first, int count, int resource) {
		loadSprite(first, resource);
		Image strip = sprites[first];
		if (strip == null) {
			return;
		}
		int frameWidth = strip.getWidth() / count;
		for (int i = 0; i < count; i++) {
			sprites[first + i] = Image.createImage(strip, i * frameWidth, 0, frameWidth, strip.getHeight(), 0);
		}
	}

	final void unloadSprite(int slot) {
		sprites[slot] = null;
	}

	/** Unloads the slots from first to last, both included. */
	final void unloadSprites(int first, int last) {
		for (int slot = first; slot <= last; slot++) {
			sprites[slot] = null;
		}
	}

	final int spriteWidth(int slot) {
		return sprites[slot] == null ? 0 : sprites[slot].getWidth();
	}

	final int spriteHeight(int slot) {
		return sprites[slot] == null ? 0 : sprites[slot].getHeight();
	}

	final void drawSprite(int slot, int x, int y) {
		drawImage(slot, x, y, Graphics.TOP | Graphics.LEFT);
	}

	final void drawImage(int slot, int x, int y, int anchor) {
		if (sprites[slot] != null) {
			graphics.drawImage(sprites[slot], x, y, anchor);
		}
	}

	final void drawImageTransformed(int slot, int x, int y, int anchor, int transform) {
		Image image = sprites[slot];
		if (image != null) {
			graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
		}
	}

	/** Draws a sprite centred on a point given in design units. */
	final void drawSpriteCentered(int slot, int x, int y) {
		drawImage(slot, scaled(x), scaled(y), Graphics.HCENTER | Graphics.VCENTER);
	}

	/** Lays a veil of overlayAlpha over the area of the sprite in the slot. */
	final void fillOverlay(int slot) {
		int w = spriteWidth(slot);
		int h = spriteHeight(slot);
		if (w == 0 || h == 0) {
			return;
		}
		if (veil == null || veil.getWidth() != w || veil.getHeight() != h) {
			int[] argb = new int[w * h];
			for (int i = 0; i < argb.length; i++) {
				argb[i] = overlayAlpha << 24;
			}
			veil = Image.createRGBImage(argb, w, h, true);
		}
		graphics.drawImage(veil, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	final void setFont(TextRenderer font) {
		currentFont = font;
		if (graphics != null) {
			graphics.setFont(font.font);
		}
	}

	final int textWidth(Label text) {
		return currentFont.font.stringWidth(text.getValue());
	}

	final void drawLabel(Label text, int x, int y) {
		drawLabelAnchored(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** Draws a text with an image anchor: VCENTER is allowed and centres it on y. */
	final void drawLabelAnchored(Label text, int x, int y, int anchor) {
		int horizontal = anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= currentFont.height / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= currentFont.height;
		}
		graphics.setFont(currentFont.font);
		graphics.setColor(currentFont.foreground.color & 0xFFFFFF);
		graphics.drawString(text.getValue(), x, y, Graphics.TOP | (horizontal == 0 ? Graphics.LEFT : horizontal));
	}

	/** Draws count lines from first on as one block placed at (x, y) by the anchor. */
	final void drawLabels(Label[] lines, int x, int y, int anchor, int first, int count) {
		int blockHeight = count * currentFont.height;
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= blockHeight / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= blockHeight;
		}
		int horizontal = anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
		for (int i = first; i < first + count; i++) {
			drawLabelAnchored(lines[i], x, y, Graphics.TOP | horizontal);
			y += currentFont.height;
		}
	}

	final int scaled(int units) {
		return (int) (units * scale);
	}

	final int scaleX(int units) {
		return units * width / 480;
	}

	final int scaleY(int units) {
		return units * height / 800;
	}

	final int toWorld(int pixels) {
		return (int) (pixels / scale);
	}
}
