import javax.microedition.lcdui.Font;

/**
 * A font for screen texts: the platform font, its line height and the colour it draws in.
 */
final class TextRenderer {
	/** Holds the colour text is drawn in. */
	static final class Colour {
		int color;
	}

	final Font font;
	final int height;
	final Colour foreground = new Colour();

	TextRenderer(int size, int style, int color) {
		font = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
		height = font.getHeight();
		foreground.color = color;
	}
}
