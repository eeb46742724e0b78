/**
 * Regular polygon described by its corners and a list of triangles.
 */
final class RegularPolygon extends GameBase {
	/** true once the polygon has been set up. */
	boolean ready = false;
	/** number of sides. */
	int sides;
	/** number of triangles in this polygon. */
	private int triangleCount;
	/** x coordinate per corner. */
	int[] cornerX;
	/** y coordinate per corner. */
	int[] cornerY;
	/** corner indexes of each triangle. */
	int[][] triangles;
	double radius;
	double bigSize;
	/** the start angle. */
	double angle;
	double smallSize;
	/** degrees between corners. */
	double angleStep;
	double ratioX = canvas.centerX;
	double ratioY = canvas.centerY;
	double[] ratios = {0.55, 1.0};

	int color;
	boolean filled;

	/**
	 * setSize(int, int) passes its second argument on as the colour, so this builds a 10-sided
	 * polygon with bigSize 0.8, smallSize 8.0 and radius 1100.
	 */
	public final void setHexagon() {
		setSize(10, -16741710);
	}
	
	public final void setSquare() {
		// Builds 10 sides with bigSize 1.25, smallSize -8.0 and radius 5.0, then sets ready.
		setSize(1.25, -8.0, -16741710);
	}
	
	public final void setSize(int steps, int clockwise) {
		setSize(0.8, 8.0, steps, clockwise);
		radius = 1100;
	}

	public final void setSize(double big, double small, int colour) {
		setSize(big, small, 10, colour);
		radius = 5.0;
	}

	private void setSize(double big, double small, int steps, int colour) {
		bigSize = big;
		smallSize = small;
		sides = steps;
		cornerX = new int[sides];
		cornerY = new int[sides];
		angle = -90.0;
		// Integer division: 10 sides give a step of 36 degrees.
		angleStep = 360 / steps;
		color = colour;
		triangleCount = sides - 2;
		triangles = new int[triangleCount][3];
		
		// Outer triangles from consecutive corners, then a fan from corner 0 over the even corners.
		int triangle = 0;
		int count = 0;
		// For 10 sides the first loop makes (0,1,2), (2,3,4), (4,5,6), (6,7,8), (8,9,0), with %=
		// closing the ring, and the second loop fans (0,2,4), (0,4,6), (0,6,8) over the centre,
		// eight triangles in all.
		for (; triangle < (sides >> 1); triangle++) {
			triangles[triangle][0] = count++;
			triangles[triangle][1] = count++;
			count %= sides;
			triangles[triangle][2] = count;
		}
		int prevIndex = 2;
		for (; triangle < triangleCount; triangle++) {
			triangles[triangle][0] = 0;
			triangles[triangle][1] = prevIndex;
			prevIndex += 2;
			triangles[triangle][2] = prevIndex;
		}
		// ready is set only after the arrays are rebuilt; screens read it to pause their
		// animations while the polygon shows.
		ready = true;
	}
}
