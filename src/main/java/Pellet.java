/**
 * A pellet to collect; it does not move, so its box is kept in world coordinates.
 */
final class Pellet extends AnchoredSprite {
	private static int[][] poses = {{0}};
	private static int[] images = {53};
	private static Rect box = new Rect(-8, -8, 8, 8);

	Pellet(double x, double y) {
		super(x, y, 0, poses, images, box);
		bounds = new Rect(x, y, box);
	}

	/** Draws the pellet into the selected level layer. */
	final void spawn() {
		canvas.drawSprite(53, (int) ((x - anchorX) * canvas.scale), (int) ((y - anchorY) * canvas.scale));
	}
}
