/**
 * Enemy that flies level, turns at walls and drifts toward the player's height.
 */
final class Missile extends Projectile {
	private static int[][] poses = {{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}};
	private static int[] images = {149, 150, 151, 152, 153, 154, 155, 156, 157, 158};
	private static Rect box = new Rect(-11, -11, 11, 11);

	Missile(double x, double y, int tile) {
		super(x, y, poses, images, box, tile);
	}

	final void move() {
		// The gap to the player's height is clamped to one unit, so the missile drifts at most 1
		// per frame; a gap of 5 moves it 1.
		double dy = world.player.y - y;
		if (dy > 1.0) {
			dy = 1.0;
		} else if (dy < -1.0) {
			dy = -1.0;
		}
		y += dy;
		// Like Fireball, a downward move is checked with distanceToTopWall and an upward one with
		// distanceToBottomWall.
		y += dy > 0.0
			? world.grid.distanceToTopWall(new Rect(x, y, bounds))
				: world.grid.distanceToBottomWall(new Rect(x, y, bounds));

		advance(4);
		// Frames advance only on even ticks, so the animation plays at half speed.
		if ((GameBase.ticks & 1) == 0) {
			advanceFrame();
		}
	}
}
