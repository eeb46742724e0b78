/**
 * Callbacks for lifecycle and input; the boolean results report whether the call handled the
 * event.
 */
public interface MixerListener {
  void onStarted(Event event);

  void onPaused(Event event);

  void onStopped(Event event);

  boolean onKeyPressed(int keyCode);

  boolean onTouch(Menu menu, int argument);

  boolean onKeyReleased(int argument);

  boolean update2();
}
