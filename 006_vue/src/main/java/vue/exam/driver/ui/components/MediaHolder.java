/*
 * Wraps a media value for visitors, substituting Media.DEFAULT_SCREEN for null, so getMedia never
 * returns null.
 */
package vue.exam.driver.ui.components;

import com.dorlera.core.ui.util.Media;

public class MediaHolder implements MediaRef {

    private final Media media;

    public MediaHolder(final Media media) {
        this.media = (media==null?Media.DEFAULT_SCREEN:media);
    }

    public Media getMedia() {
        return media;
    }
}
