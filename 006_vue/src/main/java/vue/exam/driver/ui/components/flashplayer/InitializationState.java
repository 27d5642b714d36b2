package vue.exam.driver.ui.components.flashplayer;

/**
 * Whether a player's movie is not opened yet, running, or released.
 */
enum InitializationState {
	NOT_OPEN, RUNNING, RELEASED
}
