package vue.exam.driver.ui.inputs;

import vue.exam.driver.control.sequencing.InputState;

/**
 * The response of an external (Flash or COM) item: the response, whether it is correct, the
 * input state, the item's own state, its score and the correct response.
 */
public final class ExternalItemInput implements InputDescriptor {

  private static final long serialVersionUID = 1L;

  private final String response;
  private final boolean correct;
  private final InputState inputState;
  private final String itemState;
  private final float score;
  private final String correctResponse;

  public ExternalItemInput(String response, boolean correct, InputState inputState, String itemState,
      float score, String correctResponse) {
    this.response = response;
    this.correct = correct;
    this.inputState = inputState;
    this.itemState = itemState;
    this.score = score;
    this.correctResponse = correctResponse;
  }

  public String getResponse() {
    return response;
  }

  public boolean isCorrect() {
    return correct;
  }

  public InputState getInputState() {
    return inputState;
  }

  public String getItemState() {
    return itemState;
  }

  public float getScore() {
    return score;
  }

  public String getCorrectResponse() {
    return correctResponse;
  }

  @Override
  public String getInputAsString() {
    return response;
  }
}
