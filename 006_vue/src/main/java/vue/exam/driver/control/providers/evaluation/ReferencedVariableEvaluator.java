package vue.exam.driver.control.providers.evaluation;

import com.dorlera.util.Validator;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.LinkedList;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.dispatch.Dispatcher;
import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;
import com.dorlera.exam.driver.control.evaluators.EvaluationContext;
import vue.exam.driver.control.providers.EvaluationDispatcherFactory;
import vue.exam.driver.control.providers.ProviderSource;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * This class represents an Evaluator reading a variable from
 * another ProviderTreeNode or from the item journal entry with
 * the linked reference id.
 * <br/><br/>
 * 
 * The <em>input</em> attribute contains a dot-delimited path 
 * to the variable. If the referenced node or journal entry does not
 * hold that variable, the default value is used.
 * <br/><br/>
 * 
 * The <em>includeSubVars</em> attribute controls whether the result
 * keeps its sub-variables.<br/><br/>
 * 
 * If a <em>precision</em> attribute is present, double values are
 * rounded to that number of digits following the decimal point, using
 * the <em>roundTo</em> attribute as rounding mode.
 * <br/><br/>
 * The result must have the configured VariableType, otherwise an
 * IllegalArgumentException is thrown.
 * 
 * @see vue.exam.driver.control.evaluators.Variable
 * @see vue.exam.driver.control.evaluators.VariableType
 */
class ReferencedVariableEvaluator implements Evaluator {
	private Variable defaultVariable;
	private VariableType variableType;
	private Boolean includeSubVars;
	private Integer precision;
	private String roundingMode;
	
	private Sequencer sequencer;
	
	private EvaluationHost journalSource;
	
	private ProviderSource sourceProvider;
	private String referenceId;
	private String inputVarName;
	private ProviderTreeNode referencedContext;
	private ItemJournalEntry journalEntry;

	private ReferencedVariableEvaluator(ProviderSource sourceProvider,
			Sequencer sequencer, EvaluationHost journalSource, ContentNode desc,
			VariableType type, String vDefault)
	{
		Validator.notNull(strings[4], sourceProvider);
		Validator.notNull(strings[5], type);
		Validator.notNull(strings[2], sequencer);
		Validator.notNull(strings[6], journalSource);
		Validator.notNull(strings[3], desc);
		
		this.sourceProvider = sourceProvider;
		this.variableType = type;
		this.sequencer = sequencer;
		this.journalSource = journalSource;
		this.defaultVariable = type.makeVariable(strings[1], vDefault);
		this.referenceId = (String)desc.getAttribute(AttributeKey.LINKED_REFERENCE_ID);
		this.inputVarName = (String)desc.getAttribute(AttributeKey.INPUT_VARNAME);
		this.includeSubVars = (Boolean)desc.getAttribute(AttributeKey.INCLUDE_SUB_VARS);
		this.precision = (Integer)desc.getAttribute(AttributeKey.PRECISION);
		this.roundingMode = (String)desc.getAttribute(AttributeKey.ROUNDING_MODE);
		
		Validator.notEmpty(strings[7], this.inputVarName);
	}

	ReferencedVariableEvaluator(ProviderSource sourceProvider,
			Sequencer sequencer, EvaluationHost journalSource, ContentNode desc,
			VariableType type, String vDefault, Object unused)
	{
		this(sourceProvider, sequencer, journalSource, desc, type, vDefault);
	}

	private void checkType(Variable value)
	{
		
		if (!this.variableType.equals(value.getType()))
		{
			throw new IllegalArgumentException(new StringBuilder(strings[8]).append(value.getType()).append(strings[9]).append(this.variableType).toString());
		}
	}
	
	private Variable applyPrecision(Variable value)
	{
		if (value == null) return null;
		
		Variable v2;
		
		if (VariableType.DOUBLE.equals(value.getType()))
		{
			if (this.precision != null)
			{
				BigDecimal intermediate = new BigDecimal(value.valueAsString());
				
				intermediate = intermediate.setScale(this.precision.intValue(), BaseEvaluationEngine.parseRoundingMode(this.roundingMode));
				v2 = new DoubleVariable(strings[1], intermediate.toString());
				if (this.includeSubVars.booleanValue()) v2.addAllSubVariables(value.getSubVariables());
			} else
			{
				v2 = value.copy(strings[1]);
			}
		} else
		{
			v2 = value.copy(strings[1]);
		}
		
		if (!this.includeSubVars.booleanValue()) v2.clearSubVariables();
		
		return v2;
	}

	@Override
	public Variable evaluate(EvaluationContext context)
	{
		Variable v;
		LinkedList<String> segments = new LinkedList<String>(Arrays.asList(this.inputVarName.split(strings[0])));
		
		if (this.referencedContext != null)
		{
			v = evaluateProvider(segments);
			checkType(v);
			return applyPrecision(v);
		}
		
		if (this.journalEntry != null)
		{
			v = evaluateJournal(segments);
			checkType(v);
			return applyPrecision(v);
		}
		
		v = evaluateProvider(segments);
		if (null == v)
		{
			v = evaluateJournal(segments);
			if (null == v)
			{
				v = getDefaultVariable();
			}
		}
		checkType(v);
		return applyPrecision(v);
	}

	public Variable evaluateProvider(LinkedList<String> segments) {
		Variable var;
		EvaluationProvider provider;

		if (this.referencedContext == null) {
			if (null == this.referenceId) {
				this.referencedContext = this.journalSource.getProvider();
			} else {
				LinkedReferenceSearch searcher = new LinkedReferenceSearch(this.referenceId, null);
				
				((Dispatcher) new EvaluationDispatcherFactory()).dispatch(this.sourceProvider.getRootNode(), searcher);
				
				this.referencedContext = searcher.getResult();
			}
		}
		if (this.referencedContext != null) {
			provider = this.referencedContext.getProvider(EvaluationProvider.class);
			
			if (provider.hasVariable(segments.getFirst())) {
				var = provider.getVariable(segments.removeFirst());
				var = resolveSubVariables(var, segments);
			} else {
				var = null;
			}
			if (var == null) var = getDefaultVariable();
		} else {
			var = null;
		}
		return var;
	}

	public Variable evaluateJournal(LinkedList<String> segments) {
		Variable var;
		if ((this.journalEntry == null) && (this.sequencer.isStarted())) 
		{
			ItemJournalEntry[] entries = this.sequencer.getEntryView().getItems();
			
			for (ItemJournalEntry entry : entries)
			{
				if (this.referenceId.equals(entry.getProviderNode().getNode().getAttribute(AttributeKey.LINKED_REFERENCE_ID)))
				{
					this.journalEntry = entry;
					break;
				}
			}
		}
		if (this.journalEntry != null)
		{
			var = this.journalEntry.getVariable(segments.removeFirst());
			var = resolveSubVariables(var, segments);
			if (var == null) var = getDefaultVariable();
		} else
		{
			var = null;
		}
		return var;
	}

	public Variable getDefaultVariable()
	{
		return this.defaultVariable;
	}

	/**
	 * Follows the path segments down through the sub-variables.
	 * 
	 * @param variable
	 *            the entry variable
	 * @param segments
	 *            the remaining path segments
	 * @return the variable at the end of the path, or null if it does not exist
	 */
	private static Variable resolveSubVariables(Variable variable,
			LinkedList<String> segments) {
		Variable v = variable;
		while ((v != null) && (!segments.isEmpty())) {
			v = v.getSubVariable(segments.removeFirst());
		}
		return v;
	}

	@Override
	public String getName()
	{
		return strings[1];
	}
	
	private static final String[] strings;
	
	static {
		String[] decoded = new String[10];
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int length = chars.length;
			int pos = 0;
			// Strings of at most one char are decoded before the length check.
			boolean decodeFirst = length <= 1;
			while (decodeFirst || pos < length) {
				decodeFirst = false;
				int key;
				switch (pos % 5) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 126;
					break;
				default:
					key = 108;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
}
