package vue.exam.core.script.api;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.providers.VariableProvider;

/**
 * Wrapper for a reporting group.
 */
public class ImmutableReportingGroup implements Groupable {

	private static final String SCORE = decode("");
	private static final String GRADE = decode("");
	private static final String RAWSCORE = decode("");
	private static final String MAX = decode("");
	private static final String MIN = decode("");
	private static final String CUTSCORE = decode("");
	
	private final VariableProvider proxy;
	private static final String nullProxyMessage = decode("");
	
	/**
	 * Reverses the XOR obfuscation applied to the string constants of this class.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 119;
					break;
				case 1:
					key = 87;
					break;
				case 2:
					key = 115;
					break;
				case 3:
					key = 50;
					break;
				default:
					key = 24;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public ImmutableReportingGroup(VariableProvider proxy) {
		if (proxy == null) {
			throw new IllegalArgumentException(nullProxyMessage);
		}
		this.proxy = proxy;
	}
	
	/**
	 * Gets the full name associated with the grouping
	 * 
	 * @return The group name, domain, subdomain, etc
	 */
	@Override
	public String getName() {
		return proxy.getName();
	}
	
	/**
	 * Gets the value of the grade variable of this grouping
	 */
	public String getGrade() {
		return getVariableValue(GRADE);
	}

	/**
	 * Gets the number of correct responses
	 */
	public int getCorrectCount() {
		return proxy.getCorrectCount();
	}
	
	/**
	 * Gets the number of questions displayed in the reportable 
	 */
	public int getDisplayCount() {
		return proxy.getDisplayCount();
	}
	
	/**
	 * Gets the number of incorrect
	 */
	public int getIncorrectCount() {
		return proxy.getIncorrectCount();
	}
	
	
	/**
	 * Returns the number of items in the group
	 */
	public int getItemCount() {
		return proxy.getItems().length;
	}
	
	/**
	 * Returns the Number of skipped items (not answered)
	 */
	public int getSkippedCount() {
		return proxy.getSkippedCount();
	}
	
	/**
	 * Gets the title of this Reportable.
	 */
	public String getTitle() {
		return proxy.getTitle();
	}
	
	/**
	 * Gets the number of scored 
	 */
	public int getScoredCount() {
		return proxy.getScoredCount();
	}
	
	/**
	 * Gets the number of unscored items
	 */
	public int getUnscoredCount() {
		return proxy.getUnscoredCount();
	}
	
	// ----------------------- HERE DOWN ARE METHODS SPECIFIC TO SCORE AND CUTSCORE
	
	public String getCutScore() {
		return getVariableValue(CUTSCORE);
	}
	
	public String getRawScore() {
		return getVariableValue(RAWSCORE);
	}
	
	/**
	 * Gets the actual score represented by the Reportable
	 */
	public String getScore() {
		return getVariableValue(SCORE);
	}
	
	/**
	 * Gets the maximum possible score for the Reportable
	 */
	public String getScoreMax() {
		return getSubvariableValue(SCORE, MAX);
	}
	
	/**
	 * Gets the minimum possible score on the Reportable
	 */
	public String getScoreMin() {
		return getSubvariableValue(SCORE, MIN);
	}
	
	/**
	 * Gets the value of the variable, without exposing subvariables
	 * @param name
	 */
	public String getVariableValue(String name) {
		String rtn = null;
		if (proxy.hasVariable(name)) {
			Variable var = proxy.getVariable(name);
			rtn = var == null ? null : var.valueAsString();
		}
		return rtn;
	}
	
	public String getSubvariableValue(String varName, String subname) {
		String rtn = null;
		ImmutableVariable var = getVariable(varName);
		if (var != null) {
			var = var.getSubVariable(subname);
			if (var != null) {
				rtn = var.valueAsString();
			}
		}
		return rtn;
	}
	
	/**
	 * Gets the variable from the item with the supplied name
	 * 
	 * @param name Name of the variable to get
	 */
	public ImmutableVariable getVariable(String name) {
		ImmutableVariable rtn = null;
		if (proxy.hasVariable(name)) {
			Variable var = proxy.getVariable(name);
			rtn = var == null ? null : new ImmutableVariableImpl(var);
		}
		return rtn;
	}
	
	/**
	 * Returns the names of the variables of this group
	 */
	public Collection<String> getVariableNames() {
		return proxy.getVariableNames();
	}
	
	/**
	 * Gets the title of the specified variable
	 * 
	 * @param name variable name to get the title of
	 */
	public String getVariableTitle(String name) {
		String rtn = null;
		if (proxy.hasVariable(name)) {
			Variable var = proxy.getVariable(name);
			rtn = var == null ? null : var.getTitle();
		}
		return rtn;
	}
	
	/**
	 * Gets a set of all the variables in the group
	 */
	@Override
	public Set<ImmutableVariable> getVariables() {
		// A new set is built on every call.
		Set<ImmutableVariable> vars = new HashSet<ImmutableVariable>();
		for (Variable var : proxy.getVariables()) {
			vars.add(new ImmutableVariableImpl(var));
		}
		return vars;
	}
	
	/**
	 * Whether or not this group was evaluated
	 */
	public boolean isEvaluated() {
		return proxy.isEvaluated();
	}
	
	/**
	 * Whether or not the group has a score variable
	 */
	public boolean isScored() {
		return proxy.hasVariable(SCORE);
	}
	
}
