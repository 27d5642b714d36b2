/*
 * Wraps a ResponseRuleSet and turns its conditions, correct conditions and initial variables into
 * lists of immutable wrappers. Each list is built from the proxy on its first request, stored in a
 * field and returned as the same list on every later call.
 */
package vue.exam.core.script.api;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.List;

import vue.exam.driver.control.evaluators.ResponseCondition;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.evaluators.Variable;

/** Snapshot for a ResponseRuleSet. */
public class ImmutableResponseRuleSetImpl implements ImmutableResponseRuleSet {
	
	/**
	 * Checked non-null in the constructor, and read only when one of the cached lists is first
	 * built.
	 */
	private final ResponseRuleSet proxy;
	/**
	 * Stays null until getConditions runs; the next two fields are filled the same way by their
	 * own getters.
	 */
	private List<ImmutableResponseCondition> allConditions;
	private List<ImmutableResponseCondition> correctConditions;
	private List<ImmutableVariable> initialVariables;
	
	/** Encoded validation message. */
	private static final String MESSAGE = decode("");
	
	/** Decodes an encoded message with a repeating five-value XOR key. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles every five characters by position; for example, index 7 gives 7 % 5 =
			// 2, so key 111.
			switch (i % 5) {
				case 0:
					key = 103;
					break;
				case 1:
					key = 58;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 31;
					break;
				default:
					key = 83;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public ImmutableResponseRuleSetImpl(ResponseRuleSet proxy) {
		Validator.notNull(MESSAGE, proxy);
		this.proxy = proxy;
	}

	@Override
	public List<ImmutableResponseCondition> getConditions() {
		// Once built, the list is not rebuilt, so later changes to the proxy's conditions are not
		// reflected.
		if(this.allConditions == null) {
			List<ResponseCondition> ret = this.proxy.getConditions();
			this.allConditions = new ArrayList<ImmutableResponseCondition>(ret.size());
			for (ResponseCondition responseCondition : ret) {
				this.allConditions.add(new ImmutableResponseConditionImpl(responseCondition));
			}
		}
		return this.allConditions;
	}

	@Override
	public List<ImmutableResponseCondition> getCorrectConditions() {
		if(this.correctConditions == null) {
			// Cached like getConditions, but built from the proxy's correct conditions only.
			List<ResponseCondition> ret = this.proxy.getCorrectConditions();
			this.correctConditions = new ArrayList<ImmutableResponseCondition>(ret.size());
			for (ResponseCondition responseCondition : ret) {
				this.correctConditions.add(new ImmutableResponseConditionImpl(responseCondition));
			}
		}
		return this.correctConditions;
	}
	
	@Override
	public List<ImmutableVariable> getInitialVariables() {
		if(this.initialVariables == null) {
			List<Variable> ret = this.proxy.getInitialVariables();
			this.initialVariables = new ArrayList<ImmutableVariable>(ret.size());
			for (Variable variable : ret) {
				this.initialVariables.add(new ImmutableVariableImpl(variable));
			}
		}
		return this.initialVariables;
	}

}
