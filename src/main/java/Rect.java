/**
 * Box with double edges, used for walls and collision boxes.
 */
final class Rect {
	double left;
	double top;
	double right;
	double bottom;

	Rect(double left, double top, double right, double bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/** The box moved to the point (x, y). */
	Rect(double x, double y, Rect box) {
		this(x + box.left, y + box.top, x + box.right, y + box.bottom);
	}

	/** True when the two boxes overlap. */
	final boolean intersects(Rect other) {
		return left < other.right && other.left < right && top < other.bottom && other.top < bottom;
	}
}
