package vue.exam.driver.result;

import com.dorlera.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.ProviderSource;
import vue.exam.driver.control.providers.evaluation.EvaluationProvider;
import vue.exam.driver.control.providers.VariableProvider;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.sequencing.Sequencer;

public class ResultTableExporter implements ExportableSection {
	private final ProviderSource dataProvider;
	private final Sequencer sequencer;
	
	private final ItemJournalIndex indexer = new ItemJournalIndex();
	
	//Ключ для расшифровки строк
	private static final int[] KEY = {51, 69, 65, 72, 50};
	private static final String[] STRINGS = {decode(""), decode(""), decode(""), decode("")};
	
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
	
	public ResultTableExporter(ProviderSource dataProvider, Sequencer sequencer) {
		this.dataProvider  = dataProvider;
		this.sequencer     = sequencer;
	}
	
	@Override
	public void writeTable(TableWriter writer) {
		indexer.rebuild(sequencer.getEntryView());
		
		//Считываем все переменные в файле потока данных и биндим их к результирующей таблице
		//Для картографирования переменных получаем имена всех переменных
		Collection<String> columns = new HashSet<String>();
		//Считываем значения переменных из провайдера и индексируем их
		Collection<VariableProvider> dataProviders = dataProvider.getProviders();
		Map<VariableProvider,Map<String,String>> dataVariableMap = new HashMap<VariableProvider, Map<String,String>>(dataProviders.size());
		for (VariableProvider provider : dataProviders) {
			if ( provider.isEnabled() ) {
				Collection<Variable> variables = provider.getVariables();
				Map<String,String> variableMap = new HashMap<String, String>(variables.size());
				//	Обрабатываем все переменные провайдера и их подпеменные
				for (Variable variable : variables) {
					//	Добавляем к списку всех переменных произведенных ресурсов
					columns.add( variable.getName() );
					variableMap.put( variable.getName(), variable.valueAsString() );
					
					for (Variable subvar : variable.getSubVariables()) {
						columns.add( variable.getName() + '.' +  subvar.getName() );
						variableMap.put( variable.getName() + '.' +  subvar.getName(), subvar.valueAsString() );						
					}
				}
				dataVariableMap.put(provider, variableMap);
			}
		}
		
		//Для всех разделов добавляем все переменные узлов в список колонок
		Map<ProviderTreeNode, Map<String, String>> evaluatedVariablesBySection = new HashMap<ProviderTreeNode, Map<String, String>>();
		for (ProviderTreeNode node : indexer.getSections()) {
			EvaluationProvider provider = node.getProvider(EvaluationProvider.class);
			if ( provider != null ) {
				Collection<Variable> variables = provider.getAllVariables();
				Map<String,String> variableMap = new HashMap<String, String>(variables.size());
				//	Обрабатываем все переменные провайдера и их подпеменные
				for (Variable variable : variables) {
					//	Добавляем к списку всех переменных произведенных ресурсов
					columns.add( variable.getName() );
					variableMap.put( variable.getName(), variable.valueAsString() );
					
					for (Variable subvar : variable.getSubVariables()) {
						columns.add( variable.getName() + '.' +  subvar.getName() );
						variableMap.put( variable.getName() + '.' +  subvar.getName(), subvar.valueAsString() );						
					}
				}
				evaluatedVariablesBySection.put( node, variableMap );
			}
		}
		//Инициализируем заголовок таблицы
		List<String> headers = new ArrayList<String>();
		for (String column : columns) {
			headers.add(STRINGS[0] + column);
		}
		writer.setHeaders(headers);
		//выписываем результаты раскладываем по колонкам
		try {
			//выписываем строку для данных из файла источника данных
			int lineNumber = 0;
			for (VariableProvider dataProvider : dataProviders) {
				Map<String, String> record = dataVariableMap.get(dataProvider);
				writeRow(lineNumber++, writer, columns, record);
			}
			//выписываем строки для разделов теста
			for (ProviderTreeNode testSection : indexer.getSections()) {
				Map<String, String> record = evaluatedVariablesBySection.get(testSection);
				writeRow(indexer.indexOfSection(testSection), writer, columns, record);
			}			
		} catch (TableWriter.TableWriterException e) {
			throw new RuntimeException(STRINGS[3], e);
		}
	}
	
	private static void writeRow(int lineNumber, final TableWriter writer, final Collection<String> columns, final Map<String, String> record) throws TableWriter.TableWriterException {
		if ( record != null ) {
			final TableRow row = new TableRow(writer);
			//для всех колонок
			boolean isEmptyRow = true;
			for (String column : columns) {
				String value = record.get(column);
				if ( value != null ) {
					isEmptyRow = false;
				}
				row.addValue(STRINGS[0] + column, StringUtil.asString(value));
			}
			if ( !isEmptyRow ) {
				writer.writeRecord(String.valueOf(lineNumber), row);
			}
		}
	}

	@Override
	public String getDescription() {
		return STRINGS[2];
	}

	@Override
	public String getName() {
		return STRINGS[1];
	}
}
