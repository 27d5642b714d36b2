/*
 * Collects table rows as records in one named section of an ExchangeFile. setHeaders must come
 * before writeRecord, because it creates the section with the headers as field names. writeMap
 * instead creates a section without field names when none exists, and stores each map entry as its
 * own record holding one value with its quotes escaped. Section failures are rethrown as
 * TableWriterException carrying errorText.
 */
package vue.exam.driver.result;

import com.dorlera.util.StringUtil;
import com.dorlera.xfile.ExchangeFile;
import com.dorlera.xfile.ExchangeFileSection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExchangeTableWriter implements TableWriter {
	private final String sectionName;
	private final String label;
	private final ExchangeFile exchangeFile;
	
	private List<String> headers;
	private ExchangeFileSection section; 
	
	public ExchangeTableWriter(ExchangeFile exchangeFile, String sectionName, String label) {
		this.exchangeFile = exchangeFile;
		this.sectionName      = sectionName;
		this.label            = label;
	}
	
	@Override
	public void writeRecord(String recordName, TableRow row) throws TableWriterException {
		try {
			// Values go into the record in row order; if setHeaders was never called, the null
			// section fails here and is wrapped like any other error.
			section.appendRecord(recordName, row.getValues().toArray( new String[row.getValues().size()]) );
		} catch (Exception e) {
			throw new TableWriterException(errorText, e);
		}
	}
	
	public ExchangeFileSection getSection() {
		return section;
	}
	
	/**
	 * Заменяет двойные кавычки в строке их корректным форматом в обменном файле
	 * @param string исходная строка
	 * @return преобразованная строка
	 */
	private static String escapeQuotes(String string) {
		// Each double quote becomes a backslash followed by the quote, so say "hi" turns into say
		// \"hi\"; backslashes are left unchanged.
		List<Character> chars = new ArrayList<Character>( string.length() );
		for (char c : string.toCharArray()) {
			//Если в тексте ответа встречаются двойные кавычки
			if ( c == '"' ) {
				//Добавляем слеш-экранирование
				chars.add('\\');
				chars.add('"');
			} else { 
				chars.add(c);
			}
		}
		char[] array = new char[ chars.size() ];
		for (int i = 0; i < chars.size(); i++) {
			array[i] = chars.get(i);
		}
		return new String(array);
	}

	@Override
	public List<String> getHeaders() {
		return this.headers;
	}

	@Override
	public int getColumnCount() {
		// Throws if setHeaders has not been called yet.
		return this.headers.size();
	}

	@Override
	public int getRecordCount() {
		// Reports zero until a section exists.
		return section == null ? 0 : section.getRecordCount();
	}

	@Override
	public void setHeaders(List<String> headers) {
		this.headers = headers;
		// Each call builds a new section, and records later go only to the newest one.
		this.section = new ExchangeFileSection(exchangeFile, sectionName, label, headers.toArray( new String[ headers.size() ] ));
	}

	@Override
	public void writeMap(Map<String, Object> map) throws TableWriterException {
		if ( section == null ) {
			// The section is created without field names, since map writing needs no header row.
			this.section = new ExchangeFileSection(exchangeFile, sectionName, label, null);
		}
		try {
			for (Map.Entry<String,Object> entry : map.entrySet()) {
				section.appendRecord( 
					entry.getKey(), 
					escapeQuotes( StringUtil.asString( entry.getValue() ) )
				);
			}
		} catch (Exception e) {
			throw new TableWriterException(errorText, e);
		}
	}
	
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
	
	//Ключ для расшифровки строк
	private static final int[] KEY = {73, 21, 11, 8, 5};
	/**
	 * KEY is declared just above, so it is initialized before this decode call runs.
	 */
	private static final String errorText = decode("");
}
