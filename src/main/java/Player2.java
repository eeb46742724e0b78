/*
 * Player movement and collision: applyMovement turns held keys and fresh presses into walking,
 * jumping and boosts, applies gravity, pushes the box out of walls using Grid and stores the
 * result in position. checkCollisions then reads position to collect pellets and test wave
 * projectiles, returning a code the caller acts on; a fatal hit sets jumpState to 2, after which
 * movement skips all collisions. die and resetState put the player back in the middle of the world
 * with a short invincibility, which draw shows by blinking.
 */
import java.util.Vector;

/**
 * The sprite the user steers: it walks left and right, jumps, collects
 * pellets and can be hit by wave projectiles.
 */
final class Player2 extends AnchoredSprite {
	/** Frame sequences for each pose. */
	private static int[][] poses = {{15}, {10}, {13}, {7, 6, 5, 6, 7, 8, 9, 8}, 
		{12}, {2, 3, 4, 3, 2, 1, 0, 1}, {16}, {11}, {14}, {17, 18, 19, 20, 21, 22}};
	/** Bounding box of player */
	private static Rect box = new Rect(-10, -16, 12, 16);
	/** Image indexes. */
	private static int[] images = {0xe, 0xf, 0x10, 0x11, 0x12, 0x13, 0x14, 0x15, 
		0x16, 0x17, 0x18, 0x19, 0x1a, 0x1b, 0x1c, 0x1d, 0x1e, 0x1f, 0x20, 
		0x21, 0x22, 0x23, 0x24};

	/** Frames left during which the player cannot be hit and blinks. */
	private int invincibleTimer;
	/** Horizontal step per frame. */
	private double walkSpeed;
	/** Highest falling speed; also the jump speed. */
	private double maxFallSpeed;
	
	/** number of lives left. */
	int lives;
	/** total accumulated score. */
	static int totalScore;
	/** Level used to scale bonus scores. */
	int level;
	/** Number of special pellets collected. */
	int hitCount;
	
	/** 0 on the ground, 1 in the air, 2 dying. */
	private int jumpState;
	/** Jump boosts used; 23 means no boost is left. */
	private int boostCount;
	/** current vertical speed. */
	private double verticalSpeed;
	/** bounding box of current position. */
	Rect position;
	
	public Player2() {
		super(0, 0, 5, poses, images, box);
		totalScore = 0;
		lives = 3;
		invincibleTimer = 0;
		walkSpeed = 7.4;
		// Jump and top fall speed are twice the walk step, 14.8 pixels per frame.
		maxFallSpeed = 2.0 * walkSpeed;
	}

	/**
	 * Reset the player and the hit count.
	 */
	public final void resetAndAdvance() {
		resetState();
		hitCount = 0;
	}
	
	/**
	 * Reset position, animation state, and hit rectangle. 
	 */
	private void resetState() {
		x = world.gridCols / 2.0;
		y = world.gridRows / 2.0;
		animIndex = 5;
		frame = 0;
		// The player respawns in the air in pose 5 with no boost left, so it falls until it lands.
		jumpState = 1;
		boostCount = 23;
		verticalSpeed = 0.0;
		level = 0;
		// position is rebuilt so collision checks see the reset location.
		position = new Rect(x, y, bounds);
		
		controller.requestRepaint();
	}
	
	/**
	 * Lose a life.
	 * @return <code>true</code> if no lives are left.
	 */
	public final boolean die() {
		// Starting from 3, the first three deaths leave lives at 0 or more and return false; the
		// fourth takes lives to -1 and deactivates the player.
		addLives(-1);
		if (lives >= 0) {
			invincibleTimer = 50;
			resetState();
			return false;
		}
		active = false;
		return true;
	}
	
	/**
	 * Add points to the total score.
	 */
	public static void addScore(int addPoints) {
		totalScore += addPoints;
	}

	public final void addLives(int amount) {
		lives += amount;
		// Every change to lives also restarts world.livesTimer at 35.
		world.livesTimer = 35;
	}

	/**
	 * Update Player2 state from the keys: walk, jump, fall and stop at walls.
	 */
	public final void applyMovement() {
		int dy = 0;
		int dx = 0;
		// dx ends as -1, 0 or 1 and cancels out when both directions are held; dy is -3 while any
		// jump key is held.
		if (controller.zone5Hit) {
			dx++;
		}
		if (controller.zone4Hit) {
			dx--;
		}
		if (controller.zone6Hit) {
			dy -= 3;
		}
		
		int direction = animIndex;
		boolean skipFrame = false;
		switch (jumpState) {
			case 0:		// on the ground
				// A jump sets full upward speed, opens 23 boost frames and scores 10 times level +
				// 1.
				if (dy < 0) {	// jump
					verticalSpeed = -maxFallSpeed;
					boostCount = 0;
					direction = 1 + dx;
					frame = 0;
					jumpState = 1;
					addScore(10 * (level + 1));
				}
				// Standing still holds the animation on frame 0 through skipFrame.
				if (dx == 0) {
					frame = 0;
					skipFrame = true;
				} else {
					direction = dx + 4;
				}
				break;
				
			case 1:		// in the air
				// A fresh press in the air stops a rise, or gives a small hop of maxFallSpeed / 8
				// (1.85) when already falling; holding the key instead keeps full upward speed
				// while boosts remain, at most 23 frames after the jump.
				if (controller.zone6History == 1) {
					if (verticalSpeed < 0) {
						verticalSpeed = 0;
					} else {
						verticalSpeed = -maxFallSpeed / 8;
					}
				} else if (dy < 0 && boostCount < 23) {
					verticalSpeed = -maxFallSpeed;
					boostCount++;
				}
				
				// Poses 0 to 2 are used while rising and 6 to 8 while falling, picked by dx; on
				// the ground poses 3 and 5 walk and 4 stands.
				if (verticalSpeed < 0) {
					direction = dx + 1;
				} else {
					direction = dx + 7;
				}
				break;
		}

		// Gravity
		verticalSpeed += 0.6;
		if (verticalSpeed > maxFallSpeed) {
			verticalSpeed = maxFallSpeed;
		}
		y += verticalSpeed;
		
		if (jumpState != 2) {	// no collisions while dying
			// Vertical collision
			double diffY = 0.0;
			// Falling tests the top of walls below: an overlap means landing and no overlap means
			// airborne again, which covers walking off a ledge. Rising tests the bottom of walls
			// above.
			if (verticalSpeed > 0) {
				diffY = world.grid.distanceToTopWall(new Rect(x, y, bounds));
				if (diffY != 0.0) {
					if (jumpState == 1) {	// landed
						jumpState = 0;
						direction = 4;
					}
				} else {
					jumpState = 1;	// falling
				}
			} else {
				diffY = world.grid.distanceToBottomWall(new Rect(x, y, bounds));
			}
			y += diffY;
			// After a push the height is rounded to a whole pixel and the vertical speed zeroed,
			// so the player does not keep sinking into the wall.
			if (diffY != 0.0) {
				// if stopped
				y = (int) (y + 0.5);
				verticalSpeed = 0.0;
			}
			if (verticalSpeed >= 0.0) {
				// Boosts end once the player stops rising, whether at the top of the arc or
				// against a ceiling.
				boostCount = 23;
			}
			
			// Horizontal collisions
			if (dx != 0) {
				// The horizontal move comes after the vertical push, so the floor the player
				// stands on is already cleared and does not block walking.
				if (dx > 0) {
					x += walkSpeed;
					x += world.grid.distanceToLeftWall(new Rect(x, y, bounds));
				} else {
					x -= walkSpeed;
					x += world.grid.distanceToRightWall(new Rect(x, y, bounds));
				}
			}
			
			// The frame restarts only when the pose changes, so a held direction keeps animating.
			if (direction != animIndex) {
				animIndex = direction;
				frame = 0;
			}
			position = new Rect(x, y, bounds);
		}
		
		if (!skipFrame) {
			// Frames advance every second tick; while dying the pose 9 sequence still plays
			// although position and pose are no longer updated.
			if ((GameBase.ticks & 1) == 0) {
				advanceFrame();
			}
		}
	}
	
	/**
	 * While invincible, draw only every other pair of frames so the player blinks.
	 */
	public final void draw() {
		// The timer counts down once per draw call; the sprite is hidden on ticks where bit 1 is
		// clear, two ticks hidden then two shown.
		if (invincibleTimer > 0) {
			invincibleTimer--;
			if ((GameBase.ticks & 0x02) == 0) {
				return;
			}
		}
		super.draw();
	}

	/**
	 * Collect the pellets the player touches, then check the wave projectiles.
	 * A projectile hit without shield charge kills the player unless invincible.
	 * @return 1 if no pellets are left, 2 if the player was hit, 0 otherwise.
	 */
	public final int checkCollisions() {
		if (jumpState != 2) {	// can't collide while dying
			// The shield is updated before any hit test, so this frame's charge decides whether a
			// projectile is fatal.
			world.powerItem.update(this);
			Bullets pellets = world.pellets;
			Pellet special;
			// Pellets are only collected while special() returns a pellet; a collected pellet is
			// removed at index, and continue skips index++ so the pellet that moved into that slot
			// is tested too.
			if ((special = pellets.special()) != null) {
				Rect playerBox = position;
				int index = 0;
				while (index < pellets.items.size()) {
					Pellet pellet;
					if ((pellet = ((Pellet) pellets.items.elementAt(index))).bounds.intersects(playerBox)) {
						int x = (int) (pellet.x - pellet.anchorX);
						int y = (int) (pellet.y - pellet.anchorY);
						world.addDirtyRect(new Rect(x, y, x + pellet.width, y + pellet.height));
						world.effects.add(new Shot(pellet.x, pellet.y, 0, Entity.pickupFrames, Entity.pickupImages, 0.0, 1));
						// The special pellet scores 200 times level + 1 and counts toward
						// hitCount; any other pellet scores 100.
						if (pellet == special) {
							world.effects.add(new Shot(pellet.x, pellet.y, 1 + level, Entity.scoreFrames, Entity.scoreImages, -1.0, 4));
							addScore((1 + level) * 200);
							hitCount++;
						} else {
							addScore(100);
						}
						pellets.remove(index);
						continue;
					}
					index++;
				}
			}

			// Running out of pellets returns 1 before any projectile is tested.
			if (!(pellets.items.size() > 0)) {
				return 1;
			}

			Waves waves = world.waves;
			Rect playerBox = position;
			boolean noCollision = true;
			groups:
			for (int group = 0; group < waves.byType.size(); group++) {
				Vector projectiles = ((Vector) waves.byType.elementAt(group));
				for (int index = 0; index < projectiles.size(); index++) {
					Projectile wave;
					// Projectiles aged 20 or less cannot hit. With shield charge a hit destroys
					// the projectile for 1000 points; without it the scan stops at once, leaving
					// the remaining projectiles unpruned.
					if ((wave = ((Projectile) projectiles.elementAt(index))).age > 20 && new Rect(wave.x, wave.y, wave.bounds).intersects(playerBox)) {
						if (world.powerItem.charge <= 0) {
							noCollision = false;	// without shield charge the hit is fatal
							break groups;
						} else {
							world.effects.add(new Shot(wave.x, wave.y, 0, Entity.blastFrames, Entity.blastImages, 0.0, 2));
							world.effects.add(new Shot(wave.x, wave.y, 10, Entity.scoreFrames, Entity.scoreImages, -1.0, 4));
							addScore(1000);
							wave.active = false;
						}
					}
					
					// Remove if no longer active.
					if (!wave.active) {
						// index-- keeps the loop from skipping the element that shifted into the
						// removed slot.
						projectiles.removeElementAt(index);
						index--;
					}
				}
			}
			
			// A fatal hit during invincibility is ignored and returns 0; otherwise the player is
			// launched upward in pose 9 and jumpState 2 turns off further collisions until a
			// reset.
			if (!noCollision && invincibleTimer == 0) {
				verticalSpeed = -maxFallSpeed;
				animIndex = 9;
				frame = 0;
				jumpState = 2;	// dying
				if (audio.soundOn) {
					audio.clear();
					// The level sample is only started when lives remain, while audio.queue(12) runs
					// whether or not the sound is on.
					if (lives > 0) {
						audio.schedule(audio.getDuration(12), world.levelTrack());
					}
				}
				
				audio.queue(12);
				return 2;
			}
			return 0;
		}
		return 0;
	}
}
