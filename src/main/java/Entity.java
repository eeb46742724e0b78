import java.util.Vector;

/**
 * A list of sprites drawn together, plus the frame tables of the effects that pellets and wave
 * projectiles leave behind.
 */
class Entity extends GameBase {
	/** Pickup effect: efecto.png, one row of 4 frames. */
	static int[][] pickupFrames = {{0, 1, 2, 3}};
	static int[] pickupImages = {85, 86, 87, 88};
	/** Score popups: puntos.png, row k holds frames 2k and 2k + 1; row 10 is 1000 points. */
	static int[][] scoreFrames = {{0, 1}, {2, 3}, {4, 5}, {6, 7}, {8, 9}, {10, 11},
		{12, 13}, {14, 15}, {16, 17}, {18, 19}, {20, 21}};
	static int[] scoreImages = {55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65,
		66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76};
	/** Blast effect: efecto2.png, one row of 5 frames. */
	static int[][] blastFrames = {{0, 1, 2, 3, 4}};
	static int[] blastImages = {89, 90, 91, 92, 93};

	/** The sprites, AnimatedSprite instances. */
	Vector items = new Vector();

	final void add(Object item) {
		items.addElement(item);
	}

	final void removeAt(int index) {
		items.removeElementAt(index);
	}

	/** Draws every sprite of the list. */
	void draw() {
		for (int i = 0; i < items.size(); i++) {
			((AnimatedSprite) items.elementAt(i)).draw();
		}
	}
}
