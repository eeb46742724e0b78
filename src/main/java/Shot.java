/**
 * An effect sprite that moves vertically by its speed each tick and shows its next frame every
 * frameTicks ticks; it ends after its last frame.
 */
final class Shot extends AnimatedSprite {
  int age = 0;

  int frameTicks;

  double speed;

  public Shot(double x, double y, int animIndex, int[][] spriteFrames, int[] tileIds, double speed, int frameTicks) {
    super(x, y, animIndex, spriteFrames, tileIds);
    this.frameTicks = frameTicks;
    this.speed = speed;
  }
}
