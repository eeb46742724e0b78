/*
 * Runs a touch-driven MIDP game's main loop on its own thread and turns pointer input into
 * per-zone state that the game reads each frame. The constructor publishes the renderer, record
 * storage and mixer through GameBase and then builds the ScreenManager. start launches run, which
 * loads the locale texts and asset tables and then ticks the game about every frameDelayMs. When
 * the game is suspended or the screen cannot be used, run shows a built-in message instead of a
 * game frame. Platform callbacks change the pause and pointer state under the view's lock; the
 * loop reads that state and shifts each zone flag into a two-bit history after every frame. The
 * class also loads localized texts, gives out random numbers and computes direction angles from a
 * lookup table.
 */
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public final class GameView extends GameCanvas implements Runnable
{
    /**
     * Maps a locale code string to its array of five built-in messages, in the order pause prompt,
     * unsupported size, unsupported mode, rotate request and loading. run fills it before any
     * lookup is made.
     */
    private Hashtable textCache;
    /**
     * The built-in message array for the current locale, chosen by loadTexts. The loop uses
     * entries 0, 1 and 2.
     */
    private Label[] texts;
    ScreenManager game;
    public int tickCount;
    private Canvas renderer;
    private AudioMixer audio;
    private long lastFrameTime;
    /**
     * Loop state: 1 while running, 2 while paused and 0 after stop. waitFrame keeps waiting until
     * the state is 1.
     */
    private int state;
    private Thread thread;
    private MIDlet midlet;
    /**
     * Set when the audio and the current screen are paused. Only reinitialize clears it, and the
     * loop calls reinitialize after the player touches the screen.
     */
    boolean suspended;
    private boolean stopRequested;
    public static final Label englishLocale = new Label("en");
    public static final Label spanishLocale = new Label("es");
    private static Label chineseLocale;
    protected static Label currentLocale;
    /**
     * Holds the game texts read from the locale's text resource, 48 slots at first. setLocale
     * replaces it with the array that TileTable returns for the locale.
     */
    private Label[] localizedTexts;
    /**
     * Flags for the fixed zone ids 1 to 18. hitTestZones sets them, and clearZoneFlags clears them
     * on release. The loop folds each frame's flags into the matching two-bit histories.
     */
    private boolean zone1Hit;
    private boolean zone2Hit;
    public boolean zone3Hit;
    public boolean zone4Hit;
    public boolean zone5Hit;
    public boolean zone6Hit;
    private boolean zone7Hit;
    private boolean zone8Hit;
    private boolean zone9Hit;
    /**
     * One entry per custom zone, indexed by id minus Menu.FIRST_ZONE. It stays null until
     * allocateZoneHistory runs and is null again after clearZones.
     */
    private boolean[] zoneHit;
    private int zone1History;
    private int zone2History;
    public int zone3History;
    public int zone4History;
    public int zone5History;
    public int zone6History;
    private int zone7History;
    public int zone8History;
    public int zone9History;
    public int[] zoneHistory;
    public boolean zone10Hit;
    private boolean zone11Hit;
    private boolean zone13Hit;
    private boolean zone16Hit;
    private boolean zone18Hit;
    public int zone10History;
    private int zone11History;
    private int zone12History;
    private int zone13History;
    private int zone14History;
    public boolean zone12Hit;
    public boolean zone14Hit;
    public boolean zone15Hit;
    private boolean zone17Hit;
    public int zone15History;
    private int zone16History;
    private int zone17History;
    private int zone18History;
    /**
     * A single event object reused by every pointer callback. It is emptied first, so it holds
     * only the latest point when it reaches the touch listener.
     */
    private Event pointerEvent;
    /**
     * 2 after a press, 3 after a drag, 1 after a release and 0 after a reset. A value of 2 or more
     * means the screen is being touched.
     */
    private int pointerState;
    int pointerX;
    private int pointerY;
    private int zoneCount;
    /**
     * Parallel vectors: element i of zoneIds is the id of the rectangle at element i of
     * zoneRegions. zoneCount equals their size.
     */
    private Vector zoneIds;
    private Vector zoneRegions;
    private MixerListener touchListener;
    /**
     * Counts the registered ids at or above Menu.FIRST_ZONE. allocateZoneHistory sizes the custom
     * arrays from it.
     */
    private int customZoneCount;
    private Random random;
    /**
     * Minimum number of milliseconds between loop passes; 33 gives about 30 frames a second.
     */
    private static int frameDelayMs;
    private static double[] angleTable;
    /**
     * The largest index of the table, so a smaller-to-larger ratio of 1 maps onto the last entry.
     */
    private static final double angleScale;
    
    /**
     * Restores the default spacing of 33 ms between frames.
     */
    public static void resetFrameDelay() {
        GameView.frameDelayMs = 33;
    }
    
    /**
     * The shared renderer, record storage and mixer are published through GameBase before the
     * ScreenManager is created, so they exist when it is built.
     */
    public GameView(final MIDlet midlet) {
        // Passing false means key events are not suppressed, so the platform still delivers them
        // to keyPressed and keyReleased.
        super(false);
        this.textCache = new Hashtable();
        this.tickCount = 0;
        this.state = 0;
        this.thread = null;
        this.stopRequested = false;
        this.localizedTexts = new Label[48];
        this.zoneHit = null;
        this.zoneHistory = null;
        this.pointerEvent = new Event();
        this.zoneCount = 0;
        this.zoneIds = new Vector();
        this.zoneRegions = new Vector();
        this.random = new Random();
        this.setFullScreenMode(true);
        this.midlet = midlet;
        GameBase.controller = this;
        GameBase.canvas = this.renderer = new Canvas();
        GameBase.records = new RecordStorage();
        GameBase.audio = this.audio = new AudioMixer();
        this.game = new ScreenManager();
    }
    
    /**
     * The state is set to 1 before the thread starts, so the first waitFrame in run does not wait
     * for a resume.
     */
    public final void start() {
        this.state = 1;
        (this.thread = new Thread(this)).start();
    }
    
    @Override
    protected final synchronized void hideNotify() {
        this.pause();
    }
    
    @Override
    protected final synchronized void showNotify() {
        // resume only resets input and the renderer. The game stays suspended and shows the pause
        // prompt until the player touches the screen.
        this.resume();
    }
    
    /**
     * Calls made while already paused do nothing, so the subsystems are paused only once per
     * pause.
     */
    public final synchronized void pause() {
        if (this.state != 2) {
            this.state = 2;
            this.pauseSubsystems();
        }
    }
    
    /**
     * notifyAll runs even when the state was already 1. It wakes the game thread from its timed
     * wait in waitFrame so that it sees the new state at once.
     */
    public final synchronized void resume() {
        if (this.state != 1) {
            this.resumeSubsystems();
            this.state = 1;
        }
        this.notifyAll();
    }
    
    /**
     * After this the loop shows the pause prompt in place of game frames.
     */
    private synchronized void pauseSubsystems() {
        if (this.audio != null) {
            this.audio.pause();
        }
        if (this.game != null) {
            this.game.pauseCurrent();
        }
        this.suspended = true;
    }
    
    /**
     * Clears the pointer state and all zone histories, reapplies the renderer's current state and
     * asks for two frames of mixing. It leaves suspended set, so the audio and the current screen
     * stay paused until reinitialize runs.
     */
    private synchronized void resumeSubsystems() {
        this.pointerState = 0;
        this.resetState();
        if (this.renderer != null) {
            this.renderer.setState(this.renderer.getState());
            this.renderer.pendingFrames = 2;
        }
    }
    
    /**
     * Runs on the game thread. It re-reads the canvas size through sizeChanged and resumes the
     * audio only when the renderer is ready. It then resumes the current screen, clears suspended
     * and asks for two more frames of mixing.
     */
    private void reinitialize() {
        this.resetState();
        this.sizeChanged(this.getWidth(), this.getHeight());
        if (this.audio != null && this.renderer.ready) {
            this.audio.resume();
        }
        if (this.game != null) {
            this.game.resumeCurrent();
        }
        this.suspended = false;
        this.renderer.pendingFrames = 2;
    }
    
    protected final Graphics getGraphics() {
        return super.getGraphics();
    }
    
    /**
     * run calls this after its loop ends. It also destroys the current screen.
     */
    public final synchronized void stop() {
        this.state = 0;
        this.thread = null;
        if (this.game != null) {
            this.game.destroy();
        }
    }
    
    /**
     * Waits out two frame intervals. With the default delay and a fresh frame stamp, that is about
     * 66 ms.
     */
    public final void waitFrames() {
        for (int i = 0; i < 2; ++i) {
            this.waitFrame();
        }
    }
    
    /**
     * Sleeps for the rest of the interval measured from lastFrameTime. If the last stamp was taken
     * 10 ms ago, sleepTime is 33 - 10 = 23 ms. If 40 ms have passed, the value is negative and the
     * thread only yields. The loop repeats while the state is not 1, so a paused game waits here
     * in steps of up to 33 ms.
     */
    private void waitFrame() {
        do {
            try {
                long sleepTime;
                if ((sleepTime = this.lastFrameTime - System.currentTimeMillis() + GameView.frameDelayMs) > 0L) {
                    synchronized (this) {
                        // The wait can end early when resume calls notifyAll.
                        this.wait(sleepTime);
                    }
                }
                else {
                    Thread.yield();
                }
            }
            catch (Exception ex) {}
            // The stamp is taken after the wait, so the next interval is counted from the end of
            // this one.
            this.lastFrameTime = System.currentTimeMillis();
        } while (this.state != 1);
    }
    
    public final void run() {
        // Every array lists the same five messages in the same order, so one index selects the
        // same message in any language.
        final Label[] englishTexts = { new Label("Game Paused, touch the screen to continue."), new Label("Screen size not supported."), new Label("Screen mode not supported. Please change the screen orientation."), new Label("Turn 90 degrees the device to play properly."), new Label("Loading...") };
        final Label[] frenchTexts = { new Label("Jeu en pause, appuyer sur l'écran pour continuer."), new Label("Taille de l'écran n'est pas pris en charge."), new Label("Mode d'écran n'est pas pris en charge. S'il vous plaît changer l'orientation de l'écran."), new Label("Tournez le téléphone de 90 degrés à jouer correctement."), new Label("Chargement...") };
        final Label[] spanishTexts = { new Label("Juego en pausa, pulsa en la pantalla para continuar."), new Label("Tamaño de pantalla no soportado."), new Label("Modo de pantalla no soportado. Cambia la orientacion."), new Label("Gira el terminal para jugar correctamente."), new Label("Cargando...") };
        final Label[] chineseTexts = { new Label("游戏停止， 触摸屏幕以继续游戏."), new Label("屏幕尺寸不支持."), new Label("屏幕形式不支持， 请改变方向."), new Label("为了正确的玩游戏， 请转动手机."), new Label("Loading...") };
        final Label[] germanTexts = { new Label("Spiel pausiert: tippe auf den Bildschirm um weiterzuspielen."), new Label("Bildschirmgröße wird nicht unterstützt."), new Label("Bildschirmmodus wird nicht unterstützt. Bitte drehe das Gerät."), new Label("Um spielen zu können, drehe das Gerät um 90 Grad."), new Label("Lade...") };
        final Label[] russianTexts = { new Label("Игра остановлена. Нажми на экран, что бы продолжить."), new Label("Размер не поддерживается."), new Label("Разверни экран, что бы играть."), new Label("Разверни экран на 90 градусов."), new Label("Загрузка...") };
        // Only the English, Spanish and Chinese arrays go into the cache. loadTexts falls back to
        // English for any other code.
        this.textCache.put(GameView.englishLocale.getValue(), englishTexts);
        this.textCache.put(GameView.spanishLocale.getValue(), spanishTexts);
        this.textCache.put(GameView.chineseLocale.getValue(), chineseTexts);
        // setLocale reads its texts through TileTable, so the tables are set up before the
        // platform locale is applied.
        TileTable.initTables();
        String platformLocale;
        // The first two letters of the platform locale, lowercased, pick the language; for example
        // "es-ES" becomes "es". If the property is missing, currentLocale is left as it was.
        if ((platformLocale = System.getProperty("microedition.locale")) != null) {
            this.setLocale(new Label(platformLocale.substring(0, 2).toLowerCase()));
        }
        // This runs even when setLocale has already loaded texts, so texts is filled when the
        // platform reports no locale. With no locale set, that means English.
        this.loadTexts();
        this.lastFrameTime = System.currentTimeMillis();
        // The renderer, the image table, the sound table and the game are set up in this order,
        // all before the first reinitialize.
        this.renderer.init();
        ImageTable.initImages();
        SoundTable.initSounds();
        this.game.initGame();
        // The MIDlet reports itself paused and then asks to be resumed, with half a second of
        // sleep after each step. reinitialize then reads the current size and starts the audio and
        // the current screen.
        this.midlet.notifyPaused();
        try {
            Thread.sleep(500L);
        }
        catch (Exception ex2) {}
        this.midlet.resumeRequest();
        try {
            Thread.sleep(500L);
        }
        catch (Exception ex) {}
        this.reinitialize();
        // Each pass either shows the pause prompt, shows the size or mode message, or runs one
        // game tick. It then paces the frame and updates the zone histories.
        while (!this.stopRequested) {
            // The renderer reloads its buffer whenever the buffer is null, before anything is
            // drawn on that pass.
            if (this.renderer.buffer == null) {
                this.renderer.load();
            }
            if (this.suspended) {
                this.renderer.showMessage(this.texts[0]);
                // A touch resumes play only after the finger lifts. waitForIdle blocks until
                // pointerState drops below 2, and then reinitialize restarts the game.
                if (this.pointerState >= 2) {
                    this.waitForIdle();
                    this.reinitialize();
                }
            }
            else if (this.renderer.frames == 0) {
                // A renderer with zero frames gets the unsupported-size message.
                this.renderer.showMessage(this.texts[1]);
            }
            else if (this.renderer.ready) {
                this.renderer.redraw = false;
                // After pendingFrames is set to 2, mixing is enabled on each of the next two ready
                // frames, and the count reaches zero.
                if (renderer.pendingFrames > 0) {
                    ScreenManager.enableMixing();
                    --this.renderer.pendingFrames;
                }
                this.game.update();
                this.audio.processScheduled();
                // tickCount counts only the passes in which the game was updated, not the passes
                // that showed a message.
                ++this.tickCount;
            }
            else {
                this.renderer.showMessage(this.texts[2]);
            }
            // Pacing and flushing come before the histories are updated, so the flags sampled here
            // include any input that arrived during the wait.
            this.waitFrame();
            Canvas.flush();
            // each history keeps the hit state of the last two frames in its low bits
            this.zone1History <<= 1;
            this.zone2History <<= 1;
            this.zone3History <<= 1;
            this.zone4History <<= 1;
            this.zone5History <<= 1;
            this.zone6History <<= 1;
            this.zone7History <<= 1;
            this.zone8History <<= 1;
            this.zone9History <<= 1;
            if (this.zone1Hit) {
                this.zone1History |= 0x1;
            }
            if (this.zone2Hit) {
                this.zone2History |= 0x1;
            }
            if (this.zone3Hit) {
                this.zone3History |= 0x1;
            }
            if (this.zone4Hit) {
                this.zone4History |= 0x1;
            }
            if (this.zone5Hit) {
                this.zone5History |= 0x1;
            }
            if (this.zone6Hit) {
                this.zone6History |= 0x1;
            }
            if (this.zone7Hit) {
                this.zone7History |= 0x1;
            }
            if (this.zone8Hit) {
                this.zone8History |= 0x1;
            }
            if (this.zone9Hit) {
                this.zone9History |= 0x1;
            }
            // Masking with 3 keeps only the current and previous frames. A value of 1 means
            // touched in this frame only, 3 means held, 2 means released since the last frame, and
            // 0 means idle.
            this.zone1History &= 0x3;
            this.zone2History &= 0x3;
            this.zone3History &= 0x3;
            this.zone4History &= 0x3;
            this.zone5History &= 0x3;
            this.zone6History &= 0x3;
            this.zone7History &= 0x3;
            this.zone8History &= 0x3;
            this.zone9History &= 0x3;
            // Custom zones get the same two-bit update as the fixed zones.
            if (this.zoneHistory != null) {
                for (int i = 0; i < this.zoneHistory.length; ++i) {
                    this.zoneHistory[i] <<= 1;
                    if (this.zoneHit[i]) {
                        this.zoneHistory[i] |= 0x1;
                    }
                    this.zoneHistory[i] &= 0x3;
                }
            }
            // In this group and the next, a history does not always take the flag with its own
            // number. zone12History, zone13History and zone14History take zone13Hit, zone16Hit and
            // zone18Hit.
            this.zone10History <<= 1;
            this.zone11History <<= 1;
            this.zone12History <<= 1;
            this.zone13History <<= 1;
            this.zone14History <<= 1;
            if (this.zone10Hit) {
                this.zone10History |= 0x1;
            }
            if (this.zone11Hit) {
                this.zone11History |= 0x1;
            }
            if (this.zone13Hit) {
                this.zone12History |= 0x1;
            }
            if (this.zone16Hit) {
                this.zone13History |= 0x1;
            }
            if (this.zone18Hit) {
                this.zone14History |= 0x1;
            }
            this.zone10History &= 0x3;
            this.zone11History &= 0x3;
            this.zone12History &= 0x3;
            this.zone13History &= 0x3;
            this.zone14History &= 0x3;
            // Here zone15History, zone16History, zone17History and zone18History take zone12Hit,
            // zone14Hit, zone15Hit and zone17Hit in that order.
            this.zone15History <<= 1;
            this.zone16History <<= 1;
            this.zone17History <<= 1;
            this.zone18History <<= 1;
            if (this.zone12Hit) {
                this.zone15History |= 0x1;
            }
            if (this.zone14Hit) {
                this.zone16History |= 0x1;
            }
            if (this.zone15Hit) {
                this.zone17History |= 0x1;
            }
            if (this.zone17Hit) {
                this.zone18History |= 0x1;
            }
            this.zone15History &= 0x3;
            this.zone16History &= 0x3;
            this.zone17History &= 0x3;
            this.zone18History &= 0x3;
        }
        // Reached only after requestStop. The current screen is destroyed before the platform is
        // told the MIDlet has finished.
        this.stop();
        this.midlet.notifyDestroyed();
    }
    
    public final void requestStop() {
        // The loop checks this flag once per pass, so the game stops after the frame in progress.
        this.stopRequested = true;
    }
    
    /**
     * Asks the current screen for a full redraw on its next frame.
     */
    public final void requestRepaint() {
        GameBase.fullRedraw = true;
    }
    
    public static void collectGarbage() {
        // System.gc only asks the VM to collect; it does not guarantee a collection.
        System.gc();
    }
    
    /**
     * Holds the view's lock, as pause, resume and hit-testing do, so none of them runs at the same
     * time as a paint.
     */
    public final synchronized void paint(final Graphics graphics) {
        super.paint(graphics);
    }
    
    public static Label getCurrentLocale() {
        return GameView.currentLocale;
    }
    
    /**
     * Sets the global locale, updates the Chinese flag in Label, swaps in that locale's text array
     * and reloads the built-in messages. It always returns true.
     */
    public final boolean setLocale(final Label currentLocale) {
        GameView.currentLocale = currentLocale;
        // notChineseLocale becomes false exactly when the new locale matches chineseLocale.
        Label.notChineseLocale = !currentLocale.isSameAs(GameView.chineseLocale);
        this.localizedTexts = TileTable.getTexts(GameView.currentLocale);
        this.loadTexts();
        return true;
    }
    
    /**
     * A null locale and a locale with no cached array both end with the English messages.
     */
    private void loadTexts() {
        if (GameView.currentLocale == null) {
            this.texts = (Label[])this.textCache.get(GameView.englishLocale.getValue());
            return;
        }
        this.texts = (Label[])this.textCache.get(GameView.currentLocale.getValue());
        if (this.texts == null) {
            this.texts = (Label[])this.textCache.get(GameView.englishLocale.getValue());
        }
    }
    
    private static DataInputStream openTextStream() {
        // For example, the Spanish locale reads "/es/_texts.bin". currentLocale must be set first;
        // otherwise the call throws and both loaders return false.
        return new DataInputStream(Event.openStream(new StringBuffer("/").append(GameView.currentLocale.getValue()).append("/_texts.bin").toString()));
    }
    
    /**
     * Loads only the entries whose indices are listed in ids. The file starts with an int count,
     * followed by that many UTF strings. An index at or beyond the count, or a count above the 48
     * slots of localizedTexts, ends in an exception and a false result, and any entries already
     * stored stay in place.
     */
    public final boolean loadTextSubset(final int[] ids) {
        DataInputStream stream = null;
        try {
            final int count;
            // The flags array is sized by the count in the file, so any requested id at or past
            // that count throws inside the try.
            final boolean[] wanted = new boolean[count = (stream = openTextStream()).readInt()];
            for (int length = ids.length, i = 0; i < length; ++i) {
                wanted[ids[i]] = true;
            }
            for (int j = 0; j < count; ++j) {
                // every entry is read to keep the stream position, only the requested ones are kept
                final String utf = stream.readUTF();
                if (wanted[j]) {
                    this.localizedTexts[j] = new Label(utf);
                }
            }
            return true;
        }
        catch (Exception ex) {
            return false;
        }
        finally {
            // If opening the stream failed, stream is still null and the exception from close is
            // swallowed here as well.
            try { stream.close(); } catch (Exception ex) {}
        }
    }
    
    /**
     * Fills slots 0 to count minus 1 in file order and leaves any later slots untouched. A count
     * above the array's length fills every slot and then returns false, and the texts already
     * stored stay in place.
     */
    public final boolean loadAllTexts() {
        DataInputStream stream = null;
        try {
            for (int count = (stream = openTextStream()).readInt(), i = 0; i < count; ++i) {
                final String utf = stream.readUTF();
                this.localizedTexts[i] = new Label(utf);
            }
            return true;
        }
        catch (Exception ex) {
            return false;
        }
        finally {
            try { stream.close(); } catch (Exception ex) {}
        }
    }
    
    /**
     * Text ids are translated through TileTable before indexing, so id is not a direct slot
     * number.
     */
    public final Label getText(final int id) {
        return this.localizedTexts[TileTable.mapIndex(id)];
    }
    
    /**
     * Zeroes every flag and history, fixed and custom, so after a resume no zone reports a press
     * or release from before the pause.
     */
    public final void resetState() {
        this.clearZoneFlags();
        this.zone1History = (this.zone2History = (this.zone3History = (this.zone4History = (this.zone5History = (this.zone6History = (this.zone7History = (this.zone8History = (this.zone9History = (this.zone10History = (this.zone11History = (this.zone12History = (this.zone13History = (this.zone14History = (this.zone15History = (this.zone16History = (this.zone17History = (this.zone18History = 0)))))))))))))))));
        if (this.zoneHistory != null) {
            for (int i = 0; i < this.zoneHistory.length; ++i) {
                this.zoneHistory[i] = 0;
            }
        }
    }
    
    /**
     * Synchronized with hitTestZones, so flags are never cleared while a hit test is setting them.
     */
    private synchronized void clearZoneFlags() {
        if (this.zoneHit != null) {
            for (int i = 0; i < this.zoneHit.length; ++i) {
                this.zoneHit[i] = false;
            }
        }
        this.zone1Hit = (this.zone2Hit = (this.zone3Hit = (this.zone4Hit = (this.zone5Hit = (this.zone6Hit = (this.zone7Hit = (this.zone8Hit = (this.zone9Hit = (this.zone10Hit = (this.zone11Hit = (this.zone12Hit = (this.zone13Hit = (this.zone14Hit = (this.zone15Hit = (this.zone16Hit = (this.zone17Hit = (this.zone18Hit = false)))))))))))))))));
    }
    
    /**
     * Keys are ignored; all input comes through the pointer callbacks.
     */
    @Override
    protected final void keyPressed(final int keyCode) {
    }
    
    @Override
    protected final void keyReleased(final int keyCode) {
    }
    
    /**
     * Blocks until the screen is no longer touched and then resets pointerState to 0. The pause
     * check in run tests for 2 or more, so a leftover release state does not resume the game.
     */
    public final void endInput() {
        this.waitForIdle();
        this.pointerState = 0;
    }
    
    /**
     * The listener receives the shared pointerEvent after the zone flags for that point are
     * updated.
     */
    public final void setTouchListener(final MixerListener touchListener) {
        this.touchListener = touchListener;
    }
    
    public final void clearTouchListener() {
        this.touchListener = null;
    }
    
    /**
     * Waits for the finger to lift, then removes the zones and resets the counts and custom arrays
     * together under the lock, so hitTestZones never sees them half cleared.
     */
    public final void clearZones() {
        this.waitForIdle();
        synchronized (this) {
            this.zoneIds.removeAllElements();
            this.zoneRegions.removeAllElements();
            this.zoneCount = 0;
            this.customZoneCount = 0;
            this.zoneHit = null;
            this.zoneHistory = null;
        }
    }
    
    /**
     * Registers zones whose ids and rectangles are matched by position, so rects must be at least
     * as long as ids. Returns the index of the first zone added. Ids of 19 and above are counted
     * as custom zones, and allocateZoneHistory has to run after every such addition, because the
     * arrays are sized from that count.
     */
    public final int addZones(final int[] ids, final Rect2[] rects) {
        // The count from before the addition is returned. For example, with 3 zones registered,
        // adding 2 returns 3 and zoneCount becomes 5.
        final int zoneCount = this.zoneCount;
        for (int length = ids.length, i = 0; i < length; ++i) {
            if (ids[i] >= Menu.FIRST_ZONE) {
                ++this.customZoneCount;
            }
            this.zoneIds.addElement(new Integer(ids[i]));
            this.zoneRegions.addElement(rects[i]);
        }
        this.zoneCount += ids.length;
        return zoneCount;
    }
    
    /**
     * Replaces any earlier custom flags and histories. Custom ids map to slot id minus
     * Menu.FIRST_ZONE, so only ids below Menu.FIRST_ZONE plus customZoneCount get a slot. For
     * custom ids Menu.FIRST_ZONE and Menu.FIRST_ZONE + 5 the length is 2, and the second id is
     * never flagged.
     */
    public final void allocateZoneHistory() {
        this.zoneHit = new boolean[this.customZoneCount];
        this.zoneHistory = new int[this.customZoneCount];
    }
    
    @Override
    protected final void pointerPressed(final int pointerX, final int pointerY) {
        // Flags are recomputed for the press point before the listener is called, so the listener
        // sees the current zones.
        this.pointerState = 2;
        this.pointerX = pointerX;
        this.pointerY = pointerY;
        this.pointerEvent.points.removeAllElements();
        this.pointerEvent.add(new Point(this.pointerX, this.pointerY));
        if (this.zoneCount > 0) {
            this.hitTestZones(this.pointerX, this.pointerY);
        }
        if (this.touchListener != null) {
            this.touchListener.onPointerPressed(this.pointerEvent);
        }
    }
    
    @Override
    protected final void pointerReleased(final int pointerX, final int pointerY) {
        this.pointerState = 1;
        this.pointerX = pointerX;
        this.pointerY = pointerY;
        this.pointerEvent.points.removeAllElements();
        this.pointerEvent.add(new Point(this.pointerX, this.pointerY));
        if (this.zoneCount > 0) {
            // A release clears every zone flag, wherever the pointer is.
            this.clearZoneFlags();
        }
        if (this.touchListener != null) {
            this.touchListener.onPointerReleased(this.pointerEvent);
        }
    }
    
    @Override
    protected final void pointerDragged(final int pointerX, final int pointerY) {
        // A drag re-tests the zones at the new point, so sliding off a zone clears its flag and
        // sliding onto another sets that one.
        this.pointerState = 3;
        this.pointerX = pointerX;
        this.pointerY = pointerY;
        this.pointerEvent.points.removeAllElements();
        this.pointerEvent.add(new Point(this.pointerX, this.pointerY));
        if (this.zoneCount > 0) {
            this.hitTestZones(this.pointerX, this.pointerY);
        }
        if (this.touchListener != null) {
            this.touchListener.onPointerDragged(this.pointerEvent);
        }
    }
    
    /**
     * Clears every flag first and then sets one for each zone that contains the point, so all
     * overlapping zones are hit. The bounds are inclusive, so a point on rect.right or rect.bottom
     * still counts.
     */
    private synchronized void hitTestZones(final int x, final int y) {
        this.clearZoneFlags();
        for (int i = 0; i < this.zoneCount; ++i) {
            final Rect2 rect = (Rect2)this.zoneRegions.elementAt(i);
            if (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
                final int id = (Integer)this.zoneIds.elementAt(i);
                switch (id) {
                    case 1: {
                        this.zone1Hit = true;
                        break;
                    }
                    case 2: {
                        this.zone2Hit = true;
                        break;
                    }
                    case 3: {
                        this.zone3Hit = true;
                        break;
                    }
                    case 4: {
                        this.zone4Hit = true;
                        break;
                    }
                    case 5: {
                        this.zone5Hit = true;
                        break;
                    }
                    case 6: {
                        this.zone6Hit = true;
                        break;
                    }
                    case 7: {
                        this.zone7Hit = true;
                        break;
                    }
                    case 8: {
                        this.zone8Hit = true;
                        break;
                    }
                    case 9: {
                        this.zone9Hit = true;
                        break;
                    }
                    case 10: {
                        this.zone10Hit = true;
                        break;
                    }
                    case 11: {
                        this.zone11Hit = true;
                        break;
                    }
                    case 12: {
                        this.zone12Hit = true;
                        break;
                    }
                    case 13: {
                        this.zone13Hit = true;
                        break;
                    }
                    case 14: {
                        this.zone14Hit = true;
                        break;
                    }
                    case 15: {
                        this.zone15Hit = true;
                        break;
                    }
                    case 16: {
                        this.zone16Hit = true;
                        break;
                    }
                    case 17: {
                        this.zone17Hit = true;
                        break;
                    }
                    case 18: {
                        this.zone18Hit = true;
                        break;
                    }
                    default: {
                        // ids from 19 on are custom zones tracked in zoneHit
                        int slot;
                        if (this.zoneHit != null && (slot = id - Menu.FIRST_ZONE) >= 0 && slot < this.zoneHit.length) {
                            this.zoneHit[slot] = true;
                        }
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Checks every 20 ms until a release or a reset lowers pointerState below 2, so the caller
     * blocks for as long as the screen is held.
     */
    private void waitForIdle() {
        while (this.pointerState >= 2) {
            try {
                sleepTick();
            }
            catch (Exception ex) {}
        }
    }
    
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
    
    /**
     * Returns whether the full 20 ms sleep finished; waitForIdle ignores the result.
     */
    private static boolean sleepTick() {
        try {
            Thread.sleep(20L);
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }
    
    public final void setRandomSeed(final long seed) {
        this.random.setSeed(seed);
    }
    
    /**
     * Returns 0 for a zero or negative bound instead of letting Random.nextInt throw. Otherwise
     * the result lies from 0 to bound minus 1.
     */
    public final int nextRandomInt(final int bound) {
        if (bound > 0) {
            return this.random.nextInt(bound);
        }
        return 0;
    }
    
    public final double nextRandomDouble() {
        return this.random.nextDouble();
    }
    
    @Override
    protected final void sizeChanged(final int width, final int height) {
        // Nothing happens while the canvas is hidden or before the renderer exists. reinitialize
        // calls this with the current size to cover those cases.
        if (this.isShown() && this.renderer != null) {
            this.renderer.resize(width, height);
        }
    }
    
    /**
     * Returns a direction in degrees from the components dx and dy using the lookup table instead
     * of a trigonometric call. The sign of each component and whether they were swapped select one
     * of eight octants, and the switch folds the 0..45 table angle into that octant. For example,
     * (0, 5) gives 270 and (5, 0) is swapped, so it gives 360.
     */
    public static double angle(final double dx, final double dy) {
        // More examples: (-3, -3) gives octant 5 with no swap and a ratio of 1, so the last entry,
        // 45, is read and 90 + 45 = 135 comes back. (3, -3) gives octant 4 and returns 90 - 45 =
        // 45.
        double smaller = dx;
        double larger = dy;
        // Octant code: 1 is added when dx is negative, 4 when dy is negative and 2 when the
        // components are swapped, so it runs from 0 to 7.
        int octant = 0;
        if (smaller < 0.0) {
            smaller = -smaller;
            ++octant;
        }
        if (larger < 0.0) {
            larger = -larger;
            octant += 4;
        }
        if (smaller > larger) {
            final double swap = smaller;
            smaller = larger;
            larger = swap;
            octant += 2;
        }
        // Both components are zero here, because larger holds the larger magnitude, and 0 is
        // returned rather than dividing by zero.
        if (larger == 0.0) {
            return 0.0;
        }
        // The ratio lies in 0..1 because smaller never exceeds larger. Scaling by angleScale and
        // truncating picks the entry at or just below the exact ratio.
        final double tableAngle = GameView.angleTable[(int)(smaller / larger * GameView.angleScale)];
        octants: {
            switch (octant) {
                // The default branch only handles code 6, a negative dy with the components
                // swapped.
                default: {
                    return tableAngle;
                }
                case 1: {
                    return 270.0 - tableAngle;
                }
                case 2: {
                    return 360.0 - tableAngle;
                }
                case 3: {
                    return 180.0 + tableAngle;
                }
                case 0: {
                    return 270.0 + tableAngle;
                }
                case 4: {
                    // Code 4, a negative dy with no swap, leaves the switch and returns 90 minus
                    // the table angle.
                    break octants;
                }
                case 5: {
                    return 90.0 + tableAngle;
                }
                case 7: {
                    return 180.0 - tableAngle;
                }
            }
        }
        return 90.0 - tableAngle;
    }
    
    public static void resetLocale() {
        GameView.currentLocale = null;
    }
    
    static {
        GameView.frameDelayMs = 33;
        new Label("fr");
        new Label("de");
        // chineseLocale is created in the static block, before any instance exists, because run
        // uses it as a cache key and setLocale compares against it.
        GameView.chineseLocale = new Label("zh");
        GameView.currentLocale = null;
        // arctangent in degrees, indexed by the ratio of the smaller to the larger component
        GameView.angleTable = new double[] { 0.0, 0.11212467000483774, 0.22424848122371066, 0.336370574910119, 0.4484900923964887, 0.5606061751336225, 0.6727179647301381, 0.7848246029918882, 0.8969252319613567, 1.0090189939570295, 1.1211050316127316, 1.233182487916931, 1.345250506251999, 1.4573082304334246, 1.5693548047489854, 1.6813893739978545, 1.793411083529659, 1.9054190792834684, 2.017412507826719, 2.1293905163940634, 2.241352252926147, 2.3532968661083045, 2.465223505409165, 2.5771313211191753, 2.689019464389025, 2.8008870872679736, 2.91273334274208, 3.0245573847723186, 3.136358368332588, 3.248135449447605, 3.35988778523068, 3.471614533921367, 3.583314854922985, 3.6949879088400106, 3.8066328575153348, 3.918248864067376, 4.029835092927057, 4.141390709874622, 4.252914882076309, 4.364406778120879, 4.475865568055951, 4.587290423424213, 4.698680517299441, 4.810035024322345, 4.921353120736266, 5.032633984422658, 5.1438767949364195, 5.255080733541014, 5.366244983243421, 5.477368728828878, 5.588451156895438, 5.699491455888316, 5.810488816134037, 5.921442429874377, 6.032351491300095, 6.143215196584443, 6.2540327439164685, 6.364803333534088, 6.475526167756945, 6.586200451019037, 6.696825389901103, 6.807400193162802, 6.917924071774626, 7.028396238949605, 7.138815910174731, 7.249182303242181, 7.359494638280258, 7.469752137784098, 7.57995402664612, 7.690099532186217, 7.800187884181699, 7.910218314896954, 8.020190059112872, 8.130102354155978, 8.239954439927315, 8.34974555893105, 8.459474956302786, 8.569141879837645, 8.678745580018026, 8.788285310041113, 8.89776032584608, 9.007169886141032, 9.116513252429643, 9.225789689037512, 9.334998463138238, 9.44413884477918, 9.55321010690695, 9.662211525392596, 9.77114237905648, 9.880001949692879, 9.98878952209426, 10.097504384075286, 10.206145826496474, 10.314713143287598, 10.423205631470731, 10.531622591183043, 10.639963325699231, 10.748227141453665, 10.856413348062244, 10.96452125834389, 11.072550188341765, 11.180499457344174, 11.288368387905132, 11.396156305864642, 11.503862540368607, 11.611486423888493, 11.719027292240618, 11.826484484605151, 11.933857343544767, 12.041145215023015, 12.148347448422333, 12.255463396561757, 12.362492415714312, 12.469433865624062, 12.57628710952287, 12.68305151414679, 12.789726449752186, 12.896311290131495, 13.002805412628662, 13.109208198154288, 13.215519031200417, 13.32173729985501, 13.427862395816113, 13.533893714405691, 13.639830654583125, 13.745672618958402, 13.85141901380499, 13.957069249072369, 14.062622738398256, 14.168078899120509, 14.273437152288704, 14.378696922675392, 14.48385763878703, 14.588918732874635, 14.693879640944036, 14.79873980276591, 14.903498661885408, 15.00815566563153, 15.112710265126145, 15.217161915292738, 15.321510074864795, 15.425754206393902, 15.529893776257541, 15.633928254666548, 15.737857115672282, 15.841679837173496, 15.945395900922858, 16.049004792533196, 16.152506001483474, 16.255899021124367, 16.359183348683647, 16.462358485271153, 16.565423935883583, 16.66837920940889, 16.77122381863042, 16.87395728023076, 16.976579114795268, 17.07908884681535, 17.181486004691415, 17.28377012073552, 17.385940731173804, 17.487997376148545, 17.589939599719994, 17.691766949867908, 17.793478978492793, 17.895075241416894, 17.99655529838487, 18.097918713064203, 18.199165053045398, 18.300293889841804, 18.401304798889225, 18.502197359545278, 18.602971155088447, 18.703625772716897, 18.804160803547006, 18.904575842611656, 19.004870488858266, 19.105044345146545, 19.20509701824601, 19.305028118833267, 19.404837261489, 19.50452406469475, 19.604088150829433, 19.703529146165614, 19.802846680865542, 19.902040388976953, 20.001109908428628, 20.100054881025688, 20.198874952444736, 20.297569772228687, 20.396138993781406, 20.49458227436211, 20.592899275079567, 20.691089660886057, 20.789153100571102, 20.887089266755016, 20.984897835882194, 21.08257848821424, 21.180130907822818, 21.277554782582413, 21.374849804162718, 21.472015668020973, 21.569052073394033, 21.66595872329023, 21.76273532448107, 21.859381587492734, 21.95589722659736, 22.052281959804166, 22.148535508850365, 22.24465759919193, 22.340647959994136, 22.436506324121964, 22.532232428130282, 22.6278260122539, 22.723286820397426, 22.81861460012496, 22.91380910264961, 23.008870082822877, 23.103797299123837, 23.19859051364819, 23.29324949209714, 23.387774003766136, 23.482163821533437, 23.576418721848537, 23.670538484720456, 23.764522893705877, 23.858371735897133, 23.952084801910065, 24.04566188587172, 24.139102785407957, 24.232407301630868, 24.32557523912611, 24.418606405940086, 24.511500613567005, 24.604257676935813, 24.696877414397022, 24.789359647709407, 24.88170420202657, 24.973910905883407, 25.065979591182476, 25.157910093180227, 25.24970225047316, 25.341355904983796, 25.432870901946693, 25.524247089894185, 25.615484320642167, 25.706582449275707, 25.797541334134554, 25.888360836798665, 25.979040822073443, 26.06958115797513, 26.159981715715862, 26.250242369688884, 26.34036299745349, 26.430343479719976, 26.52018370033453, 26.609883546264, 26.699442907580586, 26.78886167744653, 26.87813975209865, 26.96727703083286, 27.056273415988635, 27.145128812933354, 27.233843130046655, 27.322416278704676, 27.410848173264267, 27.499138731047147, 27.587287872324005, 27.675295520298516, 27.763161601091383, 27.850886043724284, 27.93846878010374, 28.025909745005013, 28.11320887605596, 28.20036611372073, 28.28738140128359, 28.3742546848326, 28.460985913243306, 28.54757503816237, 28.63402201399119, 28.720326797869486, 28.80648934965886, 28.89250963192635, 28.97838760992788, 29.064123251591834, 29.149716527502452, 29.235167410883303, 29.32047587758075, 29.405641906047315, 29.490665477325127, 29.575546575029282, 29.660285185331247, 29.744881296942225, 29.829334901096512, 29.91364599153488, 29.997814564487904, 30.08184061865932, 30.16572415520941, 30.24946517773828, 30.333063692269313, 30.4165197072324, 30.499833233447433, 30.583004284107563, 30.66603287476261, 30.748919023302456, 30.831662749940428, 30.914264077196655, 30.99672302988158, 31.07903963507925, 31.161213922130898, 31.243245922618264, 31.325135670347198, 31.40688320133104, 31.48848855377421, 31.56995176805569, 31.651272886712622, 31.732451954423844, 31.813489017993522, 31.894384126334757, 31.975137330453244, 32.05574868343095, 32.13621824040986, 32.21654605857564, 32.29673219714146, 32.376776717331815, 32.45667968236627, 32.536441157443456, 32.616061209724826, 32.695539908318715, 32.77487732426425, 32.85407353051536, 32.93312860192485, 33.01204261522849, 33.090815649029096, 33.169447783780775, 33.24793910177306, 33.326289687115214, 33.4044996257205, 33.482569005290514, 33.56049791529962, 33.63828644697931, 33.71593469330275, 33.793442748969234, 33.87081071038882, 33.94803867566689, 34.02512674458891, 34.10207501860503, 34.17888360081493, 34.25555259595265, 34.33208211037143, 34.40847225202862, 34.48472313047072, 34.56083485681834, 34.63680754375136, 34.71264130549398, 34.788336257800026, 34.863892517938126, 34.93931020467702, 35.01458943827099, 35.08973034044517, 35.16473303438116, 35.239597644702464, 35.314324297460146, 35.388913120118474, 35.463364241540596, 35.53767779197438, 35.61185390303824, 35.685892707707005, 35.75979434029788, 35.83355893645653, 35.90718663314308, 35.98067756861832, 36.0540318824299, 36.12724971539861, 36.20033120960471, 36.27327650837431, 36.34608575626587, 36.418759099056736, 36.491296683729686, 36.56369865845965, 36.635965172600365, 36.70809637667122, 36.78009242234414, 36.851953462430366, 36.92367965086765, 36.99527114270715, 37.06672809410059, 37.13805066228748, 37.209239005582376, 37.28029328336215, 37.3512136560534, 37.42200028511996, 37.49265333305034, 37.5631729633454, 37.63355934050594, 37.70381263002047, 37.773932998353025, 37.84392061293098, 37.913775642133004, 37.983498255277084, 38.0530886226086, 38.122546915288375, 38.191873305381, 38.26106796584309, 38.330131070511555, 38.39906279409206, 38.467863312147564, 38.536532801086764, 38.60507143815279, 38.6734794014119, 38.74175686974221, 38.8099040228225, 38.87792104112117, 38.94580810588516, 39.01356539912903, 39.08119310362399, 39.14869140288717, 39.21606048117077, 39.28330052345142, 39.35041171541959, 39.41739424346892, 39.4842482946859, 39.550974056839316, 39.61757171836996, 39.684041468380364, 39.75038349662458, 39.81659799349801, 39.882685150027356, 39.94864515786066, 40.01447820925725, 40.080184497077994, 40.14576421477542, 40.21121755638399, 40.27654471651051, 40.34174589032439, 40.40682127354824, 40.47177106244834, 40.53659545382524, 40.60129464500447, 40.66586883382722, 40.73031821864119, 40.79464299829142, 40.85884337211123, 40.922919539913266, 40.98687170198047, 41.050700059057306, 41.11440481234092, 41.17798616347237, 41.24144431452801, 41.3047794680108, 41.367991826841894, 41.431081594352, 41.49404897427309, 41.55689417073, 41.6196173882321, 41.68221883166517, 41.744698706283145, 41.80705721770008, 41.86929457188209, 41.93141097513935, 41.99340663411827, 42.05528175579355, 42.11703654746046, 42.178671216727096, 42.240185971506705, 42.30158102001014, 42.36285657073824, 42.424012832474396, 42.48505001427719, 42.54596832547293, 42.60676797564841, 42.667449174643686, 42.72801213254488, 42.78845705967707, 42.84878416659725, 42.908993664087234, 42.969085763146886, 43.0290606749871, 43.08891861102303, 43.14865978286731, 43.20828440232338, 43.26779268137876, 43.32718483219855, 43.38646106711882, 43.445621598640194, 43.504666639421366, 43.56359640227276, 43.622411100150224, 43.681110946148785, 43.73969615349641, 43.79816693554789, 43.85652350577872, 43.91476607777913, 43.972894865247994, 44.03091008198704, 44.088811941894846, 44.14660065896108, 44.204276447260725, 44.26183952094839, 44.31929009425257, 44.376628381470134, 44.43385459696067, 44.49096895514107, 44.54797167048, 44.604862957492514, 44.661643030734744, 44.718312104798535, 44.77487039430625, 44.83131811390547, 44.887655478263994, 44.943882702064585, 44.99999999999999 };
        angleScale = GameView.angleTable.length - 1;
    }
}
