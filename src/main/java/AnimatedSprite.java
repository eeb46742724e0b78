import javax.microedition.lcdui.Graphics;

/**
 * A sprite at a world position that plays one of its frame sequences.
 */
class AnimatedSprite extends GameBase {
	double x;
	double y;
	/** Row of frames being played. */
	int animIndex;
	/** Position in the row. */
	int frame;
	/** Rows of indexes into tiles. */
	int[][] frames;
	/** Sprite slots. */
	int[] tiles;
	/** Cleared when the sprite is finished. */
	boolean active = true;

	AnimatedSprite(double x, double y, int animIndex, int[][] frames, int[] tiles) {
		this.x = x;
		this.y = y;
		this.animIndex = animIndex;
		this.frames = frames;
		this.tiles = tiles;
	}

	/**
	 * Steps to the next frame of the row, back to 0 after the last.
	 * @return <code>true</code> when the row wrapped.
	 */
	final boolean advanceFrame() {
		frame++;
		if (frame >= frames[animIndex].length) {
			frame = 0;
			return true;
		}
		return false;
	}

	/** Steps to the previous frame of the row, to the last after 0. */
	final void rewindFrame() {
		frame--;
		if (frame < 0) {
			frame = frames[animIndex].length - 1;
		}
	}

	/** Draws the current frame centred on the position, moved by the pan of the game screen. */
	void draw() {
		int sx = (int) ((x + world.panX) * canvas.scale);
		int sy = (int) ((y + world.panY) * canvas.scale);
		canvas.drawImage(tiles[frames[animIndex][frame]], sx, sy, Graphics.HCENTER | Graphics.VCENTER);
	}
}
