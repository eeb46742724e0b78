/*
 * Wraps one media Player for AudioMixer together with its stream index, kind, MIME slot and loop
 * count. After startPlayer sets player, start brings it to the prefetched state, sets the loop
 * count, rewinds and starts it; stop and release then end and free it. isPlaying judges liveness
 * from an end time when the owner has a duration table, and otherwise from the player's state.
 */
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class PlayerEntry
{
  int kind;
  
  int format;
  
  int index;
  
  Player player;
  
  private boolean playing;
  
  private int loops;
  
  private long endTime;
  
  private final AudioMixer owner;
  
  PlayerEntry(AudioMixer parent, int type, int sourceIndex, int repeatCount)
  {
    super();
    this.owner = parent;
    kind = type;
    index = sourceIndex;
    loops = repeatCount;
    // Zero becomes -1, which setLoopCount takes as endless looping.
    if (loops == 0) loops = -1;
  }
  
  final void setVolume(int level)
  {
    if (player != null)
      try {
        ((VolumeControl)player.getControl("VolumeControl")).setLevel(level);
        Thread.yield();
        return;
      } catch (Exception ex) {
        return;
      }
  }
  
  final boolean start() {
    int curState = 0;
    try { curState = player.getState(); } catch (Exception e) { }
    // Formats 0 to 2 are realized and prefetched here; format 3 goes straight to starting.
    switch (format) {
      case 0:
      case 1:
      case 2:
        // an UNREALIZED player is realized first, then a REALIZED one is prefetched
        switch (curState) {
          case Player.UNREALIZED:
            try {
              player.realize();
              while (player.getState() != Player.REALIZED) Thread.yield();
            } catch (Exception e) { }
            setVolume(owner.volume);
          // There is no break, so a fresh player falls through from realizing to prefetching.
          case Player.REALIZED:
            try {
              player.prefetch();
              while (player.getState() != Player.PREFETCHED) Thread.yield();
            } catch (Exception e) { }
        }
    }
    try { player.setLoopCount(loops); } catch (Exception e) { }
    try { player.setMediaTime(0L); } catch (Exception e) { }
    try {
      player.start();
      Thread.yield();
      if (owner.durations != null) {
        if (loops <= 0) {
          endTime = Long.MAX_VALUE;
        } else {
          long minDuration = owner.durations[index];
          // One duration per loop: a 2000 ms sound with loops set to 3 ends 6000 ms from now; a
          // count of -1 keeps it live until stopped.
          endTime = GameBase.controller.currentTimeMillis() + minDuration + (loops - 1) * minDuration;
        }
      }
      return true;
    } catch (Exception e) { }
    return false;
  }
  
  final boolean stop() {
    try {
      if (player == null) return false;
      player.stop();
      Thread.yield();
      return true; 
    } catch (Exception e) { }
    return false;
  }
  
  final void release() {
    if (player != null) {
		try {
		  player.deallocate();
		  Thread.yield();
		} catch (Exception e) { }
        try { player.close(); Thread.yield(); } catch (Exception e) { }
    }
  }
  
  final boolean isPlaying() {
    if (owner.durations != null) {
      // endTime stays 0 until a start succeeds, so such an entry reads as finished.
      playing = GameBase.controller.currentTimeMillis() < endTime;
    } else {
      playing = false;
      if (player != null) {
        try {
          if (player.getState() == Player.STARTED) {
            playing = true;
          }
        } catch (Exception ex) {
        }
      }
    }
    return playing;
  }
}
