package vue.exam.core.util;

import java.io.IOException;
import java.io.PushbackInputStream;

/**
 * The Unicode encoding of a text file, told by its byte order mark. A file without one is taken as
 * UTF-8.
 */
public enum UTFFileType {
  UTF8("UTF-8"),
  UTF16LE("UTF-16LE"),
  UTF16BE("UTF-16BE");

  private final String longName;

  UTFFileType(String longName) {
    this.longName = longName;
  }

  /**
   * @return the Java charset name of the encoding
   */
  public String getLongName() {
    return longName;
  }

  /**
   * Reads the byte order mark at the start of the stream and consumes it; bytes that are no mark
   * are pushed back. The stream needs room to push back three bytes.
   *
   * @param stream the stream at its start
   * @return the encoding found
   * @throws IOException on read error
   */
  public static UTFFileType fromStream(PushbackInputStream stream) throws IOException {
    byte[] head = new byte[3];
    int read = 0;
    while (read < head.length) {
      int n = stream.read(head, read, head.length - read);
      if (n < 0)
        break;
      read += n;
    }
    if (read >= 3 && (head[0] & 0xFF) == 0xEF && (head[1] & 0xFF) == 0xBB && (head[2] & 0xFF) == 0xBF)
      return UTF8;
    UTFFileType type = UTF8;
    int used = 0;
    if (read >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xFE) {
      type = UTF16LE;
      used = 2;
    } else if (read >= 2 && (head[0] & 0xFF) == 0xFE && (head[1] & 0xFF) == 0xFF) {
      type = UTF16BE;
      used = 2;
    }
    if (read > used)
      stream.unread(head, used, read - used);
    return type;
  }
}
