package vue.exam.driver.control.items;

/**
 * Makes the controllers of video response models.
 */
public interface ItemControllerFactory extends ControllerFactory<VideoResponseModel> {
}
