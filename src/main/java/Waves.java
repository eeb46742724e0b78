import java.util.Vector;

/**
 * The enemies of a level, one list per type (0 Turret, 1 Fireball, 2 Laser, 3 Missile, 4 Vec2),
 * and the spawn lanes of the turrets.
 */
final class Waves extends Entity {
	/** One Vector of Projectile per type. */
	Vector byType = new Vector();
	int laneCount;
	/** Ticks between the bursts of each lane. */
	int[] intervals;
	int[] timers;
	double[] spawnX;
	double[] spawnY;
	/** Turrets of a burst. */
	int[] waveSizes;
	/** Ticks between the turrets of a burst. */
	int[] burst;
	int[] counters;
	/** Weapon type of each turret of a burst. */
	int[][] patterns;

	Waves() {
		for (int type = 0; type < 5; type++) {
			byType.addElement(new Vector());
		}
	}

	final int countOfType(int type) {
		return ((Vector) byType.elementAt(type)).size();
	}

	final void spawn(int type, Projectile p) {
		((Vector) byType.elementAt(type)).addElement(p);
	}

	final void draw() {
		for (int type = 0; type < byType.size(); type++) {
			Vector lane = (Vector) byType.elementAt(type);
			for (int i = 0; i < lane.size(); i++) {
				((Projectile) lane.elementAt(i)).draw();
			}
		}
	}
}
