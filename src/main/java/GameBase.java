/**
 * Statics shared by the screens, the mixer and the game objects: the view, the renderer, the
 * record store, the mixer, the screen manager and the running game screen, plus the tick counter,
 * the deadline and the target screen of the transition.
 */
abstract class GameBase {
	static GameView controller;
	static Canvas canvas;
	static RecordStorage records;
	static AudioMixer audio;
	static ScreenManager screens;
	static GameScreen world;

	/** Frames run by the screen manager. */
	static int ticks;
	/** Tick at which the current screen times out. */
	static int deadline;
	/** Screen shown once the transition covers the screen. */
	static int nextScreen;
	/** True when the whole screen must be painted again. */
	static boolean fullRedraw;
}
