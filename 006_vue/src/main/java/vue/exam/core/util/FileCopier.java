package vue.exam.core.util;

import com.dorlera.util.Validator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * This class provides method for copying files and their data such as streams,
 * channel and streamed data using modern I/O.
 */

public final class FileCopier {

	private FileCopier() {
	}

	/**
	 * This method copies file data such as streams, channel or streamed data
	 * using modern I/O.
	 *
	 * @param readableByteChannel
	 *            readable channel to read data from
	 * @param writableByteChannel
	 *            destination channel to write data to
	 * @exception IOException
	 * @see ReadableByteChannel
	 * @see WritableByteChannel
	 */
	public static void copyChannel(ReadableByteChannel readableByteChannel,
			WritableByteChannel writableByteChannel) throws IOException {
		boolean toggle = FileUtils.toggled;
		// Use direct buffer instead of wrapping a byte[] in a
		// heap buffer.
		ByteBuffer buf = ByteBuffer.allocateDirect(16 * 1024);
		// Read the whole file into the buffer
		while (true) {
			if (readableByteChannel.read(buf) == -1) {
				// read operation now might not have fully consumed the
				// buffer. Flip and write the remainder of this buffer
				buf.flip();
				break;
			}
			buf.flip(); // prepare buffer for writing
			// Write that stuff out
			writableByteChannel.write(buf);
			buf.compact(); // prepare buffer for reading.
			if (toggle)
				break;
		}
		// Write the remainder to the channel
		while (buf.hasRemaining()) {
			writableByteChannel.write(buf);
			if (toggle)
				break;
		}
	}

	/**
	 * This method copies file data such as channels, readableByteChannel or
	 * streamed data using modern I/O.
	 *
	 * @param in
	 *            readable input to read data from
	 * @param out
	 *            writable output to write data to
	 * @exception IOException
	 * @see ReadableByteChannel
	 * @see WritableByteChannel
	 */
	public static void copyStream(InputStream in, OutputStream out)
			throws IOException {
		// get readableByteChannel and writableByteChannel
		ReadableByteChannel readableByteChannel = Channels.newChannel(in);
		WritableByteChannel writableByteChannel = Channels.newChannel(out);
		// copies the readable channel to the writable channel
		copyChannel(readableByteChannel, writableByteChannel);
		// close both channels
		readableByteChannel.close();
		writableByteChannel.close();
	}

	/**
	 * This method copies file data from an input stream to a destination file
	 * using modern I/O.
	 *
	 * @param in
	 *            readable input to read data from
	 * @param destFile
	 *            destination file to write data to
	 * @exception IOException
	 * @see ReadableByteChannel
	 * @see WritableByteChannel
	 */
	public static void copyStreamToFile(InputStream in, File destFile)
			throws IOException {
		BufferedOutputStream bout = new BufferedOutputStream(
				new FileOutputStream(destFile));
		try {
			copyStream(in, bout);
		} finally {
			bout.close();
		}
	}

	private static final String[] messages = { decode(""), decode("") };

	/**
	 * Restores an encoded message by XOR-ing each character with a
	 * five-value key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 120;
				break;
			case 1:
				key = 107;
				break;
			case 2:
				key = 100;
				break;
			case 3:
				key = 50;
				break;
			default:
				key = 26;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * This method copies file data from a source file to a destination file
	 * using modern I/O.
	 *
	 * @param srcFile
	 *            source file to read data from
	 * @param dest
	 *            destination file to write data to
	 * @exception IOException
	 * @see ReadableByteChannel
	 * @see WritableByteChannel
	 */
	public static void copyFile(File srcFile, File dest) throws IOException {
		Validator.notNull(messages[1], srcFile);
		Validator.notNull(messages[0], dest);
		BufferedInputStream bin = new BufferedInputStream(new FileInputStream(
				srcFile));
		try {
			BufferedOutputStream bout = new BufferedOutputStream(
					new FileOutputStream(dest));
			try {
				copyStream(bin, bout);
			} finally {
				bout.close();
			}
		} finally {
			bin.close();
		}
	}
}
