/*
 * Runs the in-game screen. It shows a stage map that reveals a route one step at a time, builds
 * each level from static wall, pellet and wave tables, advances enemies, the player and effects on
 * every tick, and paints a scrolling playfield with a HUD and an on-screen direction pad. The
 * field phase selects the behaviour of both update and refresh: 0 is the stage map, 1 is play, 2
 * is a finished level, 3 is after the player's fall, and 4 is the bonus screen. Touch input goes
 * through aimAt into the controller's zone flags. The background is cached in Canvas.LAYER and
 * patched from the rects queued by addDirtyRect. start must run first, because it creates the
 * objects that update and refresh use and that reset later clears.
 */
import java.util.Vector;

/**
 * Acts as the touch listener (set in start) and as the pause menu's callback target through
 * onOptionChanged and onButtonPressed.
 */
final class GameScreen extends BaseScreen implements MixerListener {
    /**
     * Holds the value 0 to 4 described above. update and refresh switch on it, and the pointer
     * handlers aim only while it is 1.
     */
    private int phase;
    /**
     * Starts at 1.0 in start. Level setup multiplies wave intervals by it, and updateLevel divides
     * the live-object cap by it.
     */
    double speedFactor;
    /**
     * Holds -1 until the first level setup raises it to 0. The HUD shows it plus one, and it
     * selects the layout, the background bank and the music.
     */
    int levelNumber;
    /**
     * updateLevel lowers it by one per call while it is positive, and drawPlayfield blinks the
     * lives readout while it runs.
     */
    int livesTimer;
    /**
     * Holds -1 until a level loads. It is the sprite slot that dirty rects are repainted from, and
     * it is unloaded at level end.
     */
    private int backgroundSlot;
    /**
     * Holds gridRows / 22 in world units. Wall, pellet and spawn cells are multiplied by it.
     */
    private int cellSize;
    /**
     * These four fields are the screen-pixel box of sprite 173 at the bottom left, which is also
     * the only options touch zone.
     */
    private int leftEdge;
    private int topEdge;
    private int rightEdge;
    private int bottomEdge;
    /**
     * Centre of the direction pad in screen pixels. aimAt measures each touch from this point.
     */
    private int centerX;
    private int centerY;
    /**
     * Bottom anchor where sprite 174 is drawn, 37 scaled pixels below centerY.
     */
    private int baseY;
    /**
     * Squared outer touch radius. Comparing against squared distances avoids a square root in
     * aimAt.
     */
    private int radiusSq;
    /**
     * Squared radius of the central area in which a touch cannot trigger a jump.
     */
    private int innerRadiusSq;
    /**
     * These three flags mirror controller zones 5, 6 and 4, and clearAim resets all of them.
     */
    private boolean aimRight;
    private boolean aimJump;
    private boolean aimLeft;
    /**
     * panY is clamped to [minPanY, maxPanY]. maxPanY is fixed at 80, and minPanY is computed per
     * level.
     */
    private double maxPanY;
    private double minPanY;
    /**
     * Screen point, in world units, that the camera tries to keep the player on: the centre
     * column, 65% of the way down.
     */
    private double playerScreenX;
    private double playerScreenY;
    /**
     * True when the background is wider than the screen. Only then does panX follow the player;
     * otherwise it stays centred.
     */
    private boolean wrapsX;
    /**
     * Most negative panX, equal to the screen width minus the level width, so the right edge of
     * the level never leaves the screen.
     */
    private double minPanX;
    /**
     * Level size in world units, taken from the background sprite size.
     */
    int gridCols;
    int gridRows;
    /**
     * World-unit offsets at which the level layer is drawn. They are negative or small so that the
     * level scrolls under the screen.
     */
    double panX;
    double panY;
    /**
     * Change made to the pan by the last easing step. drawPlayfield uses it to clear only the
     * strip that the scroll uncovered.
     */
    private double panDeltaX;
    private double panDeltaY;
    Player2 player;
    Score powerItem;
    Marker effects;
    Grid grid;
    Bullets pellets;
    Waves waves;
    private Label scoreLabel;
    /**
     * World-unit Rects to restore from the background image before the next playfield draw.
     * Capacity starts at 20 and grows by 20.
     */
    private Vector dirtyRects = new Vector<>(20, 20);
    /**
     * One text id per stage. It is indexed by stageIndex and shown as the stage caption in
     * showStageMap.
     */
    private static int[] stageIds = { 27, 28, 29, 30, 31 };
    /**
     * Screen coordinates of the route nodes of each stage. The inner arrays are indexed by the
     * node numbers in drawOrder and linkOrder.
     */
    private static int[][] pathX = {
            { 40, 106, 158, 365, 430, 439 },
            { 46, 136, 242, 308, 327, 411, 379 },
            { 87, 346, 294, 218, 150, 351, 428, 373, 264 },
            { 417, 335, 133, 103, 106, 27, 139, 294, 335, 302, 370, 395, 436, 452 },
            { 152, 120, 185, 245, 212, 340, 272, 300, 259, 436, 414, 420, 400 } };
    private static int[][] pathY = {
            { 464, 422, 247, 358, 430, 480 },
            { 586, 560, 483, 331, 156, 152, 354 },
            { 236, 373, 449, 472, 365, 560, 457, 643, 620 },
            { 502, 460, 400, 487, 563, 407, 316, 331, 380, 266, 217, 251, 262, 198 },
            { 83, 213, 365, 552, 708, 697, 514, 384, 308, 369, 300, 464, 487 } };
    /**
     * Node visited at each step of a stage. Nodes may repeat (stage 1 ends back at node 3). Its
     * length is the number of steps before showStageMap moves to the next stage.
     */
    private static int[][] drawOrder = {
            { 0, 1, 2, 3, 4, 5 },
            { 0, 1, 2, 3, 4, 5, 6, 3 },
            { 0, 1, 2, 3, 4, 5, 6, 7, 8 },
            { 0, 1, 2, 3, 4, 5, 6, 7, 8, 1, 9, 10, 11, 12, 13 },
            { 0, 1, 2, 3, 4, 5, 6, 7, 8, 2, 9, 10, 11, 12 } };
    /**
     * Pairs of node numbers, one line per pair. Each stage has one pair fewer than it has steps,
     * and pair n appears at step n + 1. The pairs need not join consecutive drawOrder nodes.
     */
    private static int[][] linkOrder = {
            { 0, 1, 1, 2, 2, 3, 3, 4, 4, 5 },
            { 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 3 },
            { 0, 1, 1, 2, 2, 3, 3, 4, 2, 5, 5, 6, 5, 7, 7, 8 },
            { 0, 1, 1, 2, 2, 3, 3, 4, 2, 5, 5, 6, 6, 7, 7, 8, 8, 1, 7, 9, 9, 10, 10, 11, 11, 12, 12, 13 },
            { 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 2, 7, 9, 9, 10, 9, 11, 11, 12 } };
    /**
     * stageIndex and stepIndex together select what the map shows. They advance only in
     * showStageMap.
     */
    private int stageIndex;
    private int stepIndex;
    /**
     * Frames since the map appeared. The newest step blinks only during the first 41 frames.
     */
    private int frameCounter;
    /**
     * Top-left corner of the wavy bonus text, set by showBonus.
     */
    private int textX;
    private int textY;

    public final void start() {
        inMenu = false;
        this.maxPanY = 80.0;
        // Converts the camera target from pixels to world units once, so that the pan maths can
        // work entirely in world units.
        this.playerScreenX = canvas.toWorld(canvas.centerX);
        this.playerScreenY = canvas.toWorld((canvas.height * 65) / 100);
        // Frees sprite 1 and collects garbage before the large batch below is loaded, to keep peak
        // memory down.
        canvas.unloadSprite(1);
        GameView.collectGarbage();
        // The sprite blocks loaded here match the blocks that reset unloads (for example 14 with
        // 23 sprites against 14..36). Keep both lists in step.
        canvas.loadSprites(52, 3, 2130706576);
        canvas.loadSprites(14, 23, 2130706544);
        canvas.loadSprites(37, 15, 2130706560);
        canvas.loadSprites(55, 22, 2130706688);
        canvas.loadSprites(77, 2, 2130706704);
        canvas.loadSprites(79, 6, 2130706720);
        canvas.loadSprites(85, 4, 2130706736);
        canvas.loadSprites(89, 5, 2130706752);
        canvas.loadSprites(94, 4, 2130706768);
        canvas.loadSprites(98, 18, 2130706784);
        canvas.loadSprites(116, 20, 2130706800);
        canvas.loadSprites(136, 13, 2130706816);
        canvas.loadSprites(149, 10, 2130706832);
        canvas.loadSprites(159, 6, 2130706944);
        canvas.loadSprite(165, 2130706960);
        canvas.loadSprite(166, 2130706976);
        canvas.loadSprite(167, 2130706984);
        canvas.loadSprite(173, 2130707072);
        canvas.loadSprite(174, 2130707088);
        // Places the options box 20 scaled pixels in from the bottom-left corner, sized to sprite
        // 173.
        this.leftEdge = canvas.scaled(20);
        this.bottomEdge = canvas.height - canvas.scaled(20);
        this.rightEdge = this.leftEdge + canvas.spriteWidth(173);
        this.topEdge = this.bottomEdge - canvas.spriteHeight(173);
        // Holds the pad radius (half of sprite 174's width) for now. The next lines derive both
        // squared radii from it.
        this.radiusSq = canvas.spriteWidth(174) / 2;
        this.centerX = canvas.width - canvas.scaled(20) - this.radiusSq;
        this.baseY = canvas.height - canvas.scaleY(16);
        this.centerY = this.baseY - canvas.scaled(37);
        // Inner radius is 40% of the pad radius, then squared. For example, a 100 px radius gives
        // 40, which becomes 1600.
        this.innerRadiusSq = this.radiusSq * 40 / 100;
        this.innerRadiusSq *= this.innerRadiusSq;
        // The outer radius extends 50 scaled pixels past the sprite, so a slightly missed touch
        // still counts. Radius 100 plus 50 gives 22500 after squaring.
        this.radiusSq += canvas.scaled(50);
        this.radiusSq *= this.radiusSq;
        BaseScreen.optionsZoneRects = new Rect2[] {
            new Rect2(this.leftEdge, this.topEdge, this.rightEdge, this.bottomEdge)
        };
        controller.setTouchListener(this);
        this.powerItem = new Score();
        this.effects = new Marker();
        this.grid = new Grid();
        this.pellets = new Bullets();
        this.waves = new Waves();
        this.player = new Player2();
        // stepIndex starts at -1 because showStageMap pre-increments it, so the first map shows
        // stage 0, step 0.
        this.speedFactor = 1.0;
        this.levelNumber = -1;
        this.stageIndex = 0;
        this.stepIndex = -1;
        this.showStageMap();
        this.livesTimer = 0;
        this.backgroundSlot = -1;
    }

    private void showStageMap() {
        // Moves to the next step and wraps to the next stage after the last step, then back to
        // stage 0 after stage 4. For example, stage 0 has 6 steps, so the call after step 5 shows
        // stage 1, step 0.
        if (++this.stepIndex >= GameScreen.drawOrder[this.stageIndex].length) {
            this.stepIndex = 0;
            if (++this.stageIndex >= GameScreen.drawOrder.length) {
                this.stageIndex = 0;
            }
        }
        this.frameCounter = 0;
        // Draws into the layer a banner, the stage caption at the top right, and every link and
        // node of the stage. refresh in phase 0 draws the progress over this.
        super.showBanner(2, 2130706467);
        canvas.setFont(BaseScreen.fonts[5]);
        canvas.drawLabelAnchored(controller.getText(GameScreen.stageIds[this.stageIndex]), canvas.width - canvas.scaled(40), canvas.scaleY(40), 24);
        final int[] order = GameScreen.drawOrder[this.stageIndex];
        final int[] links = GameScreen.linkOrder[this.stageIndex];
        final int[] xs = GameScreen.pathX[this.stageIndex];
        final int[] ys = GameScreen.pathY[this.stageIndex];
        canvas.setColor(-13084300);
        for (int k = 0; k < links.length; k += 2) {
            canvas.drawLine(xs[links[k]], ys[links[k]], xs[links[k + 1]], ys[links[k + 1]]);
        }
        for (int k = 0; k < order.length; ++k) {
            canvas.drawSpriteCentered(54, xs[order[k]], ys[order[k]]);
        }
        // Closes the layer so that later frames only repaint the progress overlay.
        canvas.endLayer();
        audio.clear();
        audio.play(9, 1);
        GameView.resetFrameDelay();
        // The map advances on its own after 200 ticks if no zone is pressed.
        deadline = controller.tickCount + 200;
        setScreenZone();
        this.phase = 0;
    }

    /**
     * Shown instead of the map when more than 21 hits were scored in the level. Its animation runs
     * in refresh phase 4.
     */
    private void showBonus() {
        canvas.resizeLayer(canvas.width, canvas.height);
        super.showBanner(3, 2130706469);
        canvas.setFont(BaseScreen.fonts[4]);
        int midY = canvas.scaleY(280);
        final int lineH = BaseScreen.fonts[4].height + canvas.scaleY(8);
        canvas.drawLabelAnchored(controller.getText(32), canvas.centerX, midY, 17);
        final int y2 = midY + lineH;
        canvas.drawLabelAnchored(controller.getText(33).join(new Label(this.player.hitCount)), canvas.centerX, y2, 17);
        int y3 = y2 + lineH;
        // Bonus count is the number of hits over 21. For example, 24 hits give 3, which adds 30000
        // points and appends the character '0' + 3.
        final int digit = this.player.hitCount - 21;
        Player2.addScore(digit * 10000);
        canvas.setFont(BaseScreen.fonts[5]);
        this.scoreLabel = controller.getText(34).appendChar((char)('0' + digit));
        final int len = this.scoreLabel.length();
        int totalW = 0;
        // The width is summed one character at a time because refresh draws the label one
        // character at a time. textX then centres it.
        for (int k = 0; k < len; ++k) {
            totalW += canvas.textWidth(this.scoreLabel.substring(k, k + 1));
        }
        this.textX = canvas.width - totalW >> 1;
        this.textY = y3 + canvas.scaleY(60);
        // Opens a transition with its own parameters. This is why update phase 2 returns straight
        // after calling showBonus instead of calling star.open.
        super.star.open(10, 16776960);
        GameView.resetFrameDelay();
        super.deadline = controller.tickCount + 250;
        super.audio.clear();
        super.audio.play(8, 1);
        setScreenZone();
        this.phase = 4;
    }

    public final void update() {
        switch (super.screenState) {
            // Screen state 3 is the confirmation message set by the quit button. A history of 2 on
            // zone 9 resumes the level, and a history of 2 on zone 8 leaves for screen 2.
            case 3: {
                if (!star.moving) {
                    if (controller.zone9History == 2) {
                        super.screenState = 0;
                        this.resumeLevel();
                        return;
                    }
                    if (controller.zone8History == 2) {
                        changeScreen(2);
                        return;
                    }
                }
                break;
            }
            default: {
                // While the pause menu is open, only its animations advance, so the level stays
                // frozen.
                if (super.inMenu) {
                    if (!star.moving) {
                        stepAnimations();
                        return;
                    }
                    break;
                }
                switch (this.phase) {
                    case 0: {
                        super.fullRedraw = true;
                        flushIfDirty();
                        // Leaves the map once the transition has stopped and either zone 3, 8 or 6
                        // has a history of 2 or the 200-tick deadline has passed.
                        if (!star.moving && (controller.zone3History == 2 || controller.zone8History == 2 || controller.zone6History == 2 || super.deadline <= controller.tickCount)) {
                            // set up the next level: background, walls, pickups and enemy waves
                            super.audio.clear();
                            // Releases the map layer and the previous sprites before the new
                            // background is loaded.
                            canvas.clipId = -1;
                            canvas.unloadSprite(2);
                            canvas.unloadSprite(Canvas.LAYER);
                            GameView.collectGarbage();
                            // levelNumber counts levels played. It picks the layout (mod 21) and the
                            // background bank (mod 5), so layouts and backgrounds cycle
                            // independently.
                            final int level = this.levelNumber + 1;
                            this.levelNumber = level;
                            // Examples: level 22 uses layout 1 and bank 2, and level 5 uses layout
                            // 5 and bank 0.
                            final int slot = level % 21;
                            final int bank = level % 5;
                            this.backgroundSlot = backgroundSlots[bank];
                            canvas.loadSprite(this.backgroundSlot, backgroundImages[bank]);
                            final int slotX = canvas.spriteWidth(this.backgroundSlot);
                            final int slotY = canvas.spriteHeight(this.backgroundSlot);
                            this.gridCols = canvas.toWorld(slotX);
                            this.gridRows = canvas.toWorld(slotY);
                            // cellSize comes from the height only, so the layouts assume 22 rows
                            // whatever the background width.
                            this.cellSize = this.gridRows / 22;
                            this.wrapsX = (slotX > canvas.width);
                            // span is the screen width minus the level width in world units. When
                            // the level fits, half of span centres it (for example, a 40-unit gap
                            // gives panX 20). When it is wider, span is negative and becomes the
                            // leftmost pan.
                            final double span = canvas.toWorld(canvas.width - slotX);
                            if (!this.wrapsX) {
                                this.panX = span / 2.0;
                            }
                            else {
                                this.minPanX = span;
                            }
                            // This simplifies to baseY - slotY - padHeight - 40 scaled pixels, so
                            // the lowest pan keeps the level's bottom above the direction pad.
                            this.minPanY = canvas.toWorld(canvas.height - slotY - canvas.spriteHeight(174) - canvas.height + this.baseY - canvas.scaled(40));
                            // Sizes the layer to the whole level and paints the background into it
                            // when beginLayer succeeds. Wall tiles are drawn over it next.
                            canvas.resizeLayer(slotX, slotY);
                            final int backgroundSprite = this.backgroundSlot;
                            if (canvas.beginLayer()) {
                                canvas.resetClip();
                                canvas.drawSprite(backgroundSprite, 0, 0);
                            }
                            final Grid levelGrid = this.grid;
                            final byte[] layout = gridData[slot];
                            canvas.beginLayer();
                            // border walls around the level
                            final double[][] edges = {
                                    { 0.0, 0.0, 8.0, world.gridRows },
                                    { 0.0, world.gridRows - 8, world.gridCols, world.gridRows },
                                    { world.gridCols - 8, 0.0, world.gridCols, world.gridRows },
                                    { 0.0, 0.0, world.gridCols, 8.0 } };
                            // Walls are the four borders plus the record count in layout[0]. That
                            // count must equal the number of records before the terminating 0,
                            // because the array is sized from it.
                            levelGrid.count = layout[0] + 4;
                            levelGrid.walls = new Rect[levelGrid.count];
                            int wall;
                            for (wall = 0; wall < 4; wall++) {
                                levelGrid.walls[wall] = new Rect(edges[wall][0], edges[wall][1], edges[wall][2], edges[wall][3]);
                            }
                            // each wall record: length, direction, column, row, then one tile id per cell
                            int pos = 1;
                            // A zero length byte ends the record list.
                            while (layout[pos] > 0) {
                                final byte length = layout[pos];
                                final byte direction = layout[pos + 1];
                                int col = layout[pos + 2];
                                int row = layout[pos + 3];
                                int endCol;
                                int endRow;
                                if (direction == 0) {
                                    endCol = col + length;
                                    endRow = row + 1;
                                }
                                else {
                                    endCol = col + 1;
                                    endRow = row + length;
                                }
                                // Only the horizontal sides are inset by 3 units, which makes the
                                // collision box slightly narrower than the drawn tiles.
                                levelGrid.walls[wall] = new Rect(col * world.cellSize + 3, row * world.cellSize,
                                        endCol * world.cellSize - 3, endRow * world.cellSize);
                                pos += 4;
                                for (int cell = 0; cell < length; cell++) {
                                    final int tile = Grid.tileSprites[layout[pos++]];
                                    final int tileX = col * world.cellSize;
                                    final int tileY = row * world.cellSize;
                                    canvas.drawSprite(tile, canvas.scaled(tileX), canvas.scaled(tileY));
                                    if (direction == 0) {
                                        col++;
                                    }
                                    else {
                                        row++;
                                    }
                                }
                                wall++;
                            }
                            canvas.endLayer();
                            final Bullets levelPellets = this.pellets;
                            final byte[] pelletLayout = pelletData[slot];
                            canvas.beginLayer();
                            // Drops the previous level's pellets before the new ones are added.
                            levelPellets.items.removeAllElements();
                            // The pellet data is stored as (col,row) byte pairs. A trailing odd
                            // byte is ignored.
                            final int pelletCount = pelletLayout.length >> 1;
                            // Example: the pair (1, 20) with 30-unit cells gives a pellet at (45,
                            // 614).
                            for (int b = 0; b < pelletCount; b++) {
                                // Places the pellet at the cell centre, one unit higher on Y.
                                final Pellet pellet = new Pellet(pelletLayout[b << 1] * world.cellSize + (world.cellSize >> 1),
                                        pelletLayout[(b << 1) + 1] * world.cellSize + (world.cellSize >> 1) - 1);
                                levelPellets.add(pellet);
                                pellet.spawn();
                            }
                            canvas.endLayer();
                            final Waves levelWaves = this.waves;
                            final int[] data = waveData[slot];
                            // Empties every per-type object list, so no enemy or projectile
                            // survives into the new level.
                            final int laneTotal = levelWaves.byType.size();
                            for (int lane = 0; lane < laneTotal; lane++) {
                                ((Vector) levelWaves.byType.elementAt(lane)).removeAllElements();
                            }
                            // idx starts past data[0], which holds the lane count.
                            int idx = 0;
                            idx++;
                            levelWaves.laneCount = data[0];
                            levelWaves.intervals = new int[levelWaves.laneCount];
                            levelWaves.timers = new int[levelWaves.laneCount];
                            levelWaves.spawnX = new double[levelWaves.laneCount];
                            levelWaves.spawnY = new double[levelWaves.laneCount];
                            levelWaves.waveSizes = new int[levelWaves.laneCount];
                            levelWaves.burst = new int[levelWaves.laneCount];
                            levelWaves.counters = new int[levelWaves.laneCount];
                            // Six pattern slots per lane, so a wave size of more than 6 would
                            // overflow.
                            levelWaves.patterns = new int[levelWaves.laneCount][6];
                            for (int lane = 0; lane < levelWaves.laneCount; lane++) {
                                // The interval is scaled by speedFactor but never drops below 500
                                // ticks.
                                levelWaves.intervals[lane] = Math.max((int) (data[idx++] * world.speedFactor), 500);
                                // A negative timer delays the lane. With -60, the lane does
                                // nothing for 60 ticks because updateLevel ignores timers below
                                // zero.
                                levelWaves.timers[lane] = data[idx++];
                                // Example from wavesEasy, lane 0: interval 900, timer -60, cell
                                // (4, 1), wave size 2, burst 40, types 1 then 3.
                                levelWaves.spawnX[lane] = data[idx++] * world.cellSize;
                                levelWaves.spawnY[lane] = data[idx++] * world.cellSize;
                                levelWaves.waveSizes[lane] = data[idx++];
                                levelWaves.burst[lane] = data[idx++];
                                // Starts the counter beyond the burst window (81 for 40 × 2 + 1),
                                // so nothing spawns until the timer reaches a multiple of the
                                // interval and resets it to 0.
                                levelWaves.counters[lane] = levelWaves.burst[lane] * levelWaves.waveSizes[lane] + 1;
                                for (int p = 0; p < levelWaves.waveSizes[lane]; p++) {
                                    levelWaves.patterns[lane][p] = data[idx++];
                                }
                            }
                            this.effects.items.removeAllElements();
                            this.powerItem.reset();
                            this.player.resetAndAdvance();
                            if (this.wrapsX) {
                                // Pans so the player sits at playerScreenX (screen centre), clamped to
                                // [minPanX, 0] so the view never goes past the background edges.
                                this.panX = Math.max(Math.min(this.playerScreenX - this.player.x, 0.0), this.minPanX);
                            }
                            // The first panY is clamped only by maxPanY. The easing in updateLevel
                            // applies minPanY from then on.
                            this.panY = Math.min(this.playerScreenY - this.player.y, this.maxPanY);
                            star.open();
                            super.audio.clear();
                            // Level music loops, and the track cycles with the level number
                            // through levelTrack.
                            super.audio.play(this.levelTrack(), -1);
                            setOptionsZone();
                            // Clears any aim left from the map screen, so a held finger does not
                            // move the player when play starts.
                            this.clearAim();
                            this.phase = 1;
                        }
                        return;
                    }
                    case 1: {
                        break;
                    }
                    case 2: {
                        if (!star.moving) {
                            // Each level end shrinks speedFactor by 4%. This lengthens spawn
                            // intervals and raises the cap on live enemies.
                            this.speedFactor *= 0.96;
                            canvas.clipId = -1;
                            canvas.unloadSprite(Canvas.LAYER);
                            // The background slot is freed only if it was loaded. It is still -1
                            // before the first level.
                            if (this.backgroundSlot >= 0 && canvas.sprites[this.backgroundSlot] != null) {
                                canvas.unloadSprite(this.backgroundSlot);
                            }
                            GameView.collectGarbage();
                            // Bonus levels skip the map this time. Phase 4 shows the map after the
                            // bonus.
                            if (this.player.hitCount > 21) {
                                this.showBonus();
                                return;
                            }
                            // Restores a screen-sized layer for the map after the level-sized one
                            // was freed.
                            canvas.resizeLayer(canvas.width, canvas.height);
                            this.showStageMap();
                            star.open();
                        }
                        break;
                    }
                    case 3: {
                        // The level keeps animating during the game-over wait, and deadline was
                        // set 100 ticks ahead when the player fell.
                        this.updateLevel();
                        if (!star.moving && controller.tickCount >= super.deadline) {
                            // A score below the lowest score of the high-score table (screen 5)
                            // leaves for screen 2, otherwise screen 7 enters the new name.
                            if (Player2.totalScore < ((Stage) screens.byId[5]).scores[5]) {
                                changeScreen(2);
                                return;
                            }
                            changeScreen(7);
                            return;
                        }
                        return;
                    }
                    case 4: {
                        super.fullRedraw = true;
                        flushIfDirty();
                        // Leaves the bonus after 250 ticks or on a zone 3 press.
                        if (!star.moving && (controller.tickCount >= super.deadline || controller.zone3Hit)) {
                            canvas.unloadSprite(3);
                            GameView.collectGarbage();
                            // Restores the font colour that refresh phase 4 overwrote for every
                            // character. Otherwise the map caption would keep the last bonus
                            // colour.
                            BaseScreen.fonts[5].foreground.color = -1;
                            this.showStageMap();
                            star.open();
                        }
                        return;
                    }
                    default: {
                        return;
                    }
                }
                // Only phase 1 reaches this point. It plays the level and opens the pause menu on
                // a zone 8 press.
                this.updateLevel();
                if (!star.moving && controller.zone8History == 2) {
                    this.openPauseMenu();
                    return;
                }
                break;
            }
        }
    }

    /**
     * Called once per tick while the level runs or after the fall. A non-zero powerItem charge
     * freezes spawning and projectile movement, though ageing and removal continue.
     */
    private void updateLevel() {
        super.fullRedraw |= star.moving;
        final Waves lws = this.waves;
        if (world.powerItem.charge == 0) {
            // Keeps one type 4 object alive. If nextRandomInt(2) gives 0 or 1, it appears at one
            // of the four points 60 units in from the level corners.
            if (lws.countOfType(4) == 0) {
                final double sx = 60 + controller.nextRandomInt(2) * (world.gridCols - 120);
                final double sy = 60 + controller.nextRandomInt(2) * (world.gridRows - 120);
                lws.spawn(4, new Vec2(sx, sy));
            }
            // Lane schedule example with burst 40 and wave size 2: when the timer hits a multiple
            // of the interval the counter resets to 0 and spawns patterns[0], at 40 it spawns
            // patterns[1], and at 80 the lane goes quiet until the next multiple.
            for (int lane = 0; lane < lws.laneCount; ++lane) {
                ++lws.timers[lane];
                if (lws.timers[lane] >= 0) {
                    ++lws.counters[lane];
                    if (lws.timers[lane] % lws.intervals[lane] == 0) {
                        lws.counters[lane] = 0;
                    }
                    if (lws.counters[lane] < lws.burst[lane] * lws.waveSizes[lane]) {
                        if (lws.counters[lane] % lws.burst[lane] == 0) {
                            final int type = lws.patterns[lane][lws.counters[lane] / lws.burst[lane]];
                            int total = 0;
                            // Counts every live object across all type lists, which is compared
                            // against the cap below.
                            for (int count = lws.byType.size(), i = 0; i < count; ++i) {
                                total += lws.countOfType(i);
                            }
                            // Caps the total number of live objects at 7/((speedFactor+1)/2). For
                            // example, speedFactor 1.0 gives 7, and 0.5 gives about 9.3. No more
                            // than 6 of any one type are allowed at once.
                            if (total < 7.0 / ((world.speedFactor + 1.0) / 2.0) && lws.countOfType(type) < 6) {
                                // The object goes into type list 0, while the per-type limit above
                                // is checked on the pattern's type.
                                lws.spawn(0, new Turret(lws.spawnX[lane], lws.spawnY[lane], type));
                            }
                        }
                    }
                }
            }
        }
        final Waves waves = this.waves;
        final int laneCount = waves.byType.size();
        // Ages each projectile and removes the inactive ones in place. k is not advanced after a
        // removal, because the next element shifts into slot k.
        for (int lane2 = 0; lane2 < laneCount; ++lane2) {
            final Vector lanev = (Vector)waves.byType.elementAt(lane2);
            int k = 0;
            while (k < lanev.size()) {
                final Projectile pr = (Projectile)lanev.elementAt(k);
                ++pr.age;
                if (world.powerItem.charge == 0) {
                    pr.move();
                }
                if (!pr.active) {
                    lanev.removeElementAt(k);
                    continue;
                }
                ++k;
            }
        }
        // After the fall (phase 3) the player and camera stop, while enemies and effects keep
        // running.
        if (this.phase != 3) {
            this.player.applyMovement();
            // ease the view towards the player
            if (this.wrapsX) {
                // Moves the pan 10% of the way to its clamped target each tick. For example, with
                // panX 0 and target -100 it becomes -10, then -19.
                final double max = Math.max(Math.min(this.playerScreenX - this.player.x, 0.0), this.minPanX);
                final double nextX = this.panX * 0.9 + max * 0.1;
                this.panDeltaX = nextX - this.panX;
                this.panX = nextX;
            }
            final double maxY = Math.max(Math.min(this.playerScreenY - this.player.y, this.maxPanY), this.minPanY);
            // 0.09999999999999998 is 1 - 0.9, the same 10% easing as for X.
            final double nextY = this.panY * 0.9 + maxY * 0.09999999999999998;
            this.panDeltaY = nextY - this.panY;
            this.panY = nextY;
            // Falling below the bottom of the level costs a life through die(). When that returns
            // true, the game-over phase begins with a 100-tick delay.
            if (this.player.y > this.gridRows && this.player.die()) {
                super.audio.clear();
                super.audio.play(10, 1);
                this.phase = 3;
                deadline = controller.tickCount + 100;
            }
        }
        // A result of 1 from checkCollisions ends the level. It counts only in phase 1, so it
        // cannot happen again after the level has ended or after the fall.
        if (this.player.checkCollisions() == 1 && this.phase == 1) {
            // The bonus case closes the transition with its own parameters.
            if (this.player.hitCount > 21) {
                star.close(1.3333333333333333, 0.0, 16776960);
            }
            else {
                star.close();
            }
            this.phase = 2;
        }
        final Marker mk = this.effects;
        int idx = 0;
        // Moves each effect by its speed and steps its animation every frameTicks ticks. An effect
        // whose animation reports that it has finished is removed.
        while (idx < mk.items.size()) {
            final Shot sh = (Shot)mk.items.elementAt(idx);
            sh.y += sh.speed;
            ++sh.age;
            if (sh.age % sh.frameTicks == 0 && sh.advanceFrame()) {
                sh.active = false;
            }
            if (!sh.active) {
                mk.removeAt(idx);
            }
            else {
                ++idx;
            }
        }
        this.powerItem.tick();
        this.powerItem.updateLabel();
        // Stops at 0, so the lives readout is steady once the timer has run out.
        if (this.livesTimer > 0) {
            --this.livesTimer;
        }
    }

    /**
     * Builds the pause menu from top to bottom: resume, sound on/off, volume, and quit. It draws
     * the frozen playfield behind a grid and pauses the audio.
     */
    private void openPauseMenu() {
        super.inMenu = true;
        controller.clearZones();
        final Menu menu = super.createMenu(6, (canvas.height << 2) / 5, this);
        menu.add(new MenuItem(controller.getText(21), BaseScreen.buttonStyle));
        // Sound off preselects option 1, and sound on preselects option 0.
        boolean on = false;
        if (!super.audio.soundOn) {
            on = true;
        }
        // The option index is 1 when the sound is off.
        menu.add(new MenuItem(new Label[] { controller.getText(6), controller.getText(7) }, BaseScreen.optionStyle, true, on ? 1 : 0));
        // Ten volume steps. The preselected index is volume / 10 - 1, floored at 0, so volume 70
        // selects index 6.
        menu.add(new MenuItem(new Label[] { controller.getText(8), controller.getText(9), controller.getText(10), controller.getText(11), controller.getText(12), controller.getText(13), controller.getText(14), controller.getText(15), controller.getText(16), controller.getText(17) }, BaseScreen.optionStyle, false, Math.max(super.audio.volume / 10 - 1, 0)));
        menu.add(new MenuItem(controller.getText(22), BaseScreen.buttonStyle));
        menu.select(0);
        canvas.endLayer();
        drawCenteredGrid(menu.height + canvas.scaleY(100));
        controller.allocateZoneHistory();
        super.addAnimation(menu);
        menu.close();
        super.audio.clear();
    }

    /**
     * Drops the level objects, frees every sprite that start loaded plus the background banks
     * 168..172, and restores a screen-sized layer. Menu music starts only when leaving for screen
     * 2 or 7.
     */
    public final void reset() {
        super.reset();
        this.powerItem = null;
        this.effects = null;
        this.grid = null;
        this.pellets = null;
        this.waves = null;
        this.player = null;
        this.scoreLabel = null;
        this.dirtyRects.removeAllElements();
        canvas.unloadSprite(Canvas.LAYER);
        canvas.unloadSprites(14, 36);
        canvas.unloadSprites(37, 51);
        canvas.unloadSprites(52, 54);
        canvas.unloadSprites(55, 76);
        canvas.unloadSprites(77, 78);
        canvas.unloadSprites(79, 84);
        canvas.unloadSprites(85, 88);
        canvas.unloadSprites(89, 93);
        canvas.unloadSprites(94, 97);
        canvas.unloadSprites(98, 115);
        canvas.unloadSprites(116, 135);
        canvas.unloadSprites(136, 148);
        canvas.unloadSprites(149, 158);
        canvas.unloadSprites(159, 164);
        canvas.unloadSprites(168, 172);
        canvas.unloadSprite(165);
        canvas.unloadSprite(166);
        canvas.unloadSprite(167);
        canvas.unloadSprite(173);
        canvas.unloadSprite(174);
        GameView.collectGarbage();
        canvas.resizeLayer(canvas.width, canvas.height);
        if (nextScreen == 2 || nextScreen == 7) {
            audio.clear();
            audio.play(1, -1);
        }
    }

    public final void onHide() {
    }

    public final void onShow() {
    }

    public final void refresh() {
        // While a message is up, it is repainted only on a full redraw.
        if (super.screenState != 0) {
            if (super.fullRedraw) {
                this.paintMessage();
            }
            return;
        }
        // The playfield and grid behind the menu are repainted only on a full redraw, while the
        // menu animations are painted every frame.
        if (super.inMenu) {
            if (super.fullRedraw) {
                this.drawPlayfield();
                BaseScreen.drawGrid(BaseScreen.gridStart, BaseScreen.gridGap, BaseScreen.gridCount);
            }
            super.paintAnimations();
            return;
        }
        switch (this.phase) {
            case 0: {
                // reveal the path step by step, blinking the newest part
                final int showA = (this.frameCounter++ <= 40 && (super.frameCount & 0x4) == 0x0) ? 0 : 1;
                // On the last step of a stage the whole route blinks together. On other steps the
                // earlier links and nodes are solid and only the newest one blinks. After 41
                // frames showA stays 1, so everything stays visible.
                final int lastStep = (this.stepIndex == GameScreen.drawOrder[this.stageIndex].length - 1) ? 1 : 0;
                final int[] order = GameScreen.drawOrder[this.stageIndex];
                final int[] links = GameScreen.linkOrder[this.stageIndex];
                final int[] xs = GameScreen.pathX[this.stageIndex];
                final int[] ys = GameScreen.pathY[this.stageIndex];
                canvas.setColor(16760832);
                for (int k = 0; k < links.length; k += 2) {
                    // Link n is drawn when n is before stepIndex - 1, or is exactly stepIndex - 1
                    // and the blink is on, or the route is on its last step with the blink on.
                    if ((lastStep != 0 && showA != 0) || (k >> 1 < this.stepIndex - 1 && lastStep == 0) || (k >> 1 == this.stepIndex - 1 && showA != 0)) {
                        canvas.drawLine(xs[links[k]], ys[links[k]], xs[links[k + 1]], ys[links[k + 1]]);
                    }
                }
                for (int k = 0; k < order.length; ++k) {
                    // Nodes follow the same rule as the links above but are offset by one step, so
                    // at step s the node s blinks while link s-1 blinks.
                    if ((lastStep != 0 && showA != 0) || (k < this.stepIndex && lastStep == 0) || (k == this.stepIndex && showA != 0)) {
                        canvas.drawSpriteCentered(52, xs[order[k]], ys[order[k]]);
                    }
                }
                return;
            }
            case 1:
            case 2: {
                this.drawPlayfield();
                return;
            }
            case 3: {
                this.drawPlayfield();
                canvas.drawImage(165, canvas.centerX, canvas.centerY, 3);
                return;
            }
            case 4: {
                final TextRenderer lb = BaseScreen.fonts[5];
                canvas.setFont(lb);
                int curX = this.textX;
                // Colour and height waves advance 0.156 radians per character, so the colours
                // ripple along the text.
                double curY = this.textY;
                double phaseT = super.frameCount / 5.0;
                for (int len = this.scoreLabel.length(), k2 = 0; k2 < len; ++k2) {
                    // Each channel stays within 0 to 255 (red 40..240, green 0..160, blue
                    // 135..255), so the shifted sum below cannot carry into the next channel.
                    final double rr = 140.0 + 100.0 * Math.sin(phaseT + 1.6);
                    final double gg = 80.0 + 80.0 * Math.cos(phaseT * 1.9);
                    final double bb = 195.0 + 60.0 * Math.sin(phaseT);
                    phaseT += 0.156;
                    lb.foreground.color = (0xFF000000 + ((int)rr << 16) + ((int)gg << 8) + (int)bb);
                    final Label ch = this.scoreLabel.substring(k2, k2 + 1);
                    // Each character bobs up and down by up to 20 scaled pixels in a sine wave.
                    canvas.drawLabel(ch, curX, (int)(curY + canvas.scaleY(20) * Math.sin(phaseT * 1.5)));
                    curX += canvas.textWidth(ch);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Patches the cached level layer, clears around it, and draws the layer at the pan offset. It
     * then draws the moving objects clipped to the level, followed by the HUD and the pad when no
     * menu is open.
     */
    private void drawPlayfield() {
        int count;
        // Restores each dirty Rect from the background, widened by one world unit on the left,
        // right and bottom. The layer is only touched when there is something to patch.
        if ((count = this.dirtyRects.size()) > 0 && canvas.beginLayer()) {
            for (int k = 0; k < count; ++k) {
                final Rect rc = (Rect)this.dirtyRects.elementAt(k);
                final int x1 = (int)((rc.left - 1.0) * canvas.scale);
                final int y1 = (int)(rc.top * canvas.scale);
                final int x2 = (int)((rc.right + 1.0) * canvas.scale);
                canvas.setClip(x1, y1, x2, (int)((rc.bottom + 1.0) * canvas.scale));
                canvas.drawSprite(this.backgroundSlot, 0, 0);
            }
            this.dirtyRects.removeAllElements();
            canvas.endLayer();
        }
        canvas.resetClip();
        final int layerX = (int)(this.panX * canvas.scale);
        final int layerY = (int)(this.panY * canvas.scale);
        canvas.setColor(-16777216);
        // A full redraw clears the whole screen. Otherwise it clears only the top band, the strip
        // uncovered by the last pan step (padded by one pixel) and the area below the level.
        if (fullRedraw) {
            canvas.fillRect(0, 0, canvas.width, canvas.height);
        }
        else {
            canvas.fillRect(0, 0, canvas.width, (int)(this.maxPanY * canvas.scale));
            final int padX = (int)(Math.abs(this.panDeltaX) * canvas.scale) + 1;
            final int padY = (int)(Math.abs(this.panDeltaY) * canvas.scale) + 1;
            final int left = layerX - padX;
            final int top = layerY - padY;
            final int right = layerX + canvas.scaled(this.gridCols) + padX;
            final int bottom = layerY + canvas.scaled(this.gridRows) + padY;
            // clear the strips uncovered by the last scroll step
            if (this.panDeltaX != 0.0 || this.panDeltaY != 0.0) {
                if (this.panDeltaX > 0.0) {
                    canvas.fillRect(left, top, layerX, bottom);
                }
                else if (this.panDeltaX < 0.0) {
                    canvas.fillRect(right - padX, top, right, bottom);
                }
                if (this.panDeltaY > 0.0) {
                    canvas.fillRect(left, top, right, layerY);
                }
            }
            canvas.fillRect(0, bottom - padY, canvas.width, canvas.height);
        }
        // The pellets are drawn into the layer only after the layer has been copied to the screen.
        canvas.drawSprite(Canvas.LAYER, layerX, layerY);
        if (canvas.beginLayer()) {
            this.pellets.draw();
        }
        canvas.endLayer();
        final int x3 = (int)(this.panX * canvas.scale);
        final int y3 = (int)(this.panY * canvas.scale);
        final int x4 = x3 + canvas.scaled(this.gridCols);
        final int y4 = y3 + canvas.scaled(this.gridRows);
        // Clips enemies, player, effects and power item to the visible level rectangle, so nothing
        // is drawn over the black margins.
        canvas.setClip(x3, y3, x4, y4);
        this.waves.draw();
        this.player.draw();
        this.effects.draw();
        this.powerItem.draw();
        canvas.resetClip();
        canvas.setFont(BaseScreen.fonts[0]);
        final int hudY = canvas.scaled(40);
        // The lives readout blinks while livesTimer runs, hidden in 4-frame blocks.
        if ((this.livesTimer & 0x4) == 0x0) {
            final int livesX = canvas.scaled(60);
            canvas.drawImage(166, livesX, hudY, 10);
            // Negative lives are shown as 0.
            canvas.drawLabelAnchored(new Label(this.player.lives > 0 ? this.player.lives : 0), livesX + canvas.scaled(10), hudY, 6);
        }
        canvas.drawLabelAnchored(new Label(Player2.totalScore), canvas.centerX, hudY, 3);
        final int levelX = canvas.width - canvas.scaled(60);
        canvas.drawImage(167, levelX, hudY, 10);
        canvas.drawLabelAnchored(new Label(this.levelNumber + 1), levelX + canvas.scaled(10), hudY, 6);
        // The pad and options box are hidden while the pause menu covers the screen.
        if (!super.inMenu) {
            canvas.drawSprite(173, this.leftEdge, this.topEdge);
            canvas.drawImage(174, this.centerX, this.baseY, 33);
        }
    }

    /**
     * Actions 1 and 2 toggle the sound. Actions 3..12 set the volume to (action - 2) × 10, so
     * action 5 gives 30. Every branch returns false.
     */
    public final boolean onOptionChanged(final int action) {
        switch (action) {
            case 1:
            case 2: {
                super.audio.toggle();
            }
            case 0:
            case 13: {
                return false;
            }
            default: {
                final int vol;
                if ((vol = action - 2) > 0 && vol <= 10) {
                    super.audio.setVolume(vol * 10);
                }
                return false;
            }
        }
    }

    /**
     * Action 0 resumes and restarts the level track. Action 13 closes the menu and shows the
     * confirmation message that update handles in screen state 3.
     */
    public final boolean onButtonPressed(final Menu menu, final int action) {
        switch (action) {
            case 0: {
                super.audio.play(this.levelTrack(), -1);
                menu.running = false;
                super.inMenu = false;
                this.resumeLevel();
                return true;
            }
            case 13: {
                menu.running = false;
                super.inMenu = false;
                super.screenState = 3;
                super.showMessage(controller.getText(38), true, true);
                super.fullRedraw = true;
                return true;
            }
            default: {
                return false;
            }
        }
    }

    public final boolean update2() {
        return false;
    }

    public final boolean onKeyReleased(final int action) {
        return false;
    }

    /**
     * Forces a full redraw so the menu disappears, restores the options zone and restarts the
     * looping level track.
     */
    private void resumeLevel() {
        super.fullRedraw = true;
        setOptionsZone();
        super.audio.play(this.levelTrack(), -1);
    }

    public final void onDestroy() {
    }

    /**
     * Cycles through tracks 2..7. For example, levelNumber 6 plays track 2 again.
     */
    public final int levelTrack() {
        return 2 + this.levelNumber % 6;
    }

    /**
     * The rect is in world units and is repainted from the background on the next drawPlayfield
     * call.
     */
    public final void addDirtyRect(final Rect rc) {
        this.dirtyRects.addElement(rc);
    }

    public final void onPointerPressed(final Event event) {
        final Point pt = event.point();
        // Touches outside play (map, bonus, game over) do not set any direction.
        if (this.phase == 1) {
            this.aimAt(pt);
        }
    }

    public final void onPointerDragged(final Event event) {
        final Point pt = event.point();
        if (this.phase == 1) {
            this.aimAt(pt);
        }
    }

    public final void onPointerReleased(final Event event) {
        event.point();
        // Any release stops all movement, even when several directions were active.
        this.clearAim();
    }

    /**
     * Maps a touch on the pad to directions using the angle that GameView.angle returns in
     * degrees. Right and jump overlap between 22.5 and 62.5, and jump and left overlap between
     * 117.5 and 157.5, so diagonal touches set two flags. Angles from 225 to 315 set none.
     */
    private void aimAt(final Point pt) {
        final int dx = pt.x - this.centerX;
        final int dy = pt.y - this.centerY;
        final int distSq;
        if ((distSq = dx * dx + dy * dy) < this.radiusSq) {
            double ang;
            // Folds angles above 315 into negative values, so the right sector is one continuous
            // range from -45 to 62.5.
            if ((ang = GameView.angle(dx, dy)) > 315.0) {
                ang -= 360.0;
            }
            this.aimRight = (ang > -45.0 && ang < 62.5);
            this.aimLeft = (ang > 117.5 && ang < 225.0);
            // Jump needs the touch to lie outside the inner dead zone. Right and left do not.
            this.aimJump = (distSq > this.innerRadiusSq && ang > 22.5 && ang < 157.5);
        }
        else {
            // A touch beyond the outer radius releases every direction.
            this.clearAim();
        }
        // The controller reads these zone flags as the right, jump and left inputs.
        controller.zone5Hit = this.aimRight;
        controller.zone6Hit = this.aimJump;
        controller.zone4Hit = this.aimLeft;
    }

    private void clearAim() {
        this.aimRight = (this.aimLeft = (this.aimJump = false));
        controller.zone5Hit = (controller.zone6Hit = (controller.zone4Hit = false));
    }

    /*
     * Level data. The world is 660 x 660 units, a grid of 22 x 22 cells of 30 units. A layout is
     * [record count, records {length, direction (0 across, 1 down), col, row, tile ids}, 0]; the
     * pellets are (col, row) pairs; a wave set is {lane count, then per lane interval, timer,
     * spawn col, spawn row, wave size, burst, wave size weapon types}. Three layouts and three
     * wave sets are shared by the 21 levels.
     */
    private static final byte[] layoutA = {
            7,
            22, 0, 0, 21, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6,
            5, 0, 2, 17, 0, 1, 1, 1, 2,
            5, 0, 15, 17, 0, 1, 1, 1, 2,
            6, 0, 8, 14, 0, 1, 1, 1, 1, 2,
            6, 0, 2, 10, 0, 1, 1, 1, 1, 2,
            6, 0, 14, 10, 0, 1, 1, 1, 1, 2,
            6, 0, 8, 6, 0, 1, 1, 1, 1, 2,
            0 };
    /**
     * Layout B walls include a 10-cell ledge at column 6, row 14. Like the other layouts, it
     * starts with the 22-cell floor at row 21 using tile 6.
     */
    private static final byte[] layoutB = {
            7,
            22, 0, 0, 21, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6,
            10, 0, 6, 14, 0, 1, 1, 1, 1, 1, 1, 1, 1, 2,
            4, 0, 1, 17, 0, 1, 1, 2,
            4, 0, 17, 17, 0, 1, 1, 2,
            4, 0, 1, 11, 0, 1, 1, 2,
            4, 0, 17, 11, 0, 1, 1, 2,
            8, 0, 7, 8, 0, 1, 1, 1, 1, 1, 1, 2,
            0 };
    /**
     * Layout C ends with a down wall: length 3 at column 11, row 18 with tiles 3, 4, 5, which
     * fills rows 18 to 20.
     */
    private static final byte[] layoutC = {
            9,
            22, 0, 0, 21, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6,
            4, 0, 9, 14, 0, 1, 1, 2,
            6, 0, 3, 17, 0, 1, 1, 1, 1, 2,
            6, 0, 13, 17, 0, 1, 1, 1, 1, 2,
            4, 0, 2, 11, 0, 1, 1, 2,
            4, 0, 16, 11, 0, 1, 1, 2,
            4, 0, 6, 7, 0, 1, 1, 2,
            4, 0, 12, 7, 0, 1, 1, 2,
            3, 1, 11, 18, 3, 4, 5,
            0 };
    /**
     * Pellet pairs for layout A. Each pair is a (column, row) cell and must lie inside the 22 × 22
     * grid.
     */
    private static final byte[] pelletsA = {
            1, 20, 3, 20, 5, 20, 7, 20, 9, 20, 12, 20, 14, 20, 16, 20, 18, 20, 20, 20,
            2, 16, 4, 16, 6, 16, 15, 16, 17, 16, 19, 16, 8, 13, 10, 13, 13, 13, 2, 9,
            4, 9, 7, 9, 14, 9, 17, 9, 19, 9, 8, 5, 10, 5, 13, 5, 11, 3, 1, 15,
            20, 15 };
    private static final byte[] pelletsB = {
            1, 20, 3, 20, 5, 20, 7, 20, 9, 20, 11, 20, 13, 20, 15, 20, 17, 20, 19, 20,
            20, 20, 1, 16, 3, 16, 18, 16, 20, 16, 6, 13, 9, 13, 12, 13, 15, 13, 2, 10,
            4, 10, 17, 10, 19, 10, 7, 7, 10, 7, 14, 7, 10, 4, 2, 7, 19, 7 };
    private static final byte[] pelletsC = {
            1, 20, 3, 20, 5, 20, 7, 20, 9, 20, 13, 20, 15, 20, 17, 20, 19, 20, 11, 17,
            3, 16, 5, 16, 8, 16, 13, 16, 16, 16, 18, 16, 9, 13, 12, 13, 2, 10, 5, 10,
            16, 10, 19, 10, 6, 6, 9, 6, 12, 6, 15, 6, 10, 3, 11, 3 };
    /**
     * Two lanes, both with interval 900 and burst 40. Lane 1 starts 450 ticks after the level
     * begins, at column 17, and spawns types 3 then 1.
     */
    private static final int[] wavesEasy = { 2, 900, -60, 4, 1, 2, 40, 1, 3, 900, -450, 17, 1, 2, 40, 3, 1 };
    /**
     * Two lanes, each with three types per wave, an interval of 800 and a burst of 40. The second
     * lane starts 400 ticks late.
     */
    private static final int[] wavesMid = { 2, 800, -60, 4, 1, 3, 40, 1, 2, 3, 800, -400, 17, 1, 3, 40, 3, 1, 2 };
    /**
     * Adds a third lane at column 10 that starts 600 ticks late, with interval 900, burst 50 and
     * types 2 then 3.
     */
    private static final int[] wavesHard = { 3, 700, -60, 4, 1, 3, 40, 1, 2, 3, 700, -350, 17, 1, 3, 40, 3, 1, 2, 900, -600, 10, 1, 2, 50, 2, 3 };
    /** Wall layout of each level. */
    static byte[][] gridData = {
            layoutA, layoutB, layoutC, layoutA, layoutB, layoutC, layoutA,
            layoutB, layoutC, layoutA, layoutB, layoutC, layoutA, layoutB,
            layoutC, layoutA, layoutB, layoutC, layoutA, layoutB, layoutC };
    /** Pellet cells of each level. */
    static byte[][] pelletData = {
            pelletsA, pelletsB, pelletsC, pelletsA, pelletsB, pelletsC, pelletsA,
            pelletsB, pelletsC, pelletsA, pelletsB, pelletsC, pelletsA, pelletsB,
            pelletsC, pelletsA, pelletsB, pelletsC, pelletsA, pelletsB, pelletsC };
    /** Enemy waves of each level. */
    static int[][] waveData = {
            wavesEasy, wavesEasy, wavesEasy, wavesEasy, wavesEasy, wavesEasy, wavesEasy,
            wavesMid, wavesMid, wavesMid, wavesMid, wavesMid, wavesMid, wavesMid,
            wavesHard, wavesHard, wavesHard, wavesHard, wavesHard, wavesHard, wavesHard };
    /** Sprite slot of each background bank. */
    static int[] backgroundSlots = { 168, 169, 170, 171, 172 };
    /** Image id of each background bank: fondo1.jpg to fondo5.jpg. */
    static int[] backgroundImages = { 2130706992, 2130707008, 2130707024, 2130707040, 2130707056 };
}
