package vue.exam.driver.ui.components.videoreview;

/**
 * Gives the text of one format token for a frame of the reviewed video.
 */
interface TextProvider {

	String getText(int frame);
}
