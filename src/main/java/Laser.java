/**
 * Enemy that steers toward the player, tracking either its height or its
 * horizontal position, and bounces off walls.
 */
final class Laser extends Projectile {
	/** Animation frames. */
	private static int[][] poses = {{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}};
	/** Bounding box. */
	private static Rect box = new Rect(-12, -6, 12, 6);
	/** Image indexes. */
	private static int[] images = {0x88, 0x89, 0x8a, 0x8b, 0x8c, 0x8d, 0x8e, 0x8f, 
		0x90, 0x91, 0x92, 0x93, 0x94};
	
	/**
	 * True while steering toward the player's height, false while steering
	 * toward its horizontal position.
	 */
	private boolean vertical;
	/**
	 * Horizontal speed.
	 */
	private double horizontalSpeed;
	/**
	 * Vertical speed.
	 */
	private double verticalSpeed;
	/**
	 * Damping of the vertical speed.
	 */
	private double damping;
	/**
	 * Speed limit; the horizontal limit is four times this.
	 */
	private double maxSpeed;
	/**
	 * Age divisor that raises the speed limit over time.
	 */
	private double distanceScale;

	public Laser(double x, double y, int tile) {
		super(x, y, poses, images, box, tile);
		vertical = true;
		horizontalSpeed = 0.0;
		verticalSpeed = 0.0;
		damping = 0.94 + controller.nextRandomDouble() * 0.03;	// between 0.94 and 0.97 for variance
		// Both limits scale with world.speedFactor: a factor of 0.5 gives maxSpeed 4 and
		// distanceScale 200; maxSpeed is capped at 6 and distanceScale kept at 100 or more.
		maxSpeed = Math.min((2.0 / world.speedFactor), 6.0);
		distanceScale = Math.max(400.0 * world.speedFactor, 100.0);
	}
	
	/**
	 * Steer toward the player along one axis while damping the other, bounce
	 * off walls and switch axis after a bounce or when level with the player.
	 */
	public final void move() {
		// The laser stays still for its first 30 ticks of age.
		if (age <= 30) {
			return;
		}
		// The limit grows with age until it would reach 12: with distanceScale 400, age 2000 gives
		// 5, which replaces a limit of 2.
		double distance = age / distanceScale;
		if (distance > maxSpeed && distance < 12.0) {
			maxSpeed = distance;
		}
		Player2 player = world.player;
		double maxV = maxSpeed * 4.0;
		double dh;
		double dy;
		double dx;
		if (vertical) {
			dh = player.y - y;
			// While tracking height, the vertical speed is damped and pulled toward the player by
			// dh/500 while the horizontal speed decays by 0.9 per call; the other branch swaps the
			// roles with a pull of dh/300 and damping 0.97.
			dy = verticalSpeed = verticalSpeed * damping
					+ dh / 500.0;
			dx = horizontalSpeed *= 0.9;
		} else {
			dh = player.x - x;
			dx = horizontalSpeed = horizontalSpeed * 0.97
					+ dh / 300.0;
			dy = verticalSpeed *= 0.9;
		}

		// Only this step is clamped; the stored speeds themselves can stay above the limit.
		if (dy > maxSpeed) {
			dy = maxSpeed;
		}
		if (dy < -maxSpeed) {
			dy = -maxSpeed;
		}
		
		if (dx > maxV) {
			dx = maxV;
		}
		if (dx < -maxV) {
			dx = -maxV;
		}
		
		// Wall bounce
		y += dy;
		// Moving down tests the top of a wall and moving up its bottom; a hit pushes the box out,
		// reverses the vertical speed and switches to horizontal tracking, and the horizontal
		// bounce below switches back to height tracking.
		double diffY = dy > 0.0 
			? world.grid.distanceToTopWall(new Rect(x, y, bounds)) 
				: world.grid.distanceToBottomWall(new Rect(x, y, bounds));
		if (diffY != 0.0) {
			y += diffY;
			verticalSpeed = -verticalSpeed;
			vertical = false;
		}
		
		x += dx;
		double diffX = dx > 0.0 
			? world.grid.distanceToLeftWall(new Rect(x, y, bounds)) 
				: world.grid.distanceToRightWall(new Rect(x, y, bounds));
		if (diffX != 0.0) {
			x += diffX;
			horizontalSpeed = -horizontalSpeed;
			vertical = true;
		}

		// Coming within 5 pixels of the player on the tracked axis flips the mode, which can undo
		// a switch made by a bounce in the same call.
		if (dh < 5 && dh > -5) {
			vertical = !vertical;
		}
		
		// Animates on even ticks while tracking height and on every tick while tracking
		// horizontally; the frame direction follows the sign of the horizontal speed.
		if ((GameBase.ticks & 1) == 0 || !vertical) {
			if (horizontalSpeed > 0.0) {
				rewindFrame();
			} else {
				advanceFrame();
			}
		}
	}
}
