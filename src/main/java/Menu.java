import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A column of menu items centred between two rows. Each item is a custom touch zone (id 19 and
 * up, in the order added); a touch selects the item and releasing it activates it: an option
 * steps to its next label (to its previous one when released on the left half of an item drawn
 * with arrows) and reports onOptionChanged, a button reports onButtonPressed. The code passed is
 * the index of the label shown, counted across all the labels of the menu.
 */
final class Menu extends Animation {
	/** Id of the first custom touch zone. */
	static final int FIRST_ZONE = 19;

	int x;
	int top;
	int bottom;
	/** Height of the column of items. */
	int height;
	int selected;
	private TextRenderer font;
	/** Arrow sprites: left normal, left selected, right normal, right selected. */
	private int[] arrows;
	private int[] arrowTransforms;
	private int gap;
	private MixerListener listener;
	private Vector items = new Vector();
	private int codes;
	/** Item under the finger since its press, -1 for none. */
	private int pressed = -1;

	Menu(int id, int x, int top, int bottom, TextRenderer font, int[] arrows, int[] arrowTransforms, int gap,
			MixerListener listener) {
		this.x = x;
		this.top = top;
		this.bottom = bottom;
		this.font = font;
		this.arrows = arrows;
		this.arrowTransforms = arrowTransforms;
		this.gap = gap;
		this.listener = listener;
	}

	/** Adds the item, registers its touch zone and lays the column out again. */
	final void add(MenuItem item) {
		item.firstCode = codes;
		codes += item.labels.length;
		items.addElement(item);
		controller.addZones(new int[] {FIRST_ZONE + items.size() - 1}, new Rect2[] {item.rect});
		int itemHeight = canvas.spriteHeight(item.style[0]);
		height = items.size() * (itemHeight + gap) - gap;
		int y = (top + bottom - height) >> 1;
		for (int i = 0; i < items.size(); i++) {
			MenuItem each = (MenuItem) items.elementAt(i);
			int halfWidth = canvas.spriteWidth(each.style[0]) >> 1;
			each.rect.left = x - halfWidth;
			each.rect.right = x + halfWidth;
			each.rect.top = y;
			each.rect.bottom = y + itemHeight;
			y += itemHeight + gap;
		}
		dirty = true;
	}

	final void select(int index) {
		selected = index;
		dirty = true;
	}

	/** Forgets a press made before this call, so only a new touch can activate an item. */
	final void close() {
		pressed = -1;
	}

	final void step() {
		int[] history = controller.zoneHistory;
		if (history == null) {
			return;
		}
		for (int i = 0; i < items.size() && i < history.length; i++) {
			if (history[i] == 1) {
				pressed = i;
				select(i);
			} else if (history[i] == 2 && pressed == i) {
				pressed = -1;
				activate((MenuItem) items.elementAt(i));
			}
		}
	}

	private void activate(MenuItem item) {
		dirty = true;
		if (item.option) {
			// A release left of the centre of an item drawn with arrows steps back to the previous label.
			int step = !item.toggle && controller.pointerX < x ? item.labels.length - 1 : 1;
			item.current = (item.current + step) % item.labels.length;
			listener.onOptionChanged(item.firstCode + item.current);
		} else {
			listener.onButtonPressed(this, item.firstCode);
		}
	}

	final void paint() {
		if (!dirty) {
			return;
		}
		dirty = false;
		canvas.setFont(font);
		for (int i = 0; i < items.size(); i++) {
			MenuItem item = (MenuItem) items.elementAt(i);
			int look = i == selected ? 1 : 0;
			int middle = (item.rect.top + item.rect.bottom) >> 1;
			canvas.drawImage(item.style[look], x, middle, Graphics.HCENTER | Graphics.VCENTER);
			canvas.drawLabelAnchored(item.labels[item.current], x, middle, Graphics.HCENTER | Graphics.VCENTER);
			if (item.option && !item.toggle) {
				canvas.drawImageTransformed(arrows[look], item.rect.left + gap, middle, Graphics.LEFT | Graphics.VCENTER,
						arrowTransforms[look]);
				canvas.drawImageTransformed(arrows[2 + look], item.rect.right - gap, middle,
						Graphics.RIGHT | Graphics.VCENTER, arrowTransforms[2 + look]);
			}
		}
	}
}
