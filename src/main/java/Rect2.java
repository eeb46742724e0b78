/**
 * Box with int edges, used for touch zones and screen areas.
 */
final class Rect2 {
	int left;
	int top;
	int right;
	int bottom;

	Rect2(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
