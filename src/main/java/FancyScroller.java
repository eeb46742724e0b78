import javax.microedition.lcdui.Graphics;

/**
 * Shows a long text wrapped to a rectangle and scrolls it by dragging a finger over it. While it
 * is shown it takes the touch events; the other callbacks go on to the screen's listener.
 */
final class FancyScroller extends Animation implements MixerListener {
	private Label[] lines;
	/** Font of the first line and of the others. */
	private TextRenderer titleFont;
	private TextRenderer font;
	private Rect2 rect;
	/** Arrow sprites shown when there is more text above (0, 1) or below (2, 3). */
	private int[] arrows;
	private int[] arrowTransforms;
	private MixerListener listener;
	/** Pixels scrolled from the top. */
	int offset;
	private int maxOffset;
	/** Drag distance not yet applied, written by the touch callbacks. */
	private int drag;
	private int dragY = -1;

	FancyScroller(Label text, TextRenderer titleFont, TextRenderer font, Rect2 rect, int[] arrows,
			int[] arrowTransforms, int gap, MixerListener listener) {
		this.lines = text.wrap(rect.right - rect.left, font);
		this.titleFont = titleFont;
		this.font = font;
		this.rect = rect;
		this.arrows = arrows;
		this.arrowTransforms = arrowTransforms;
		this.listener = listener;
		maxOffset = Math.max(0, lines.length * font.height - (rect.bottom - rect.top));
		controller.setTouchListener(this);
	}

	final void step() {
		int moved = drag;
		drag -= moved;
		int next = Math.max(0, Math.min(maxOffset, offset + moved));
		if (next != offset) {
			offset = next;
			dirty = true;
		}
	}

	final void paint() {
		if (!dirty) {
			return;
		}
		dirty = false;
		// the layer holds the screen's picture, so it clears the old text
		canvas.setClip(rect.left, rect.top, rect.right, rect.bottom);
		canvas.drawSprite(Canvas.LAYER, 0, 0);
		int middle = (rect.left + rect.right) >> 1;
		int y = rect.top - offset;
		for (int i = 0; i < lines.length; i++) {
			canvas.setFont(i == 0 ? titleFont : font);
			canvas.drawLabelAnchored(lines[i], middle, y, Graphics.TOP | Graphics.HCENTER);
			y += font.height;
		}
		if (offset > 0) {
			canvas.drawImageTransformed(arrows[0], middle, rect.top, Graphics.TOP | Graphics.HCENTER, arrowTransforms[0]);
		}
		if (offset < maxOffset) {
			canvas.drawImageTransformed(arrows[2], middle, rect.bottom, Graphics.BOTTOM | Graphics.HCENTER, arrowTransforms[2]);
		}
		canvas.resetClip();
	}

	public final void onPointerPressed(Event event) {
		Point point = event.point();
		boolean inside = point.x >= rect.left && point.x <= rect.right && point.y >= rect.top && point.y <= rect.bottom;
		dragY = inside ? point.y : -1;
	}

	public final void onPointerDragged(Event event) {
		if (dragY >= 0) {
			int y = event.point().y;
			drag += dragY - y;
			dragY = y;
		}
	}

	public final void onPointerReleased(Event event) {
		dragY = -1;
	}

	public final boolean onOptionChanged(int code) {
		return listener.onOptionChanged(code);
	}

	public final boolean onButtonPressed(Menu menu, int code) {
		return listener.onButtonPressed(menu, code);
	}

	public final boolean onKeyReleased(int code) {
		return listener.onKeyReleased(code);
	}

	public final boolean update2() {
		return listener.update2();
	}
}
