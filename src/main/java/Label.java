import java.util.Vector;

/**
 * An immutable piece of text: locale keys, screen texts, names and numbers.
 */
final class Label {
	/** False for Chinese, where lines may break between any two characters. */
	static boolean notChineseLocale = true;

	private final String value;

	Label(String value) {
		this.value = value;
	}

	Label(int number) {
		this(String.valueOf(number));
	}

	final String getValue() {
		return value;
	}

	final boolean isSameAs(Label other) {
		return other != null && value.equals(other.value);
	}

	final int length() {
		return value.length();
	}

	final Label substring(int begin, int end) {
		return new Label(value.substring(begin, end));
	}

	final Label join(Label other) {
		return new Label(value + other.value);
	}

	final Label appendChar(char c) {
		return new Label(value + c);
	}

	/**
	 * Breaks the text into lines no wider than width in the given font: at spaces, or between any
	 * two characters when notChineseLocale is false. A newline always breaks; a word wider than
	 * the line stands alone.
	 */
	final Label[] wrap(int width, TextRenderer font) {
		Vector lines = new Vector();
		String line = "";
		int length = value.length();
		int pos = 0;
		while (pos < length) {
			char c = value.charAt(pos);
			if (c == '\n') {
				lines.addElement(new Label(line));
				line = "";
				pos++;
				continue;
			}
			if (notChineseLocale && c == ' ') {
				pos++;
				continue;
			}
			int end = pos + 1;
			while (notChineseLocale && end < length && value.charAt(end) != ' ' && value.charAt(end) != '\n') {
				end++;
			}
			String word = value.substring(pos, end);
			String joined = line.length() == 0 ? word : notChineseLocale ? line + " " + word : line + word;
			if (line.length() > 0 && font.font.stringWidth(joined) > width) {
				lines.addElement(new Label(line));
				joined = word;
			}
			line = joined;
			pos = end;
		}
		if (line.length() > 0 || lines.isEmpty()) {
			lines.addElement(new Label(line));
		}
		Label[] result = new Label[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
