/*
 * Loads an exam result file and then rewrites the same file in place. The file is parsed into an
 * ExamResultFile, through a decrypting stream when the exchange reader reports it encrypted. An
 * escaped copy is then written back through the matching encrypting stream. Reading must finish
 * before the output stream is opened, because opening it empties the file. Failures inside the
 * main block are wrapped in IllegalStateException with the absolute path.
 */
package vue.exam.driver.result;

import com.dorlera.exam.xfile.ExamResultFile;
import com.dorlera.exam.xfile.ExchangeFileReader;
import com.dorlera.security.HazeInputStream;
import com.dorlera.security.HazeOutputStream;
import com.dorlera.util.Validator;
import com.dorlera.xfile.ExchangeFileException;
import com.dorlera.xfile.ExchangeFileSection;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class ExamResultFileLoader implements ResultFileLoader {
	//Ключ для расшифровки строк
	private static final int[] KEY = {13, 87, 25, 66, 126};
	/**
	 * KEY has to stay declared above this array, since static fields initialize in textual order
	 * and decode reads KEY.
	 */
	private static final String[] STRINGS = {decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
	
	//Расшифровывает строку, применяя XOR с циклическим ключом
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			chars[i] = (char) (chars[i] ^ KEY[i % 5]);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
	
	@Override
	public ExamResultFile loadResultFile(File file) {
		// A null file is rejected before the existence check can dereference it.
		Validator.notNull(STRINGS[3], file );
		if ( !file.exists() ) {
			throw new IllegalArgumentException(STRINGS[5] + file.getAbsolutePath() );
		}
		// Both are declared outside the try so that the finally block can close whichever one was
		// opened.
		BufferedReader  reader = null;
		BufferedWriter writer  = null;
		try {
			ExamResultFile result = new ExamResultFile( file.getName() );
			InputStream fileStream = new FileInputStream(file);
			if ( ExchangeFileReader.isEncrypted(file) ) {
				//	Если файл зашифрован "прозрачно" оборачиваем входящий поток дешифратора
				fileStream = new HazeInputStream(fileStream);
			}
			reader  = new BufferedReader( new InputStreamReader( fileStream ) );
			result.read(reader);
			// Записываем прочитанный результат обратно в файл
			OutputStream outputStream;
			// The encryption check runs again before the output stream truncates the file, so the
			// file still holds the content that was just read.
			if ( ExchangeFileReader.isEncrypted(file) ) {
				//	Если файл зашифрован "прозрачно" оборачиваем исходящий поток шифратором
				outputStream = new HazeOutputStream(new BufferedOutputStream( new FileOutputStream(file) ));
			} else {
				outputStream = new BufferedOutputStream( new FileOutputStream(file) );
			}
			writer = new BufferedWriter( new OutputStreamWriter(outputStream) ); 
			// The escaped copy is what gets written; the returned result keeps the unescaped
			// values.
			copyEscaped(result).write(writer);
			// Closing here flushes the buffered writer and the encrypting stream before returning;
			// the second close in finally then has no effect.
			writer.close();
			return result;
		} catch (Exception e) {
			throw new IllegalStateException(STRINGS[4] + file.getAbsolutePath() + STRINGS[0], e);
		} finally {
			if ( reader != null ) {
				try {
					reader.close();
				} catch (IOException e) {
					throw new RuntimeException(STRINGS[2], e);
				}
			}
			if ( writer != null ) {
				try {
					writer.close();
				} catch (IOException e) {
					throw new RuntimeException(STRINGS[1], e);
				}
			}	
		}
	}

	// Reading unescapes the values and writing takes them as they are, so they are escaped again for writing back
	private static ExamResultFile copyEscaped(ExamResultFile result) throws ExchangeFileException {
		ExamResultFile copy = new ExamResultFile(result.getName());
		for (ExchangeFileSection section : result.getSections()) {
			ExchangeFileSection escaped = new ExchangeFileSection(copy, section.getName(), section.getLabel(), section.getFieldNames());
			for (int i = 0; i < section.getRecordCount(); i++) {
				String[] fields = section.getRecord(i).getFields();
				for (int k = 0; k < fields.length; k++) {
					// Backslashes must be doubled before quotes are escaped, or the added
					// backslashes would be doubled too: a"b\ becomes a\"b\\.
					fields[k] = fields[k] == null ? null : fields[k].replace("\\", "\\\\").replace("\"", "\\\"");
				}
				escaped.appendRecord(section.getRecord(i).getName(), fields);
			}
			copy.putSection(escaped);
		}
		return copy;
	}
}
