/**
 * An animated sprite with a collision box and the area its image covers, in world units.
 */
class AnchoredSprite extends AnimatedSprite {
	/** Collision box relative to the position. */
	Rect bounds;
	/** Offset from the position to the left edge of the image. */
	int anchorX;
	/** Offset from the position to the top edge of the image. */
	int anchorY;
	int width;
	int height;

	/** The image area is taken from the first frame of the row, centred on the position. */
	AnchoredSprite(double x, double y, int animIndex, int[][] frames, int[] tiles, Rect bounds) {
		super(x, y, animIndex, frames, tiles);
		this.bounds = bounds;
		int slot = tiles[frames[animIndex][0]];
		width = canvas.toWorld(canvas.spriteWidth(slot));
		height = canvas.toWorld(canvas.spriteHeight(slot));
		anchorX = width / 2;
		anchorY = height / 2;
	}
}
