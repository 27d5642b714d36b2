package vue.exam.driver.ui.inputs;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class stores user responses in a video timeline.
 */
public class VideoResponseInput implements InputDescriptor, Serializable {
  private static final long serialVersionUID = 1514564474869684120L;

  private transient List<ResponseEntry> responses;

  /**
   * Creates an empty VideoResponseInput.
   */
  public VideoResponseInput() {
    responses = new ArrayList<>();
  }

  /**
   * Creates a new VideoResponseInput using a first response entry.
   *
   * @param frameNumber
   *         the frame number in the video
   * @param responseTimeMs
   *         the response time in milliseconds
   */
  public VideoResponseInput(int frameNumber, long responseTimeMs) {
    this();
    addResponse(frameNumber, responseTimeMs);
  }

  /**
   * Creates a copy of another VideoResponseInput.
   */
  public VideoResponseInput(VideoResponseInput otherResponse) {
    this();
    for (ResponseEntry entry : otherResponse.responses) {
      addResponse(entry.getFrameNumber(), entry.getResponseTimeMs());
    }
  }

  /**
   * Adds a new response entry.
   *
   * @param frameNumber
   *         the frame number in the video
   * @param responseTimeMs
   *         the response time in milliseconds
   */
  public void addResponse(int frameNumber, long responseTimeMs) {
    responses.add(new ResponseEntry(frameNumber, responseTimeMs));
  }

  /**
   * Returns the frame numbers in the video
   *
   * @return the frame numbers
   */
  public List<Integer> getFrameNumbers() {
    final List<Integer> frameNumber = new ArrayList<>(responses.size());

    for (final ResponseEntry responseEntry : responses) {
      frameNumber.add(responseEntry.getFrameNumber());
    }

    return frameNumber;
  }

  /**
   * Returns the number of response entry in this object.
   *
   * @return the number of responses
   */
  public int getResponseCount() {
    return responses.size();
  }

  /**
   * Returns the response times in milliseconds.
   *
   * @return the response times
   */
  public List<Long> getResponseTimesInMs() {
    final List<Long> responseTimes = new ArrayList<>(responses.size());

    for (final ResponseEntry responseEntry : responses) {
      responseTimes.add(responseEntry.getResponseTimeMs());
    }

    return responseTimes;
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    responses = new ArrayList<>();

    final int count = in.readInt();
    for (int i = 0; i < count; ++i) {
      addResponse(in.readInt(), in.readLong());
    }
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.defaultWriteObject();
    out.writeInt(responses.size());
    for (final ResponseEntry responseEntry : responses) {
      out.writeInt(responseEntry.frameNumber);
      out.writeLong(responseEntry.responseTimeMs);
    }
  }

  /**
   * Returns the responses as text: the frame number and the response time in milliseconds of each,
   * as {@code frame:ms}, separated by commas.
   */
  @Override
  public String getInputAsString() {
    final StringBuilder text = new StringBuilder();
    for (final ResponseEntry responseEntry : responses) {
      if (text.length() > 0) {
        text.append(',');
      }
      text.append(responseEntry.frameNumber).append(':').append(responseEntry.responseTimeMs);
    }
    return text.toString();
  }
}
