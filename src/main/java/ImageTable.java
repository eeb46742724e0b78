/*
 * Maps integer image ids to resource file names and builds the absolute resource path for an id.
 * initImages must run before getImagePath, which otherwise finds nothing for any id.
 */
import java.util.Hashtable;

public final class ImageTable {
  /**
   * Static and shared, keyed by Integer id with String file names; it stays empty until initImages
   * runs.
   */
  private static Hashtable imageNames = new Hashtable();

  public ImageTable() {
  }

  /**
   * Calling it again just puts the same names under the same keys.
   */
  public static void initImages() {
    imageNames.put(new Integer(2130706448), "logo1.png");
    imageNames.put(new Integer(2130706464), "splash.jpg");
    imageNames.put(new Integer(2130706467), "const.jpg");
    imageNames.put(new Integer(2130706469), "bonus.jpg");
    imageNames.put(new Integer(2130706480), "win.png");
    imageNames.put(new Integer(2130706496), "boton.png");
    imageNames.put(new Integer(2130706512), "boton_right.png");
    imageNames.put(new Integer(2130706528), "right.png");
    imageNames.put(new Integer(2130706532), "accept.png");
    imageNames.put(new Integer(2130706536), "back.png");
    imageNames.put(new Integer(2130706544), "player.png");
    imageNames.put(new Integer(2130706560), "platfor.png");
    imageNames.put(new Integer(2130706576), "estrella.png");
    imageNames.put(new Integer(2130706688), "puntos.png");
    imageNames.put(new Integer(2130706704), "cara.png");
    imageNames.put(new Integer(2130706720), "letras.png");
    imageNames.put(new Integer(2130706736), "efecto.png");
    imageNames.put(new Integer(2130706752), "efecto2.png");
    imageNames.put(new Integer(2130706768), "efecto3.png");
    imageNames.put(new Integer(2130706784), "alien.png");
    imageNames.put(new Integer(2130706800), "bola.png");
    imageNames.put(new Integer(2130706816), "ovni.png");
    imageNames.put(new Integer(2130706832), "hexa.png");
    imageNames.put(new Integer(2130706944), "heli.png");
    imageNames.put(new Integer(2130706960), "gameover.png");
    imageNames.put(new Integer(2130706976), "vidas.png");
    imageNames.put(new Integer(2130706984), "_level.png");
    imageNames.put(new Integer(2130706992), "fondo1.jpg");
    imageNames.put(new Integer(2130707008), "fondo2.jpg");
    imageNames.put(new Integer(2130707024), "fondo3.jpg");
    imageNames.put(new Integer(2130707040), "fondo4.jpg");
    imageNames.put(new Integer(2130707056), "fondo5.jpg");
    imageNames.put(new Integer(2130707072), "_options.png");
    imageNames.put(new Integer(2130707088), "pad.png");
  }

  public static String getImagePath(int id) {
    String imageFile;
    // names starting with "_" live in the current locale's folder
    if ((imageFile = (String)imageNames.get(new Integer(id))).startsWith("_")) {
      imageFile =
          new StringBuffer().append(GameView.currentLocale.getValue()).append(
              "/").append(imageFile).toString();
    }

    // For example, id 2130706448 gives "/logo1.png", and id 2130706984 with locale value "xx"
    // gives "/xx/_level.png", with the underscore kept.
    return new StringBuffer("/").append(imageFile).toString();
  }
}
