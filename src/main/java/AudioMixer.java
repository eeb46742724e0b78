/*
 * Plays game sounds through the media API: play, queue and schedule wrap a stream index in a
 * PlayerEntry, and enqueue drops it, makes room for it or replaces the current sound, then has
 * startPlayer build a player and starts it. activePlayers lists the live entries, or, while sound
 * is off, the one kind 1 entry to start later. scheduledPlays holds entries that processScheduled
 * hands to enqueue once they are due. Finished entries leave the list only through cleanupFinished
 * or stopPlayer.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;

final class AudioMixer extends GameBase
{
  public boolean mixing;
  
  public boolean soundOn;
  
  public int volume = 60;
  
  /**
   * Count of valid stream indexes; any index outside 0 to count - 1 is refused.
   */
  int count;
  
  /**
   * Milliseconds per stream index; when set, PlayerEntry judges playback by elapsed time rather
   * than by player state.
   */
  long[] durations;
  
  int[] priorities;
  
  /**
   * Maps each stream index to the sound id that is resolved through SoundTable.getSoundPath.
   */
  int[] sourceIds;
  
  Vector activePlayers = new Vector();
  
  Vector scheduledPlays = new Vector();
  
  public final long getDuration(int streamIndex) { if (durations != null) return durations[streamIndex]; else return -1L; }
  
  private boolean startPlayer(PlayerEntry playerEntry)
  {
    InputStream inputStream = null;
    try
    {
      int streamIndex;
      if ((streamIndex = playerEntry.index) < 0 || streamIndex >= count) {
        return false;
      }
      String filePath;
      // An id missing from SoundTable makes getSoundPath throw, and the catch below turns that
      // into false.
      if ((filePath = SoundTable.getSoundPath(sourceIds[streamIndex])) == null) {
        return false;
      }
      // Any file ending in .mp3 is forced to the "mpeg" MIME slot, whatever format was set before.
      if (filePath.toLowerCase().substring(filePath.lastIndexOf('.') + 1).compareTo("mp3") == 0) {
        playerEntry.format = 2;
      }      
      // format indexes this array, so it must be in the range 0 to 3.
      String[] mimeTypes = { "x-wav", "midi", "mpeg", "amr" };
      // For example, format 1 gives "audio/midi".
      String mimeType = new StringBuffer("audio/").append(mimeTypes[playerEntry.format]).toString();
      inputStream = Event.openStream(filePath);
      playerEntry.player = Manager.createPlayer(inputStream, mimeType);
      return true;
    } catch (Exception e) { 
      // A player that was not made leaves its stream with nobody to close it.
      try { inputStream.close(); } catch (Exception ex) { }
      return false;
    }
  }
  
  public final boolean play(int streamIndex, int repeatCount) {
    if (streamIndex >= 0 && streamIndex < count) {
      // A repeatCount of 0 becomes -1 in PlayerEntry, so the sound loops until it is stopped.
      return enqueue(new PlayerEntry(this, 1, streamIndex, repeatCount));
    } else {
      return false;
    }
  }
  
  public final void schedule(long delay, int streamIndex)
  {
    if (streamIndex >= 0 && streamIndex < count) {
      scheduledPlays.addElement(new ScheduledPlay(delay, new PlayerEntry(this, 1, streamIndex, 0)));
    }
  }
  
  public final boolean queue(int streamIndex)
  {
    if (streamIndex >= 0 && streamIndex < count) {
      return enqueue(new PlayerEntry(this, 0, streamIndex, 1));
    } else {
      return false;
    }
  }
  
  private boolean enqueue(PlayerEntry playerEntry)
  {
    if (soundOn) {
      PlayerEntry existingEntry = null;
      // Finished entries are dropped first, so only live players count; the newest one left is the
      // current sound when mixing is off.
      if (cleanupFinished() > 0) {
        existingEntry = (PlayerEntry)activePlayers.lastElement();
      }
      if (mixing) {
        PlayerEntry replacementEntry;
        int position;
        if (playerEntry.kind == 1 && 
            (replacementEntry = findPlayer(playerEntry.index)) != null) {
          stopPlayer(replacementEntry);
        }
        if (priorities == null) {
          // Each removal shifts later elements down, so position steps back to recheck the slot;
          // kind 1 entries are never stopped here.
          for (position = 0; position < activePlayers.size() && activePlayers.size() >= 4; position++) {
            if ((replacementEntry = (PlayerEntry)activePlayers.elementAt(position)).kind == 0 && 
              stopPlayer(replacementEntry))
              position--;
          }
        } else {
          // free channels by stopping the highest-priority-value queued entries
          int threshold = priorities[playerEntry.index];
          // threshold rises to each pick, so the earliest of equal values wins; e.g. a new value
          // of 2 with queued values 1, 3, 3 stops the first 3. With no candidate, the new sound is
          // refused.
          while (activePlayers.size() >= 4) {
            replacementEntry = null;
            for (position = activePlayers.size() - 1; position >= 0; position--) {
              PlayerEntry candidate = (PlayerEntry)activePlayers.elementAt(position);
              int priority = priorities[candidate.index];
              if (candidate.kind == 0 && priority >= threshold) {
                threshold = priority;
                replacementEntry = candidate;
              }
            }
            if (replacementEntry == null) {
              return false;
            }
            stopPlayer(replacementEntry);
          }
        }
      } else if (existingEntry != null) {
        // Without mixing only one sound plays, and a lower-valued current sound blocks a
        // higher-valued one.
        if (priorities != null && priorities[existingEntry.index] < priorities[playerEntry.index]) {
          // A second cleanup stops a sound that has just ended from blocking; if it is still
          // active, the request fails.
          int existingIndex = existingEntry.index;
          cleanupFinished();
          boolean replacementFound = findPlayer(existingIndex) != null;
          if (replacementFound) {
            return false;
          }
        }
        stopPlayer(existingEntry);
      }
      // Its result is unchecked: a new entry with no player fails inside start()'s try blocks and
      // is not added.
      startPlayer(playerEntry);
      if (playerEntry.start()) {
        activePlayers.addElement(playerEntry);
        return true;
      }
    } else if (playerEntry.kind == 1) {
      // With sound off, a kind 1 request replaces the list unstarted, so toggle or resume can
      // start it later.
      activePlayers.removeAllElements();
      activePlayers.addElement(playerEntry);
    }
    return false;
  }
  
  private boolean stopPlayer(PlayerEntry playerEntry) {
    if (soundOn) {
      if (playerEntry.player != null) {
        playerEntry.stop();
        playerEntry.release();
        activePlayers.removeElement(playerEntry);
        return true;
      }
    }
    return false;
  }

  public final void setVolume(int volumeLevel) {
    // For example, 130 becomes 100 and -5 becomes 0.
    volume = volumeLevel;
    if (volume < 0) volume = 0;
    if (volume > 100) volume = 100;
    for (int ndx = activePlayers.size() - 1; ndx >= 0; ndx--) {
      ((PlayerEntry)activePlayers.elementAt(ndx)).setVolume(volume);
    }
  }
  
  public final void clear() {
    if (soundOn) {
      stopAll();
    }
    activePlayers.removeAllElements();
    scheduledPlays.removeAllElements();
  }
  
  private void stopAll() {
    // Entries stay listed after their players are released, which lets resumeAll find the kind 1
    // entry.
    for (int ndx = activePlayers.size() - 1; ndx >= 0; ndx--) {
      PlayerEntry playerEntry;
      (playerEntry = (PlayerEntry)activePlayers.elementAt(ndx)).stop();
      playerEntry.release();
    }
  }
  
  public final void toggle() {
    // Players stop while soundOn is still true, and resumeAll runs only once it is true.
    if (soundOn) stopAll();
    soundOn = !soundOn;
    if (soundOn) resumeAll();
  }
  
  private void resumeAll() {
    PlayerEntry playerEntry = null;
    boolean foundEntry = false;
    // Searching from the end keeps the latest kind 1 entry; kind 0 entries are dropped.
    for (int index = activePlayers.size() - 1; !foundEntry && index >= 0; index--) {
      if ((playerEntry = (PlayerEntry)activePlayers.elementAt(index)).kind == 1) {
        foundEntry = true;
      }
    }
    stopAll();
    activePlayers.removeAllElements();
    // enqueue gives it a fresh player via startPlayer, because stopAll closed the old one.
    if (foundEntry) enqueue(playerEntry);
  }
  
  public final void pause() {
    if (soundOn) stopAll();
  }
  
  public final void resume() {
    if (soundOn) resumeAll();
  }
  
  public final void processScheduled() {
    long currentTime;
    currentTime = GameView.currentTimeMillis();
    // Walking backward means removeElementAt skips nothing; due entries are removed whether or not
    // enqueue accepts them.
    for (int index = scheduledPlays.size() - 1; index >= 0; index--) {
      ScheduledPlay scheduledPlay;
      if (currentTime >= (scheduledPlay = (ScheduledPlay)scheduledPlays.elementAt(index)).expiry) {
        enqueue(scheduledPlay.entry);
        scheduledPlays.removeElementAt(index);
      }
    }
  }
  
  private PlayerEntry findPlayer(int sourceIndex) {
    for (int ndx = activePlayers.size() - 1; ndx >= 0; ndx--) {
      PlayerEntry playerEntry;
      if ((playerEntry = (PlayerEntry)activePlayers.elementAt(ndx)).index == sourceIndex) {
        return playerEntry;
      }
    }
    return null;
  }
  
  /**
   * Entries for which isPlaying returns false are stopped and removed; the remaining count is
   * returned.
   */
  private int cleanupFinished() {
    for (int ndx = activePlayers.size() - 1; ndx >= 0; ndx--) {
      PlayerEntry playerEntry;
      // Null elements are removed as well.
      if ((playerEntry = (PlayerEntry)activePlayers.elementAt(ndx)) != null) {
        if (playerEntry.isPlaying()) 
          continue;
        playerEntry.stop();
        
        playerEntry.release();
      }
      activePlayers.removeElementAt(ndx);
    }
    return activePlayers.size();
  }
}
