/**
 * A component of a screen that is stepped and painted every frame until it stops running.
 */
abstract class Animation extends GameBase {
	/** Cleared when the component is finished; the screen then drops it. */
	boolean running = true;
	/** True when the component must be painted again. */
	boolean dirty = true;

	/** Runs one frame of the component's logic. */
	abstract void step();

	/** Paints the component if it is dirty. */
	abstract void paint();

	final void markDirty() {
		dirty = true;
	}
}
