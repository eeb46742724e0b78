import java.util.Vector;

final class GameScreen extends BaseScreen implements MixerListener {
    private int phase;
    double zoomScale;
    int tickCount;
    int shakeTimer;
    private int selectedSlot;
    private int slotCols;
    private int leftEdge;
    private int topEdge;
    private int rightEdge;
    private int bottomEdge;
    private int centerX;
    private int centerY;
    private int baseY;
    private int radiusSq;
    private int innerRadiusSq;
    private boolean aimRight;
    private boolean aimDown;
    private boolean aimUp;
    private double maxPanY;
    private double minPanY;
    private double maxPanX;
    private double worldHeight;
    private boolean wrapsX;
    private double minPanX;
    int gridCols;
    int gridRows;
    double panX;
    double panY;
    private double panDeltaX;
    private double panDeltaY;
    Player2 player;
    Score score;
    Marker enemies;
    Grid grid;
    Bullets bullets;
    Waves waves;
    private Label scoreLabel;
    private Vector pendingShots = new Vector<>(20, 20);
    /**
     * One text id per stage. It is indexed by stageIndex and shown as the stage caption in
     * loadStage.
     */
    private static int[] stageIds = { 27, 28, 29, 30, 31 };
    /**
     * Node coordinates for each stage's path, in screen units. pathX[s][i] pairs with pathY[s][i],
     * so both rows of a stage must have the same length.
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
     * The node index revealed at each step. Its length is the number of steps in the stage. A node
     * may appear twice (for example node 3 in stage 1), so a step can re-highlight a node that is
     * already shown.
     */
    private static int[][] drawOrder = {
            { 0, 1, 2, 3, 4, 5 },
            { 0, 1, 2, 3, 4, 5, 6, 3 },
            { 0, 1, 2, 3, 4, 5, 6, 7, 8 },
            { 0, 1, 2, 3, 4, 5, 6, 7, 8, 1, 9, 10, 11, 12, 13 },
            { 0, 1, 2, 3, 4, 5, 6, 7, 8, 2, 9, 10, 11, 12 } };
    /**
     * Pairs of node indices, one line per pair. Pair k/2 is revealed at step k/2+1, so a stage
     * needs one pair fewer than its drawOrder has entries.
     */
    private static int[][] linkOrder = {
            { 0, 1, 1, 2, 2, 3, 3, 4, 4, 5 },
            { 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 3 },
            { 0, 1, 1, 2, 2, 3, 3, 4, 2, 5, 5, 6, 5, 7, 7, 8 },
            { 0, 1, 1, 2, 2, 3, 3, 4, 2, 5, 5, 6, 6, 7, 7, 8, 8, 1, 7, 9, 9, 10, 10, 11, 11, 12, 12, 13 },
            { 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 2, 7, 9, 9, 10, 9, 11, 11, 12 } };
    private int stageIndex;
    private int stepIndex;
    private int frameCounter;
    private int textX;
    private int textY;

    public final void onStart() {
        inMenu = false;
        this.maxPanY = 80.0;
        this.maxPanX = canvas.toWorld(canvas.midX);
        this.worldHeight = canvas.toWorld((canvas.height * 65) / 100);
        canvas.unloadSprite(1);
        GameView.collectGarbage();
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
        this.leftEdge = canvas.scaled(20);
        this.bottomEdge = canvas.height - canvas.scaled(20);
        this.rightEdge = this.leftEdge + canvas.spriteWidth(173);
        this.topEdge = this.bottomEdge - canvas.spriteHeight(173);
        // Temporarily holds the half-width of the dial sprite 174, i.e. its radius in pixels. It
        // is squared further down.
        this.radiusSq = canvas.spriteWidth(174) / 2;
        this.centerX = canvas.width - canvas.scaled(20) - this.radiusSq;
        this.baseY = canvas.height - canvas.scaledY(16);
        this.centerY = this.baseY - canvas.scaled(37);
        // The inner dead zone is 40% of the dial radius, kept squared so aimAt can compare against
        // dx*dx+dy*dy without a square root. For example, a radius of 50 gives 20, stored as 400.
        this.innerRadiusSq = this.radiusSq * 40 / 100;
        this.innerRadiusSq *= this.innerRadiusSq;
        // The outer touch radius reaches 50 scaled units beyond the sprite edge, so touches
        // slightly outside the dial still aim. The padding must be added before squaring.
        this.radiusSq += canvas.scaled(50);
        this.radiusSq *= this.radiusSq;
        BaseScreen.zones = new Rect2[] {
            new Rect2(this.leftEdge, this.topEdge, this.rightEdge, this.bottomEdge)
        };
        super.gameView.setTouchListener(this);
        this.score = new Score();
        this.enemies = new Marker();
        this.grid = new Grid();
        this.bullets = new Bullets();
        this.waves = new Waves();
        this.player = new Player2();
        this.zoomScale = 1.0;
        // Starts at -1 so the first level set-up in phase 0 increments it to 0 and picks slot 0
        // and bank 0.
        this.tickCount = -1;
        this.stageIndex = 0;
        this.stepIndex = -1;
        this.loadStage();
        this.shakeTimer = 0;
        this.selectedSlot = -1;
    }

    private void loadStage() {
        final GameScreen game = this;
        // Advances to the next step of the current stage. Past the last step it moves to step 0 of
        // the next stage, and past the last stage it wraps to stage 0. onStart sets stepIndex to
        // -1, so the first call lands on stage 0, step 0.
        if (++game.stepIndex >= GameScreen.drawOrder[game.stageIndex].length) {
            game.stepIndex = 0;
            if (++game.stageIndex >= GameScreen.drawOrder.length) {
                game.stageIndex = 0;
            }
        }
        game.frameCounter = 0;
        // Draws the stage map onto the layer once. render phase 0 then only overlays the
        // highlighted lines and nodes on top of it.
        super.drawTitle(2, 2130706467);
        canvas.setFont(BaseScreen.textRenderers[5]);
        canvas.drawLabelAnchored(game.gameView.getText(GameScreen.stageIds[game.stageIndex]), canvas.width - canvas.scaled(40), canvas.scaledY(40), 24);
        final int[] order = GameScreen.drawOrder[game.stageIndex];
        final int[] links = GameScreen.linkOrder[game.stageIndex];
        final int[] xs = GameScreen.pathX[game.stageIndex];
        final int[] ys = GameScreen.pathY[game.stageIndex];
        canvas.setColor(-13084300);
        for (int k = 0; k < links.length; k += 2) {
            canvas.drawLine(xs[links[k]], ys[links[k]], xs[links[k + 1]], ys[links[k + 1]]);
        }
        for (int k = 0; k < order.length; ++k) {
            canvas.drawSpriteCentered(54, xs[order[k]], ys[order[k]]);
        }
        canvas.endLayer();
        game.audio.stop();
        game.audio.play(9, 1);
        game.resetFrameDelay();
        // The map stays up for 200 ticks unless a key skips it, as checked in update phase 0.
        game.nextTime = game.gameView.tickCount + 200;
        game.phase = 0;
    }

    private void showStageIntro() {
        canvas.resizeLayer(canvas.width, canvas.height);
        super.drawTitle(3, 2130706469);
        canvas.setFont(BaseScreen.textRenderers[4]);
        int midY = canvas.scaledY(280);
        final int lineH = BaseScreen.textRenderers[4].lineHeight + canvas.scaledY(8);
        canvas.drawLabelAnchored(super.gameView.getText(32), canvas.midX, midY, 17);
        final int y2 = midY + lineH;
        canvas.drawLabelAnchored(super.gameView.getText(33).join(new Label(this.player.level)), canvas.midX, y2, 17);
        int y3 = y2 + lineH;
        // This assumes level is 22..30, which gives one digit 1..9. appendChar adds '0'+digit, so
        // a value of 10 or more would append a non-digit character.
        final int digit = this.player.level - 21;
        Player2.setPoints(digit * 10000);
        canvas.setFont(BaseScreen.textRenderers[5]);
        this.scoreLabel = super.gameView.getText(34).appendChar((char)(digit + 48));
        final int len = this.scoreLabel.length();
        int totalW = 0;
        for (int k = 0; k < len; ++k) {
            totalW += canvas.textWidth(this.scoreLabel.substring(k, k + 1));
        }
        // Centres the label horizontally. The width is summed per character because render phase 4
        // draws it one character at a time with textWidth advances.
        this.textX = canvas.width - totalW >> 1;
        this.textY = y3 + canvas.scaledY(60);
        super.flash.flashColor(10, 16776960);
        super.resetFrameDelay();
        super.nextTime = super.gameView.tickCount + 250;
        super.audio.stop();
        super.audio.play(8, 1);
        this.phase = 4;
    }

    public final void update() {
        switch (super.screenState) {
            case 3: {
                if (!super.flash.suspended) {
                    if (super.gameView.keyB == 2) {
                        super.screenState = 0;
                        this.restartLevel();
                        return;
                    }
                    if (super.gameView.keyA == 2) {
                        this.setLocale(2);
                        return;
                    }
                }
                break;
            }
            default: {
                if (super.inMenu) {
                    if (!super.flash.suspended) {
                        this.waitFrame();
                        return;
                    }
                    break;
                }
                switch (this.phase) {
                    case 0: {
                        super.needsRedraw = true;
                        super.endInput();
                        if (!super.flash.suspended && (super.gameView.keyC == 2 || super.gameView.keyA == 2 || super.gameView.keyD == 2 || super.nextTime <= super.gameView.tickCount)) {
                            // set up the next level: background, walls, pickups and enemy waves
                            super.audio.stop();
                            canvas.clipId = -1;
                            canvas.unloadSprite(2);
                            canvas.unloadSprite(175);
                            GameView.collectGarbage();
                            final int[] unusedBuf = BaseScreen.spareBuffer;
                            // tickCount counts levels played. It picks the layout (mod 21) and the
                            // background bank (mod 5), so layouts and backgrounds cycle
                            // independently.
                            final int tick = this.tickCount + 1;
                            final GameScreen game = this;
                            this.tickCount = tick;
                            final int slot = tick % 21;
                            final int bank = tick % 5;
                            game.selectedSlot = slotOrder[bank];
                            canvas.loadSprite(game.selectedSlot, slotVolumes[bank]);
                            final int slotX = canvas.spriteWidth(game.selectedSlot);
                            final int slotY = canvas.spriteHeight(game.selectedSlot);
                            // The grid's world size comes from the background sprite. Changing the
                            // sprite sizes changes the playfield bounds.
                            game.gridCols = canvas.toWorld(slotX);
                            game.gridRows = canvas.toWorld(slotY);
                            game.slotCols = game.gridRows / 22;
                            // Only backgrounds wider than the screen scroll horizontally. Narrower
                            // ones are centred once and panX stays fixed.
                            game.wrapsX = (slotX > canvas.width);
                            // Negative when the background is wider than the screen. This is the
                            // leftmost pan allowed, and panX is clamped into [minPanX, 0] later.
                            final double span = canvas.toWorld(canvas.width - slotX);
                            if (!game.wrapsX) {
                                game.panX = span / 2.0;
                            }
                            else {
                                game.minPanX = span;
                            }
                            // The lowest vertical pan keeps the bottom of the level above the dial
                            // sprite 174 plus a 40-unit margin.
                            game.minPanY = canvas.toWorld(canvas.height - slotY - canvas.spriteHeight(174) - canvas.height + game.baseY - canvas.scaled(40));
                            canvas.resizeLayer(slotX, slotY);
                            final int backgroundSprite = game.selectedSlot;
                            if (canvas.beginLayer()) {
                                canvas.resetClip();
                                canvas.drawSprite(backgroundSprite, 0, 0);
                            }
                            final Grid levelGrid = game.grid;
                            final byte[] layout = gridData[slot];
                            Grid.canvas.beginLayer();
                            // border walls around the level
                            final double[][] edges = {
                                    { 0.0, 0.0, 8.0, Grid.settings.gridRows },
                                    { 0.0, Grid.settings.gridRows - 8, Grid.settings.gridCols, Grid.settings.gridRows },
                                    { Grid.settings.gridCols - 8, 0.0, Grid.settings.gridCols, Grid.settings.gridRows },
                                    { 0.0, 0.0, Grid.settings.gridCols, 8.0 } };
                            // layout[0] is the number of interior wall records. The 4 extra slots
                            // hold the border walls built below.
                            levelGrid.wallCount = layout[0] + 4;
                            levelGrid.walls = new Rect[levelGrid.wallCount];
                            int wall;
                            for (wall = 0; wall < 4; wall++) {
                                levelGrid.walls[wall] = new Rect(edges[wall][0], edges[wall][1], edges[wall][2], edges[wall][3]);
                            }
                            // each wall record: length, direction, column, row, then one tile id per cell
                            int pos = 1;
                            // Records end at the first non-positive length byte, so every layout
                            // must be terminated with 0 or a negative value.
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
                                // Wall rectangles are inset by 3 units horizontally but not
                                // vertically, so side contacts are slightly forgiving.
                                levelGrid.walls[wall] = new Rect(col * Grid.settings.slotCols + 3, row * Grid.settings.slotCols,
                                        endCol * Grid.settings.slotCols - 3, endRow * Grid.settings.slotCols);
                                pos += 4;
                                for (int cell = 0; cell < length; cell++) {
                                    final int tile = Grid.tileSprites[layout[pos++]];
                                    final int tileX = col * Grid.settings.slotCols;
                                    final int tileY = row * Grid.settings.slotCols;
                                    Grid.canvas.drawSprite(tile, Grid.canvas.scaled(tileX), Grid.canvas.scaled(tileY));
                                    if (direction == 0) {
                                        col++;
                                    }
                                    else {
                                        row++;
                                    }
                                }
                                wall++;
                            }
                            Grid.canvas.endLayer();
                            final Bullets levelBullets = game.bullets;
                            final byte[] bulletLayout = bulletData[slot];
                            Bullets.canvas.beginLayer();
                            levelBullets.items.removeAllElements();
                            // The bullet data is stored as (col,row) byte pairs. A trailing odd
                            // byte is ignored.
                            final int bulletCount = bulletLayout.length >> 1;
                            for (int b = 0; b < bulletCount; b++) {
                                // Places the bullet at the cell centre, one unit higher on Y.
                                final Bullet bullet = new Bullet(bulletLayout[b << 1] * Bullets.settings.slotCols + (Bullets.settings.slotCols >> 1),
                                        bulletLayout[(b << 1) + 1] * Bullets.settings.slotCols + (Bullets.settings.slotCols >> 1) - 1);
                                levelBullets.add(bullet);
                                bullet.spawn();
                            }
                            Bullets.canvas.endLayer();
                            final Waves levelWaves = game.waves;
                            final int[] data = waveData[slot];
                            final int laneTotal = levelWaves.lanes.size();
                            for (int lane = 0; lane < laneTotal; lane++) {
                                ((Vector) levelWaves.lanes.elementAt(lane)).removeAllElements();
                            }
                            int idx = 0;
                            // idx skips data[0], which holds the lane count. Each lane then reads
                            // 6 fields followed by waveSizes[lane] pattern ids.
                            idx++;
                            levelWaves.laneCount = data[0];
                            levelWaves.intervals = new int[levelWaves.laneCount];
                            levelWaves.timers = new int[levelWaves.laneCount];
                            levelWaves.spawnX = new double[levelWaves.laneCount];
                            levelWaves.spawnY = new double[levelWaves.laneCount];
                            levelWaves.waveSizes = new int[levelWaves.laneCount];
                            levelWaves.burst = new int[levelWaves.laneCount];
                            levelWaves.counters = new int[levelWaves.laneCount];
                            // There is room for at most 6 patterns per lane, so a waveSizes value
                            // above 6 would overrun this array.
                            levelWaves.patterns = new int[levelWaves.laneCount][6];
                            for (int lane = 0; lane < levelWaves.laneCount; lane++) {
                                // The interval is scaled by zoomScale but never drops below 500
                                // ticks.
                                levelWaves.intervals[lane] = Math.max((int) (data[idx++] * Waves.settings.zoomScale), 500);
                                levelWaves.timers[lane] = data[idx++];
                                levelWaves.spawnX[lane] = data[idx++] * Waves.settings.slotCols;
                                levelWaves.spawnY[lane] = data[idx++] * Waves.settings.slotCols;
                                levelWaves.waveSizes[lane] = data[idx++];
                                levelWaves.burst[lane] = data[idx++];
                                // The counter starts one past the end of the burst, so no lane
                                // spawns until its first interval boundary resets the counter to
                                // 0.
                                levelWaves.counters[lane] = levelWaves.burst[lane] * levelWaves.waveSizes[lane] + 1;
                                for (int p = 0; p < levelWaves.waveSizes[lane]; p++) {
                                    levelWaves.patterns[lane][p] = data[idx++];
                                }
                            }
                            game.enemies.items.removeAllElements();
                            game.score.reset();
                            game.player.reset();
                            if (game.wrapsX) {
                                // Pans so the player sits at maxPanX (screen centre), clamped to
                                // [minPanX, 0] so the view never goes past the background edges.
                                game.panX = Math.max(Math.min(game.maxPanX - game.player.worldX, 0.0), game.minPanX);
                            }
                            game.panY = Math.min(game.worldHeight - game.player.worldY, game.maxPanY);
                            super.flash.fadeIn();
                            super.audio.stop();
                            super.audio.play(game.animFrame(), -1);
                            this.clearZones();
                            game.clearAim();
                            game.phase = 1;
                        }
                        return;
                    }
                    case 1: {
                        break;
                    }
                    case 2: {
                        if (!super.flash.suspended) {
                            // Each level end shrinks zoomScale by 4%. This lengthens spawn
                            // intervals and raises the cap on live enemies.
                            this.zoomScale *= 0.96;
                            canvas.clipId = -1;
                            canvas.unloadSprite(175);
                            if (this.selectedSlot >= 0 && canvas.sprites[this.selectedSlot] != null) {
                                canvas.unloadSprite(this.selectedSlot);
                            }
                            GameView.collectGarbage();
                            // Levels above 21 show the bonus intro instead of going straight to
                            // the next stage map.
                            if (this.player.level > 21) {
                                this.showStageIntro();
                                return;
                            }
                            canvas.resizeLayer(canvas.width, canvas.height);
                            this.loadStage();
                            super.flash.fadeIn();
                        }
                        break;
                    }
                    case 3: {
                        this.updateWaves();
                        if (!super.flash.suspended && super.gameView.tickCount >= super.nextTime) {
                            // If stageNumber is below the fifth stored score of stage set entry 5,
                            // the game leaves with locale 2, otherwise with locale 7.
                            if (Player2.stageNumber < ((Stage) stageSet.stageArray[5]).scores[5]) {
                                this.setLocale(2);
                                return;
                            }
                            this.setLocale(7);
                            return;
                        }
                        return;
                    }
                    case 4: {
                        super.needsRedraw = true;
                        super.endInput();
                        if (!super.flash.suspended && (super.gameView.tickCount >= super.nextTime || super.gameView.introDone)) {
                            canvas.unloadSprite(3);
                            GameView.collectGarbage();
                            BaseScreen.textRenderers[5].background.color = -1;
                            this.loadStage();
                            super.flash.fadeIn();
                        }
                        return;
                    }
                    default: {
                        return;
                    }
                }
                this.updateWaves();
                if (!super.flash.suspended && super.gameView.keyA == 2) {
                    this.startBossPhase();
                    return;
                }
                break;
            }
        }
    }

    private void updateWaves() {
        super.needsRedraw |= super.flash.suspended;
        final Waves lws = this.waves;
        // Spawning is frozen while the score value is non-zero.
        if (Waves.settings.score.value == 0) {
            if (lws.countOfType(4) == 0) {
                // Picks one of the four corners, 60 units in from the edges, for the type-4 spawn.
                final double sx = 60 + Waves.random.nextRandomInt(2) * (Waves.settings.gridCols - 120);
                final double sy = 60 + Waves.random.nextRandomInt(2) * (Waves.settings.gridRows - 120);
                lws.spawn(4, new Vec2(sx, sy));
            }
            for (int lane = 0; lane < lws.laneCount; ++lane) {
                ++lws.timers[lane];
                if (lws.timers[lane] >= 0) {
                    ++lws.counters[lane];
                    // Every intervals[lane] ticks the lane's counter restarts at 0, which begins a
                    // new burst. Negative starting timers delay the lane's first activity.
                    if (lws.timers[lane] % lws.intervals[lane] == 0) {
                        lws.counters[lane] = 0;
                    }
                    if (lws.counters[lane] < lws.burst[lane] * lws.waveSizes[lane]) {
                        // Spawns one turret every burst ticks, stepping through the lane's
                        // patterns. With burst=3 and waveSizes=2, turrets appear at counters 0 and
                        // 3.
                        if (lws.counters[lane] % lws.burst[lane] == 0) {
                            final int type = lws.patterns[lane][lws.counters[lane] / lws.burst[lane]];
                            final Waves wv = lws;
                            int total = 0;
                            for (int count = wv.lanes.size(), i = 0; i < count; ++i) {
                                total += wv.countOfType(i);
                            }
                            // Caps the total number of live objects at 7/((zoomScale+1)/2). For
                            // example, zoomScale 1.0 gives 7, and 0.5 gives about 9.3. No more
                            // than 6 of any one type are allowed at once.
                            if (total < 7.0 / ((Waves.settings.zoomScale + 1.0) / 2.0) && lws.countOfType(type) < 6) {
                                lws.spawn(0, new Turret(lws.spawnX[lane], lws.spawnY[lane], type));
                            }
                        }
                    }
                }
            }
        }
        final Waves waves;
        final int laneCount = (waves = this.waves).lanes.size();
        for (int lane2 = 0; lane2 < laneCount; ++lane2) {
            final Vector lanev = (Vector)waves.lanes.elementAt(lane2);
            int k = 0;
            // Removing in place without advancing k, so that no element is skipped.
            while (k < lanev.size()) {
                final Projectile pr = (Projectile)lanev.elementAt(k);
                ++pr.age;
                if (Projectile.settings.score.value == 0) {
                    pr.move();
                }
                if (!pr.alive) {
                    lanev.removeElementAt(k);
                    continue;
                }
                ++k;
            }
        }
        if (this.phase != 3) {
            this.player.updateMotion();
            final GameScreen game = this;
            // ease the view towards the player
            if (this.wrapsX) {
                final double max = Math.max(Math.min(game.maxPanX - game.player.worldX, 0.0), game.minPanX);
                // Exponential smoothing: each tick the view moves 10% of the remaining distance to
                // the target.
                final double nextX = game.panX * 0.9 + max * 0.1;
                game.panDeltaX = nextX - game.panX;
                game.panX = nextX;
            }
            final double maxY = Math.max(Math.min(game.worldHeight - game.player.worldY, game.maxPanY), game.minPanY);
            final double nextY = game.panY * 0.9 + maxY * 0.09999999999999998;
            game.panDeltaY = nextY - game.panY;
            game.panY = nextY;
            // Falling below the grid after landing ends the level (phase 3), with a 100-tick delay
            // before it leaves.
            if (this.player.worldY > this.gridRows && this.player.landed()) {
                super.audio.stop();
                super.audio.play(10, 1);
                this.phase = 3;
                this.nextTime = super.gameView.tickCount + 100;
            }
        }
        // The player's state 1 during play ends the level. Levels above 21 fade to a colour
        // instead.
        if (this.player.getState() == 1 && this.phase == 1) {
            if (this.player.level > 21) {
                super.flash.fadeOutColor(1.3333333333333333, 0.0, 16776960);
            }
            else {
                super.flash.fadeOut();
            }
            this.phase = 2;
        }
        final Marker mk = this.enemies;
        int idx = 0;
        while (idx < mk.items.size()) {
            final Shot sh = (Shot)mk.items.elementAt(idx);
            final Shot sh2 = sh;
            final Shot sh3 = sh;
            final Shot shot = sh;
            shot.offsetY += 0.0;
            sh3.posX += sh3.speed;
            ++sh3.frameIndex;
            if (sh3.frameIndex % sh3.direction == 0 && sh3.hasHitTarget()) {
                sh3.alive = false;
            }
            if (!sh2.alive) {
                mk.removeAt(idx);
            }
            else {
                ++idx;
            }
        }
        this.score.tick();
        this.score.updateLabel();
        if (this.shakeTimer > 0) {
            --this.shakeTimer;
        }
    }

    private void startBossPhase() {
        super.inMenu = true;
        super.gameView.pauseInput();
        final Menu menu = super.createMenu(6, (canvas.height << 2) / 5, this);
        menu.addItem(new MenuItem(super.gameView.getText(21), BaseScreen.iconFill));
        boolean on = false;
        if (!super.audio.playing) {
            on = true;
        }
        // The option index is 1 when audio is not playing.
        menu.addItem(new MenuItem(new Label[] { super.gameView.getText(6), super.gameView.getText(7) }, BaseScreen.iconCheck, true, on ? 1 : 0));
        // The volume is stored as 10..100 and mapped to items 0..9. Values below 20 clamp to item
        // 0.
        menu.addItem(new MenuItem(new Label[] { super.gameView.getText(8), super.gameView.getText(9), super.gameView.getText(10), super.gameView.getText(11), super.gameView.getText(12), super.gameView.getText(13), super.gameView.getText(14), super.gameView.getText(15), super.gameView.getText(16), super.gameView.getText(17) }, BaseScreen.iconCheck, false, Math.max(super.audio.volume / 10 - 1, 0)));
        menu.addItem(new MenuItem(super.gameView.getText(22), BaseScreen.iconFill));
        menu.setSelected(0);
        canvas.endLayer();
        this.setFrameDelay(menu.height + canvas.scaledY(100));
        super.gameView.flush();
        super.showMenu(menu);
        menu.close();
        super.audio.stop();
    }

    public final void onStop() {
        super.onStop();
        this.score = null;
        this.enemies = null;
        this.grid = null;
        this.bullets = null;
        this.waves = null;
        this.player = null;
        this.scoreLabel = null;
        this.pendingShots.removeAllElements();
        canvas.unloadSprite(175);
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
        final GameView gv = super.gameView;
        GameView.collectGarbage();
        canvas.resizeLayer(canvas.width, canvas.height);
        if (BaseScreen.screenType == 2 || BaseScreen.screenType == 7) {
            BaseScreen.audio.stop();
            BaseScreen.audio.play(1, -1);
        }
    }

    public final void onPause() {
    }

    public final void onResume() {
    }

    public final void render() {
        if (super.screenState != 0) {
            if (super.needsRedraw) {
                this.clearTouchListener();
            }
            return;
        }
        if (super.inMenu) {
            if (super.needsRedraw) {
                this.drawPlayfield();
                BaseScreen.drawBackdrop(BaseScreen.backdropX, BaseScreen.backdropY, BaseScreen.backdropColor);
            }
            super.waitForIdle();
            return;
        }
        switch (this.phase) {
            case 0: {
                // reveal the path step by step, blinking the newest part
                final int showA = (this.frameCounter++ <= 40 && (super.frameNo & 0x4) == 0x0) ? 0 : 1;
                final int lastStep = (this.stepIndex == GameScreen.drawOrder[this.stageIndex].length - 1) ? 1 : 0;
                final int[] order = GameScreen.drawOrder[this.stageIndex];
                final int[] links = GameScreen.linkOrder[this.stageIndex];
                final int[] xs = GameScreen.pathX[this.stageIndex];
                final int[] ys = GameScreen.pathY[this.stageIndex];
                canvas.setColor(16760832);
                for (int k = 0; k < links.length; k += 2) {
                    // On the last step everything blinks together. Otherwise earlier lines are
                    // steady and the line for the current step blinks.
                    if ((lastStep != 0 && showA != 0) || (k >> 1 < this.stepIndex - 1 && lastStep == 0) || (k >> 1 == this.stepIndex - 1 && showA != 0)) {
                        canvas.drawLine(xs[links[k]], ys[links[k]], xs[links[k + 1]], ys[links[k + 1]]);
                    }
                }
                for (int k = 0; k < order.length; ++k) {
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
                canvas.drawSpriteAnchored(165, canvas.midX, canvas.midY, 3);
                return;
            }
            case 4: {
                final TextRenderer lb = BaseScreen.textRenderers[5];
                canvas.setFont(lb);
                int curX = this.textX;
                double curY = this.textY;
                double phaseT = super.frameNo / 5.0;
                for (int len = this.scoreLabel.length(), k2 = 0; k2 < len; ++k2) {
                    final double rr = 140.0 + 100.0 * Math.sin(phaseT + 1.6);
                    final double gg = 80.0 + 80.0 * Math.cos(phaseT * 1.9);
                    final double bb = 195.0 + 60.0 * Math.sin(phaseT);
                    phaseT += 0.156;
                    lb.background.color = (0xFF000000 + ((int)rr << 16) + ((int)gg << 8) + (int)bb);
                    final Label ch = this.scoreLabel.substring(k2, k2 + 1);
                    canvas.drawLabel(ch, curX, (int)(curY + canvas.scaledY(20) * Math.sin(phaseT * 1.5)));
                    curX += canvas.textWidth(ch);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    private void drawPlayfield() {
        final GameScreen game = this;
        int count;
        // Repaints the background only inside each pending rectangle, padded by one unit, onto the
        // level layer. The queue is then cleared.
        if ((count = game.pendingShots.size()) > 0 && canvas.beginLayer()) {
            for (int k = 0; k < count; ++k) {
                final Rect rc = (Rect)game.pendingShots.elementAt(k);
                final int x1 = (int)((rc.left - 1.0) * canvas.scale);
                final int y1 = (int)(rc.top * canvas.scale);
                final int x2 = (int)((rc.right + 1.0) * canvas.scale);
                canvas.setClip(x1, y1, x2, (int)((rc.bottom + 1.0) * canvas.scale));
                canvas.drawSprite(game.selectedSlot, 0, 0);
            }
            game.pendingShots.removeAllElements();
            canvas.endLayer();
        }
        final GameScreen game2 = this;
        canvas.resetClip();
        final int n5 = (int)(game2.panX * canvas.scale);
        final int n6 = (int)(game2.panY * canvas.scale);
        canvas.setColor(-16777216);
        if (game2.needsRedraw) {
            canvas.fillRect(0, 0, canvas.width, canvas.height);
        }
        else {
            // When there is no full redraw, only the top band and the strips exposed by the last
            // pan delta are cleared. The pad is rounded up by one pixel so no stale column is left
            // behind.
            canvas.fillRect(0, 0, canvas.width, (int)(game2.maxPanY * canvas.scale));
            final int padX = (int)(Math.abs(game2.panDeltaX) * canvas.scale) + 1;
            final int padY = (int)(Math.abs(game2.panDeltaY) * canvas.scale) + 1;
            final int left = n5 - padX;
            final int top = n6 - padY;
            final int right = n5 + canvas.scaled(game2.gridCols) + padX;
            final int bottom = n6 + canvas.scaled(game2.gridRows) + padY;
            // clear the strips uncovered by the last scroll step
            if (game2.panDeltaX != 0.0 || game2.panDeltaY != 0.0) {
                if (game2.panDeltaX > 0.0) {
                    canvas.fillRect(left, top, n5, bottom);
                }
                else if (game2.panDeltaX < 0.0) {
                    canvas.fillRect(right - padX, top, right, bottom);
                }
                if (game2.panDeltaY > 0.0) {
                    canvas.fillRect(left, top, right, n6);
                }
            }
            canvas.fillRect(0, bottom - padY, canvas.width, canvas.height);
        }
        canvas.drawSprite(175, n5, n6);
        if (canvas.beginLayer()) {
            game2.bullets.draw();
        }
        canvas.endLayer();
        final int x3 = (int)(game2.panX * canvas.scale);
        final int y3 = (int)(game2.panY * canvas.scale);
        final int x4 = x3 + canvas.scaled(game2.gridCols);
        final int y4 = y3 + canvas.scaled(game2.gridRows);
        canvas.setClip(x3, y3, x4, y4);
        game2.waves.draw();
        game2.player.draw();
        game2.enemies.draw();
        game2.score.draw();
        canvas.resetClip();
        canvas.setFont(BaseScreen.textRenderers[0]);
        final int n17 = canvas.scaled(40);
        // The ammo readout blinks while shakeTimer runs, hidden in 4-frame blocks.
        if ((game2.shakeTimer & 0x4) == 0x0) {
            final int ammoX = canvas.scaled(60);
            canvas.drawSpriteAnchored(166, ammoX, n17, 10);
            canvas.drawLabelAnchored(new Label(game2.player.ammo > 0 ? game2.player.ammo : 0), ammoX + canvas.spacing(10), n17, 6);
        }
        canvas.drawLabelAnchored(new Label(Player2.stageNumber), canvas.midX, n17, 3);
        final int n21 = canvas.width - canvas.scaled(60);
        canvas.drawSpriteAnchored(167, n21, n17, 10);
        // This shows the count of levels played, counting from 1.
        canvas.drawLabelAnchored(new Label(game2.tickCount + 1), n21 + canvas.spacing(10), n17, 6);
        if (!super.inMenu) {
            canvas.drawSprite(173, game2.leftEdge, game2.topEdge);
            canvas.drawSpriteAnchored(174, game2.centerX, game2.baseY, 33);
        }
    }

    public final boolean onKeyPressed(final int action) {
        switch (action) {
            // Sound toggle actions fall through to return false, as case 0 and 13 do.
            case 1:
            case 2: {
                super.audio.toggleSound();
            }
            case 0:
            case 13: {
                return false;
            }
            default: {
                final int vol;
                // Actions 3..12 set the volume to 10..100.
                if ((vol = action - 3 + 1) > 0 && vol <= 10) {
                    super.audio.setVolume(vol * 10);
                }
                return false;
            }
        }
    }

    public final boolean onTouch(final Menu menu, final int action) {
        switch (action) {
            case 0: {
                super.audio.play(this.animFrame(), -1);
                menu.active = false;
                super.inMenu = false;
                this.restartLevel();
                return true;
            }
            case 13: {
                menu.active = false;
                super.inMenu = false;
                super.screenState = 3;
                super.showNotice(super.gameView.getText(38), true, true);
                super.needsRedraw = true;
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

    private void restartLevel() {
        super.needsRedraw = true;
        this.clearZones();
        super.audio.play(this.animFrame(), -1);
    }

    public final void onDestroy() {
    }

    public final int animFrame() {
        // The music track cycles through ids 2..7 with each level.
        return 2 + this.tickCount % 6;
    }

    public final void addPendingShot(final Rect rc) {
        this.pendingShots.addElement(rc);
    }

    public final void onStarted(final Event event) {
        final Point pt = event.point();
        if (this.phase == 1) {
            this.aimAt(pt);
        }
    }

    public final void onPaused(final Event event) {
        final Point pt = event.point();
        if (this.phase == 1) {
            this.aimAt(pt);
        }
    }

    public final void onStopped(final Event event) {
        event.point();
        this.clearAim();
    }

    private void aimAt(final Point pt) {
        final int dx = pt.x - this.centerX;
        final int dy = pt.y - this.centerY;
        final int distSq;
        if ((distSq = dx * dx + dy * dy) < this.radiusSq) {
            double ang;
            // Angles above 315 are shifted negative so the right sector (-45..62.5) is one
            // continuous range. The sectors overlap, so diagonal touches can set two directions.
            if ((ang = GameView.angle(dx, dy)) > 315.0) {
                ang -= 360.0;
            }
            this.aimRight = (ang > -45.0 && ang < 62.5);
            this.aimUp = (ang > 117.5 && ang < 225.0);
            // Down needs the touch to lie outside the inner dead zone. Right and up do not.
            this.aimDown = (distSq > this.innerRadiusSq && ang > 22.5 && ang < 157.5);
        }
        else {
            this.clearAim();
        }
        super.gameView.zone5Hit = this.aimRight;
        super.gameView.zone6Hit = this.aimDown;
        super.gameView.zone4Hit = this.aimUp;
    }

    private void clearAim() {
        this.aimRight = (this.aimUp = (this.aimDown = false));
    }
}
