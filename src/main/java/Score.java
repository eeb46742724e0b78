/**
 * The power item. Taking it sets its charge to 300 ticks, during which the enemies stand still
 * and the player destroys them on contact; 400 ticks after it was taken it shows again at the
 * spot of a random pellet.
 */
final class Score extends AnchoredSprite {
	private static int[][] poses = {{0, 1}};
	private static int[] images = {77, 78};
	private static Rect box = new Rect(-12, -12, 12, 12);

	/** Ticks of charge left. */
	int charge;
	/** True while the item can be taken. */
	private boolean shown;
	/** Ticks until the item shows again. */
	private int timer;
	/** Charge left in whole seconds. */
	private Label label;
	private int seconds = -1;

	Score() {
		super(0, 0, 0, poses, images, box);
	}

	/** Clears the charge and places the item for a new level. */
	final void reset() {
		charge = 0;
		place();
	}

	/** Moves the item to a random pellet and shows it, when a pellet is left. */
	private void place() {
		Bullets pellets = world.pellets;
		shown = pellets.items.size() > 0;
		if (shown) {
			Pellet pellet = (Pellet) pellets.items.elementAt(controller.nextRandomInt(pellets.items.size()));
			x = pellet.x;
			y = pellet.y;
		}
	}

	/** The player takes the item on contact. */
	final void update(Player2 player) {
		if (shown && new Rect(x, y, bounds).intersects(player.position)) {
			charge = 300;
			shown = false;
			timer = 400;
			world.effects.add(new Shot(x, y, 0, Entity.pickupFrames, Entity.pickupImages, 0.0, 1));
			audio.queue(11);
		}
	}

	/** Counts the charge down, shows the item again when due and animates it. */
	final void tick() {
		if (charge > 0) {
			charge--;
		}
		if (!shown && --timer <= 0) {
			place();
		}
		if ((ticks & 7) == 0) {
			advanceFrame();
		}
	}

	final void updateLabel() {
		if (charge / 30 != seconds) {
			seconds = charge / 30;
			label = new Label(seconds);
		}
	}

	final void draw() {
		if (shown) {
			super.draw();
		}
		if (charge > 0) {
			canvas.setFont(BaseScreen.fonts[0]);
			canvas.drawLabelAnchored(label, canvas.centerX, canvas.scaled(80), 3);
		}
	}
}
