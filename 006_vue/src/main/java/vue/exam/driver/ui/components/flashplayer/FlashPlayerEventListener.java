package vue.exam.driver.ui.components.flashplayer;

/**
 * Listens to the events of a {@link FlashPlayer}.
 */
public interface FlashPlayerEventListener {
}
