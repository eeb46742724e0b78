/**
 * Holds a PlayerEntry and the time it falls due: construction time plus the offset.
 */
final class ScheduledPlay
{
  long expiry;
  PlayerEntry entry;

  ScheduledPlay(long offset, PlayerEntry entry) {
    expiry = GameView.currentTimeMillis() + offset;
    this.entry = entry;
  }
}
