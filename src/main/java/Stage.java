/**
 * High-score table screen.
 */
final class Stage extends BaseScreen {
	/** Names in the table. */
	Label[] names = {
			new Label("AAA"),
			new Label("BBB"),
			new Label("CCC"),
			new Label("DDD"),
			new Label("EEE"),
			new Label("FFF")
	};
	/**
	 * Rank r shows names[r], levels[r] and scores[r]; the three arrays are kept in step and
	 * must hold at least six entries.
	 */
	int[] levels = {16, 12, 9, 7, 5, 3};
	int[] scores = {100000, 75000, 50000, 30000, 20000, 10000};

	/**
	 * Read the table.
	 */
	public final void readScores() {
		// Reads six entries of name, int, int; the order must match writeScores exactly or later
		// fields are read as the wrong kind.
		for (int rank = 0; rank < 6; rank++) {
			names[rank] = records.readLabel();
			levels[rank] = records.readInt();
			scores[rank] = records.readInt();
		}
	}

	/**
	 * Write the table.
	 */
	public final void writeScores() {
		for (int rank = 0; rank < 6; rank++) {
			records.writeLabel(names[rank]);
			records.writeInt(levels[rank]);
			records.writeInt(scores[rank]);
		}
	}

	/** Draw the title and the six rows of the table, then wait 150 ticks. */
	public final void start() {
		showBanner(1, 0x7f000020);

		if (canvas.canDraw()) {
			canvas.setFont(fonts[2]);
			// rankY is the title row plus scaleY(15); height adds six rows of font 3, and
			// the grid frame is scaleY(150) taller than that block.
			final int rankY = canvas.currentFont.height + canvas.scaleY(15);
			final int height = fonts[3].height * 6 + rankY;
			final int bottom = height + canvas.scaleY(150);
			drawCenteredGrid(bottom);
			// Subtraction binds tighter than the shift, so this is (canvas.height - height) / 2,
			// the top of the centred block.
			int y = canvas.height - height >> 1;
			canvas.drawLabelAnchored(controller.getText(3), canvas.centerX, y, 3);
			y += rankY;
			canvas.setFont(fonts[3]);
			Label temp;
			// Each row draws the name at scaleX(100) and the two numbers anchored at scaleX(240)
			// and scaleX(380), then moves down one row of the current table.
			for (int rank = 0; rank < 6; rank++) {
				canvas.drawLabel(names[rank], canvas.scaleX(100), y);
				temp = new Label(levels[rank]);
				canvas.drawLabelAnchored(temp, canvas.scaleX(240), y, 24);
				temp = new Label(scores[rank]);
				canvas.drawLabelAnchored(temp, canvas.scaleX(380), y, 24);
				y += canvas.currentFont.height;
			}
		}
		setScreenZone();
		// Starts a 150-tick timeout read by update; changeScreen later pushes the deadline to the
		// largest int so it cannot fire again during the transition.
		deadline = ticks + 150;
	}

	/**
	 * Leave for screen 3 on a key press, or for screen 2 when the time is up.
	 */
	public final void update() {
		flushIfDirty();
		// Input and the timeout are ignored while the transition star moves; a key press
		// wins over the timeout in the same tick.
		if (!star.moving) {
			if (controller.zone3History == 1) {
				changeScreen(3);
				return;
			}
			if (ticks >= deadline) {
				changeScreen(2);
			}
		}
	}

	public final void onShow() {
	}
	public final void onHide() {
	}
	public final void refresh() {
	}

	public final void onDestroy() {
	}
}
