/**
 * The pellets of a level; one of them at a time is the special pellet, which blinks.
 */
final class Bullets extends Entity {
	/** The special pellet, null when none is chosen. */
	private Pellet current;

	/**
	 * @return the special pellet, chosen at random when none is chosen yet, or null when no
	 *         pellet is left.
	 */
	final Pellet special() {
		if (current == null && items.size() > 0) {
			current = (Pellet) items.elementAt(controller.nextRandomInt(items.size()));
		}
		return current;
	}

	/** Removes the pellet; when it was the special one the next is chosen among the rest. */
	final void remove(int index) {
		Object pellet = items.elementAt(index);
		removeAt(index);
		if (pellet == current) {
			current = null;
			special();
		}
	}

	/** Draws the special pellet into the selected level layer, blinking. */
	final void draw() {
		Pellet pellet = special();
		if (pellet != null) {
			canvas.drawSprite((ticks & 4) == 0 ? 52 : 53, (int) ((pellet.x - pellet.anchorX) * canvas.scale),
					(int) ((pellet.y - pellet.anchorY) * canvas.scale));
		}
	}
}
