/*
 * Static tables filled by initTables: getTexts returns the Label array registered for a locale,
 * keyed by the locale's string value, and mapIndex converts an id through the Integer lookup. The
 * arrays are shared, so Labels stored in one are seen by every later getTexts caller. Both methods
 * expect initTables to have run.
 */
import java.util.Hashtable;

/**
 * Holds one text array per locale and an index map that returns each key unchanged.
 */
public final class TileTable {
  /**
   * Integer keys and values from 0 to 47, one per slot of a text array.
   */
  private static Hashtable identityIndex = new Hashtable();
  /**
   * Keyed by String, so any Label with an equal value finds the array.
   */
  private static Hashtable textArrays = new Hashtable();

  public TileTable() {
  }

  /**
   * Calling it again replaces both arrays with new empty ones, discarding any stored Labels.
   */
  public static void initTables() {
    // Each array starts with 48 null slots and stays that way until a caller stores Labels in it.
    textArrays.put(GameView.englishLocale.getValue(), new Label[48]);
    textArrays.put(GameView.spanishLocale.getValue(), new Label[48]);
    // Each id maps to itself, so mapIndex(5) returns 5.
    identityIndex.put(new Integer(0), new Integer(0));
    identityIndex.put(new Integer(1), new Integer(1));
    identityIndex.put(new Integer(2), new Integer(2));
    identityIndex.put(new Integer(3), new Integer(3));
    identityIndex.put(new Integer(4), new Integer(4));
    identityIndex.put(new Integer(5), new Integer(5));
    identityIndex.put(new Integer(6), new Integer(6));
    identityIndex.put(new Integer(7), new Integer(7));
    identityIndex.put(new Integer(8), new Integer(8));
    identityIndex.put(new Integer(9), new Integer(9));
    identityIndex.put(new Integer(10), new Integer(10));
    identityIndex.put(new Integer(11), new Integer(11));
    identityIndex.put(new Integer(12), new Integer(12));
    identityIndex.put(new Integer(13), new Integer(13));
    identityIndex.put(new Integer(14), new Integer(14));
    identityIndex.put(new Integer(15), new Integer(15));
    identityIndex.put(new Integer(16), new Integer(16));
    identityIndex.put(new Integer(17), new Integer(17));
    identityIndex.put(new Integer(18), new Integer(18));
    identityIndex.put(new Integer(19), new Integer(19));
    identityIndex.put(new Integer(20), new Integer(20));
    identityIndex.put(new Integer(21), new Integer(21));
    identityIndex.put(new Integer(22), new Integer(22));
    identityIndex.put(new Integer(23), new Integer(23));
    identityIndex.put(new Integer(24), new Integer(24));
    identityIndex.put(new Integer(25), new Integer(25));
    identityIndex.put(new Integer(26), new Integer(26));
    identityIndex.put(new Integer(27), new Integer(27));
    identityIndex.put(new Integer(28), new Integer(28));
    identityIndex.put(new Integer(29), new Integer(29));
    identityIndex.put(new Integer(30), new Integer(30));
    identityIndex.put(new Integer(31), new Integer(31));
    identityIndex.put(new Integer(32), new Integer(32));
    identityIndex.put(new Integer(33), new Integer(33));
    identityIndex.put(new Integer(34), new Integer(34));
    identityIndex.put(new Integer(35), new Integer(35));
    identityIndex.put(new Integer(36), new Integer(36));
    identityIndex.put(new Integer(37), new Integer(37));
    identityIndex.put(new Integer(38), new Integer(38));
    identityIndex.put(new Integer(39), new Integer(39));
    identityIndex.put(new Integer(40), new Integer(40));
    identityIndex.put(new Integer(41), new Integer(41));
    identityIndex.put(new Integer(42), new Integer(42));
    identityIndex.put(new Integer(43), new Integer(43));
    identityIndex.put(new Integer(44), new Integer(44));
    identityIndex.put(new Integer(45), new Integer(45));
    identityIndex.put(new Integer(46), new Integer(46));
    identityIndex.put(new Integer(47), new Integer(47));
  }

  public static Label[] getTexts(Label locale) {
    // Returns null for any locale value other than the two registered.
    return (Label[])textArrays.get(locale.getValue());
  }

  public static int mapIndex(int id) {
    // An id outside 0 to 47 finds no entry, and intValue on the null result throws a
    // NullPointerException.
    return ((Integer)identityIndex.get(new Integer(id))).intValue();
  }
}
