/**
 * The star of the screen transition: a regular polygon with alternating inner and outer corners,
 * described by its corners and a list of triangles. It closes over the screen by growing and
 * opens again by shrinking.
 */
final class RegularPolygon extends GameBase {
	/** True while the star grows or shrinks. */
	boolean moving = false;
	/** number of sides. */
	int sides;
	/** number of triangles in this star. */
	private int triangleCount;
	/** x coordinate per corner. */
	int[] cornerX;
	/** y coordinate per corner. */
	int[] cornerY;
	/** corner indexes of each triangle. */
	int[][] triangles;
	double radius;
	/** Factor applied to the radius each frame. */
	double growth;
	/** the start angle. */
	double angle;
	/** Degrees turned each frame. */
	double spin;
	/** degrees between corners. */
	double angleStep;
	double centerX = canvas.centerX;
	double centerY = canvas.centerY;
	double[] radiusRatios = {0.55, 1.0};

	int color;
	/** True when the next screen is shown once the star covers the screen. */
	boolean changesScreen;

	/**
	 * open(int, int) passes its second argument on as the colour, so this builds a 10-sided
	 * star with growth 0.8, spin 8.0 and radius 1100.
	 */
	public final void open() {
		open(10, -16741710);
	}
	
	public final void close() {
		// Builds 10 sides with growth 1.25, spin -8.0 and radius 5.0, then sets moving.
		close(1.25, -8.0, -16741710);
	}
	
	public final void open(int steps, int colour) {
		build(0.8, 8.0, steps, colour);
		radius = 1100;
	}

	public final void close(double big, double small, int colour) {
		build(big, small, 10, colour);
		radius = 5.0;
	}

	private void build(double big, double small, int steps, int colour) {
		growth = big;
		spin = small;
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
		// moving is set only after the arrays are rebuilt; screens read it to pause their
		// animations while the star shows.
		moving = true;
	}
}
