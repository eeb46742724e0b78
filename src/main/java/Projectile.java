/**
 * An enemy of the waves: it ages each tick and moves while the power item has no charge.
 */
abstract class Projectile extends AnchoredSprite {
	/** Appear effect: efecto3.png, one row of 4 frames. */
	static int[][] shotFrames = {{0, 1, 2, 3}};
	static int[] shotTiles = {94, 95, 96, 97};

	/** Ticks lived; hits are ignored while 20 or less. */
	int age;
	/** 1 when moving right, -1 when moving left. */
	int heading;

	Projectile(double x, double y, int[][] frames, int[] tiles, Rect bounds) {
		super(x, y, 0, frames, tiles, bounds);
	}

	/**
	 * @param tile sprite slot the turret showed; slots below 107 face right.
	 */
	Projectile(double x, double y, int[][] frames, int[] tiles, Rect bounds, int tile) {
		this(x, y, frames, tiles, bounds);
		heading = tile < 107 ? 1 : -1;
	}

	abstract void move();

	/** Moves the given distance along the heading and turns back at a wall. */
	final void advance(double distance) {
		x += heading * distance;
		double diffX = heading > 0
			? world.grid.distanceToLeftWall(new Rect(x, y, bounds))
				: world.grid.distanceToRightWall(new Rect(x, y, bounds));
		if (diffX != 0.0) {
			x += diffX;
			heading = -heading;
		}
	}
}
