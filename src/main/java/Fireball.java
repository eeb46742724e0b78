/**
 * Enemy that bounces along the floors and turns at walls.
 */
final class Fireball extends Projectile {
	private static int[][] poses = {{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19}};
	private static int[] images = {116, 117, 118, 119, 120, 121, 122, 123, 124, 125,
		126, 127, 128, 129, 130, 131, 132, 133, 134, 135};
	private static Rect box = new Rect(-10, -12, 10, 12);

	private double verticalSpeed;

	Fireball(double x, double y, int tile) {
		super(x, y, poses, images, box, tile);
	}

	final void move() {
		// Gravity 0.6; landing on a floor bounces up at speed 10, a ceiling stops the rise.
		verticalSpeed += 0.6;
		y += verticalSpeed;
		double diffY;
		if (verticalSpeed > 0.0) {
			diffY = world.grid.distanceToTopWall(new Rect(x, y, bounds));
			if (diffY != 0.0) {
				verticalSpeed = -10.0;
			}
		} else {
			diffY = world.grid.distanceToBottomWall(new Rect(x, y, bounds));
			if (diffY != 0.0) {
				verticalSpeed = 0.0;
			}
		}
		y += diffY;

		advance(3);
		advanceFrame();
	}
}
