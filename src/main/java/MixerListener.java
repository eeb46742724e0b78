/**
 * Callbacks for touch input and menus; the boolean results report whether the call handled the
 * event.
 */
public interface MixerListener {
  void onPointerPressed(Event event);

  void onPointerDragged(Event event);

  void onPointerReleased(Event event);

  boolean onOptionChanged(int code);

  boolean onButtonPressed(Menu menu, int code);

  boolean onKeyReleased(int code);

  boolean update2();
}
