/**
 * Wall rectangles used to push moving boxes back out of walls.
 */
final class Grid extends GameBase {
	/**
	 * Number of walls in use.
	 */
	int count;
	/**
	 * Bounding boxes used for collision detection.
	 */
	Rect[] walls;
	/**
	 * Sprite slots of the platform tiles (platfor.png), indexed by the tile ids of the layouts.
	 */
	static int[] tileSprites = {37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51};
	
	/**
	 * Return the left edge of the first wall overlapping the box minus the
	 * box's right edge.
	 * @return The offset, or 0.0 if no wall overlaps.
	 */
	public final double distanceToLeftWall(final Rect shifted) {
		// Walls are scanned in array order up to count and the first overlap wins; with count 0
		// every method returns 0.0. A box that entered from the left is moved back: wall left 100
		// and box right 108 give -8.
		for (int index = 0; index < count; index++) {
			if (walls[index].intersects(shifted)) {
				return walls[index].left - shifted.right;
			}
		}
		return 0.0;
	}
	
	/**
	 * Return the right edge of the first wall overlapping the box minus the
	 * box's left edge.
	 * @return The offset, or 0.0 if no wall overlaps.
	 */
	public final double distanceToRightWall(final Rect shifted) {
		// The mirror case: wall right 50 and box left 44 give 6, which pushes the box to the
		// right.
		for (int index = 0; index < count; index++) {
			if (walls[index].intersects(shifted)) {
				return walls[index].right - shifted.left;
			}
		}
		return 0.0;
	}
	
	/**
	 * Return the top edge of the first wall overlapping the box minus the
	 * box's bottom edge.
	 * @return The offset, or 0.0 if no wall overlaps.
	 */
	public final double distanceToTopWall(final Rect shifted) {
		// Used for boxes moving down, so adding the result lifts them back onto the wall's top
		// edge.
		for (int index = 0; index < count; index++) {
			if (walls[index].intersects(shifted)) {
				return walls[index].top - shifted.bottom;
			}
		}
		return 0.0;
	}

	/**
	 * Return the bottom edge of the first wall overlapping the box minus the
	 * box's top edge.
	 * @return The offset, or 0.0 if no wall overlaps.
	 */
	public final double distanceToBottomWall(final Rect shifted) {
		// Used for boxes moving up, so adding the result pushes them back below the wall's bottom
		// edge.
		for (int index = 0; index < count; index++) {
			if (walls[index].intersects(shifted)) {
				return walls[index].bottom - shifted.top;
			}
		}
		return 0.0;
	}
}
