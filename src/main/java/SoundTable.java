/*
 * Maps integer sound ids to resource file names and turns an id into an absolute resource path;
 * initSounds must run first.
 */
import java.util.Hashtable;

public final class SoundTable {
  /**
   * Public and static, so its entries are shared and can be changed from outside; AudioMixer
   * resolves its sourceIds here.
   */
  public static Hashtable soundNames = new Hashtable();

  public SoundTable() {
  }

  public static void initSounds() {
    soundNames.put(new Integer(2130706432), "joyco.mp3");
    soundNames.put(new Integer(2130706448), "splash.mp3");
    soundNames.put(new Integer(2130706464), "fase1.mp3");
    soundNames.put(new Integer(2130706480), "fase2.mp3");
    soundNames.put(new Integer(2130706496), "fase3.mp3");
    soundNames.put(new Integer(2130706512), "fase4.mp3");
    soundNames.put(new Integer(2130706517), "fase5.mp3");
    soundNames.put(new Integer(2130706519), "fase6.mp3");
    soundNames.put(new Integer(2130706528), "bonus.mp3");
    soundNames.put(new Integer(2130706544), "intro.mp3");
    soundNames.put(new Integer(2130706560), "gameover.mp3");
    soundNames.put(new Integer(2130706576), "get_extra.mp3");
    soundNames.put(new Integer(2130706688), "pl_death.mp3");
  }

  public static String getSoundPath(int id) {
    String soundFile;
    // names starting with "_" live in the current locale's folder
    if ((soundFile = (String)soundNames.get(new Integer(id))).startsWith("_")) {
      soundFile =
          new StringBuffer().append(GameView.currentLocale.getValue()).append(
              "/").append(soundFile).toString();
    }

    // For example, id 2130706448 yields "/splash.mp3".
    return new StringBuffer("/").append(soundFile).toString();
  }
}
