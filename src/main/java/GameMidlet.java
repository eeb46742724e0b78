import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The program's start: shows the game view and passes the life-cycle calls on to it.
 */
public final class GameMidlet extends MIDlet {
	private GameView view;

	protected final void startApp() {
		if (view == null) {
			view = new GameView(this);
			Display.getDisplay(this).setCurrent(view);
			view.start();
		} else {
			view.resume();
		}
	}

	protected final void pauseApp() {
		view.pause();
	}

	protected final void destroyApp(boolean unconditional) {
		view.requestStop();
	}
}
