package vue.exam.driver.ui.inputs;

/**
 * One response of a video response: the frame and the time at which it was given.
 */
final class ResponseEntry {

  final int frameNumber;
  final long responseTimeMs;

  ResponseEntry(int frameNumber, long responseTimeMs) {
    this.frameNumber = frameNumber;
    this.responseTimeMs = responseTimeMs;
  }

  int getFrameNumber() {
    return frameNumber;
  }

  long getResponseTimeMs() {
    return responseTimeMs;
  }
}
