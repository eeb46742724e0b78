/**
 * Screen 7, reached when a game ends with a score that makes the high-score table: three letters
 * chosen by touch name the entry, which goes into the table at its rank and is saved.
 */
final class NameEntryScreen extends BaseScreen implements MixerListener {
	private char[] name = {'A', 'A', 'A'};

	public final void start() {
		showBanner(1, 0x7f000020);
		name = new char[] {'A', 'A', 'A'};

		controller.clearZones();
		Menu menu = createMenu(7, canvas.height / 2, this);
		Label[] letters = new Label[26];
		for (int i = 0; i < 26; i++) {
			letters[i] = new Label(String.valueOf((char) ('A' + i)));
		}
		for (int i = 0; i < name.length; i++) {
			menu.add(new MenuItem(letters, optionStyle, true, 0));
		}
		menu.add(new MenuItem(controller.getText(18), buttonStyle));
		menu.select(0);
		if (canvas.canDraw()) {
			drawCenteredGrid(menu.height + canvas.scaleY(240));
			canvas.setFont(fonts[2]);
			Label[] lines = controller.getText(5).wrap(canvas.scaleX(360), canvas.currentFont);
			canvas.drawLabels(lines, canvas.centerX, (canvas.height - menu.height) / 2 - canvas.scaleY(30), 33, 0,
					lines.length);
		}
		controller.allocateZoneHistory();
		addAnimation(menu);
	}

	/** Codes 0 to 77 are the letters A to Z of the three places. */
	public final boolean onOptionChanged(int code) {
		name[code / 26] = (char) ('A' + code % 26);
		return true;
	}

	/** The OK button puts the entry in the table, saves it and shows the table. */
	public final boolean onButtonPressed(Menu menu, int code) {
		Stage table = (Stage) screens.byId[5];
		int score = Player2.totalScore;
		int rank = 5;
		while (rank > 0 && score > table.scores[rank - 1]) {
			rank--;
		}
		for (int row = 5; row > rank; row--) {
			table.names[row] = table.names[row - 1];
			table.levels[row] = table.levels[row - 1];
			table.scores[row] = table.scores[row - 1];
		}
		table.names[rank] = new Label(new String(name));
		table.levels[rank] = world.levelNumber + 1;
		table.scores[rank] = score;
		records.open(ScreenManager.scoreSection, 1);
		table.writeScores();
		records.close();
		changeScreen(5);
		return true;
	}
}
