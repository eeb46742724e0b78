/**
 * Hidden and still until its age passes ten ticks; after that it falls, gaining 0.6 velocity per
 * tick up to 8. On floor contact from the grid it snaps y to a whole number and stops. The first
 * landing sets firing, but a landing at y 384 or more instead deactivates it and spawns a
 * Fireball, Laser or Missile wave for weaponType 1, 2 or 3. While firing it moves 2 units sideways
 * per tick, turning at walls and advancing its frame on even ticks. Off the floor, it once undoes
 * the fall and reverses, then stops firing.
 */
final class Turret extends Projectile
{
  private static int[][] spriteFrames = {
    {0, 1, 2, 3, 4, 5, 6, 7, 8, 4},
    {9, 10, 11, 12, 13, 14, 15, 16, 17, 13}
  };
  
  private static int[] spriteIds = {
    98, 99, 100, 101, 102, 103, 104, 105, 106, 107,
    108, 109, 110, 111, 112, 113, 114, 115
  };
  
  private static Rect bounds = new Rect(-4.0D, -14.0D, 4.0D, 12.0D);
  
  private boolean firing = false;
  
  private double velocity = 0.0D;
  
  private int burstCount = 0;
  
  private int maxBurst = 1;
  
  private int weaponType;
  
  public Turret(double x, double y, int weaponType)
  {
    super(x, y, spriteFrames, spriteIds, bounds);
    this.weaponType = weaponType;
    world.effects.add(new Shot(x, y, 0, shotFrames, shotTiles, 0.0D, 1));
  }
  
  public final void move()
  {
    if (age > 10) {
      double adjust;
      velocity += 0.6D;
      if (velocity > 8.0D) {
        velocity = 8.0D;
      }
      y += velocity;
      if ((adjust = world.grid.distanceToTopWall(new Rect(x, y, bounds))) != 0.0d) {
        y = (int)(y + adjust + 0.5D);
        velocity = 0.0D;
        if (!firing) {
          firing = true;
          if (y >= 384.0D) {
            active = false;
            switch (weaponType) {
              case 1:
                world.waves.spawn(1, new Fireball(x, y, tiles[frames[animIndex][frame]]));
                break;
              case 2:
                world.waves.spawn(2, new Laser(x, y, tiles[frames[animIndex][frame]]));
                break;
              case 3:
                world.waves.spawn(3, new Missile(x, y, tiles[frames[animIndex][frame]]));
                
            }
          }
        }
      } else if (firing) {
        burstCount++;
        if (burstCount <= maxBurst) {
          y -= velocity;
          animIndex ^= 1;
        } else {
          burstCount = 0;
          firing = false;
        }
      }
      
      if (firing) {
        double wallAdjust;
        if (animIndex == 0) {
          x += 2.0D;
          wallAdjust = world.grid.distanceToLeftWall(new Rect(x, y, bounds));
        } else {
          x -= 2.0D;
          wallAdjust = world.grid.distanceToRightWall(new Rect(x, y, bounds));
        }
        if (wallAdjust != 0.0D) {
          x += wallAdjust;
          animIndex ^= 1;
        }
        if ((GameBase.ticks & 1) == 0) {
          advanceFrame();
        }
      }
    }
  }
  
  public final void draw() {
    if (age > 10) {
      super.draw();
    }
  }
}
