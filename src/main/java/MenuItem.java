/**
 * One entry of a Menu: a button with one label, or an option that steps through its labels.
 */
final class MenuItem {
	Label[] labels;
	/** Sprite slots of the item's background, normal and selected. */
	int[] style;
	/** True for an on/off option, drawn without the step arrows. */
	boolean toggle;
	/** Index of the label shown. */
	int current;
	boolean option;
	/** Touch zone of the item, laid out by the menu. */
	Rect2 rect = new Rect2(0, 0, 0, 0);
	/** Code of the item's first label, counted across the whole menu. */
	int firstCode;

	MenuItem(Label label, int[] style) {
		this.labels = new Label[] {label};
		this.style = style;
	}

	MenuItem(Label[] labels, int[] style, boolean toggle, int current) {
		this.labels = labels;
		this.style = style;
		this.toggle = toggle;
		this.current = current;
		this.option = true;
	}
}
