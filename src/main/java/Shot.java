/**
 * Holds a projectile's speed and direction on top of AnimatedSprite.
 */
final class Shot extends AnimatedSprite {
  int frameIndex = 0;

  int direction;

  double speed;

  public Shot(double x, double y, int animIndex, int[][] spriteFrames, int[] tileIds, double speed, int direction) {
    super(x, y, animIndex, spriteFrames, tileIds);
    this.direction = direction;
    this.speed = speed;
  }
}
