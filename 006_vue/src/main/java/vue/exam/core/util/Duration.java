package vue.exam.core.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A length of time, read from an ISO 8601 duration (<code>PnDTnHnMn.nS</code>, as
 * <code>PT1H30M</code>) or from a clock form (<code>hh:mm:ss</code>, <code>mm:ss</code>).
 */
public class Duration {
  private static final Pattern ISO = Pattern.compile(
      "P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+(?:\\.\\d+)?)S)?)?", Pattern.CASE_INSENSITIVE);
  private static final Pattern CLOCK = Pattern.compile("(?:(\\d+):)?(\\d+):(\\d+(?:\\.\\d+)?)");

  private final double milliseconds;

  public Duration(long milliseconds) {
    this.milliseconds = milliseconds;
  }

  private Duration(double milliseconds) {
    this.milliseconds = milliseconds;
  }

  /**
   * @param text an ISO 8601 duration or hh:mm:ss
   * @return the duration
   * @throws IllegalArgumentException if the text is neither
   */
  public static Duration makeDuration(String text) {
    String value = text == null ? "" : text.trim();
    Matcher iso = ISO.matcher(value);
    if (iso.matches() && value.length() > 1 && !value.toUpperCase().endsWith("T")) {
      return new Duration((number(iso.group(1)) * 24 * 3600 + number(iso.group(2)) * 3600
          + number(iso.group(3)) * 60 + number(iso.group(4))) * 1000);
    }
    Matcher clock = CLOCK.matcher(value);
    if (clock.matches()) {
      return new Duration((number(clock.group(1)) * 3600 + number(clock.group(2)) * 60
          + number(clock.group(3))) * 1000);
    }
    throw new IllegalArgumentException("Not a duration: [" + text + "]");
  }

  private static double number(String group) {
    return group == null ? 0 : Double.parseDouble(group);
  }

  /**
   * @param withFraction true to keep a fraction of a second, false to count whole seconds only
   * @return the length in milliseconds
   */
  public long getMilliseconds(boolean withFraction) {
    long millis = Math.round(milliseconds);
    return withFraction ? millis : millis / 1000 * 1000;
  }
}
