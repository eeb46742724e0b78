/**
 * Enemy that slowly homes on the player through the walls.
 */
final class Vec2 extends Projectile {
	/**
	 * Each axis steps 0.6 only while the player is more than 0.6 away on it, so the enemy never
	 * overshoots; at 0.4 apart that axis stays put.
	 */
	private static int[][] poses = {{0, 1, 2, 3, 4, 5}};
	private static int[] images = {159, 160, 161, 162, 163, 164};
	private static Rect box = new Rect(-14, -10, 14, 10);

	Vec2(double x, double y) {
		super(x, y, poses, images, box);
	}

	final void move() {
		Player2 player = world.player;
		if (player.x > x + 0.6) {
			x += 0.6;
		} else if (player.x < x - 0.6) {
			x -= 0.6;
		}
		if (player.y > y + 0.6) {
			y += 0.6;
		} else if (player.y < y - 0.6) {
			y -= 0.6;
		}
		advanceFrame();
	}
}
