import java.io.InputStream;
import java.util.Vector;

/**
 * The points of one touch event, and the resource reader.
 */
final class Event {
	Vector points = new Vector();

	final void add(Point point) {
		points.addElement(point);
	}

	/** The latest point of the event. */
	final Point point() {
		return (Point) points.lastElement();
	}

	/** Opens a resource packed with the program, such as "/en/_texts.bin". */
	static InputStream openStream(String path) {
		return Event.class.getResourceAsStream(path);
	}
}
