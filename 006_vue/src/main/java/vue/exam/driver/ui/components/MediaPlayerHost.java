/*
 * Contract for a component that hosts media playback: it starts, stops and releases playback, and
 * builds players for a resource path, with optional looping.
 */
package vue.exam.driver.ui.components;

import com.dorlera.mediaplayer.MediaPlayer;
import com.dorlera.mediaplayer.MediaPlayerInitializer;

import vue.exam.core.resource.ResourceContainer;

public interface MediaPlayerHost {

    void start();

    void stop();

    void release();

    /**
     * @param resourceContainer コンテナを指定
     * @param loop             ループの有無
     * @param source           リソースのパス
     */
    MediaPlayer createPlayer(ResourceContainer resourceContainer, boolean loop, String source, MediaPlayerInitializer mpi);

    boolean isPlaying2();
}
