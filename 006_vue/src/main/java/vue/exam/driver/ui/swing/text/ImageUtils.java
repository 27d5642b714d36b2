package vue.exam.driver.ui.swing.text;

import com.dorlera.core.ui.util.Media;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.color.CMMException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Utility-Klasse für die Arbeit mit Bildern.
 */
public class ImageUtils {
    public static int counter;

    /**
     * Privater Konstruktor.
     */
    private ImageUtils() {
    }

    /**
     * Delegate zum <code>ImageIO</code> lesen des Bilds, um im Falle eines inkompatiblen ICC-Profils (<code>CMMException</code>)
     * einen Fallback auszuführen, der das <code>ImageIcon</code> dafür benutzt.
     *
     * @param rawData Rohdaten des Bildes.
     * @return Das gelesene Bild.
     * @throws IOException Falls ein Fehler beim lesen der Daten auftritt.
     */
    public static Image readImage(final byte[] rawData) throws IOException {
        Image image = null;

        try {
            image = ImageIO.read(new ByteArrayInputStream(rawData));
        } catch (final CMMException ignore) {
            // Fehler sind zu ignorieren, weil dann das ImageIcon-Konstruktor
            // ran kommt.
            image = ((ImageIcon) new ImageIcon(rawData)).getImage();
        }

        return image;
    }

    /**
     * Skaliert die Bilder ggf. auf die entsprechenden Maße.
     * Sind beide Ausmaße <code>0</code>, wird nicht skaliert.<br>
     * Entsprechen die Ausmaße der initialen Dimension, wird
     * ebenfalls nicht skaliert.
     *
     * @param width  Gewünschte Breite.
     * @param height Gewünschte Höhe.
     * @param raw    Das ursprünglich geladene Bild.
     * @param media  Medium, auf welchem das Bild angewendet werden soll.
     * @return Das ggf. skalierte Bild.
     * @throws IOException Falls ein Fehler beim skalieren des Bilds auftritt.
     */
    private static ImageIcon scaleImage(final int width, final int height, final Image raw, final Media media) throws IOException {
        ImageIcon icon;

        // Skalierung laut den Ausmaßen vornehmen
        if (width == 0 && height == 0) {
            icon = new ImageIcon(raw);
            if (counter == 0) {
                return icon;
            }
        }
        if (width == raw.getWidth(null) && height == raw.getHeight(null)) {
            icon = new ImageIcon(raw);
            if (counter == 0) {
                return icon;
            }
        }

        // Hint für das anzuwendende Scaling-Verfahren holen
        final int scalingHint = media.getImageScalingHint();

        final Image bImage = raw.getScaledInstance(width, height, scalingHint);

        icon = new ImageIcon(bImage);

        return icon;
    }

    /**
     * Skaliert ein Bild auf eine Breite von 100 Pixeln und eine Höhe von 100 * faktor Pixeln.
     * @param image Das zu skalierende Bild.
     * @param type Typ des neuen Bilds.
     * @param faktor Verhältnis von Höhe zu Breite.
     * @return Das skalierte Bild.
     */
    public static BufferedImage resizeByScale(BufferedImage image, int type, double faktor) {
        int breite = 100;
        int hoehe = new Double(breite * faktor).intValue();
        BufferedImage resized_image = new BufferedImage(breite, hoehe, type);
        Graphics2D g = resized_image.createGraphics();
        g.drawImage(image, 0, 0, breite, hoehe, null);
        g.dispose();
        return resized_image;
    }

}
