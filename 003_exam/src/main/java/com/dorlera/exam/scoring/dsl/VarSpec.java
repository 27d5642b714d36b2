/*
 * Holds one declared rule-set variable, read from a name, a type string and a map of
 * colon-prefixed parameters. It turns this into a runtime Variable plus its VariableBounds. The
 * constructor reads each parameter once into fields. build then picks the Variable subclass by
 * type, and the integer and double forms also get MIN and MAX sub-variables from the min and max
 * values.
 */
package com.dorlera.exam.scoring.dsl;

import com.dorlera.exam.scoring.VariableBounds;

import java.util.Map;

import vue.exam.driver.control.evaluators.BooleanVariable;
import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.StringVariable;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;

public class VarSpec {

	private final VariableType varType;
	private final String name;
	private final String title;
	private final String defaultValue;
	private final String minValue;
	private final String maxValue;
	private final String respIdent;
	private static final String MIN_VARIABLE_NAME = "MIN";
	private static final String MAX_VARIABLE_NAME = "MAX";

	private final Map<String, String> varParams;

	/**
	 * All three arguments are required; a null raises IllegalArgumentException.
	 */
	public VarSpec(String varName, String varType, Map<String, String> varParams) {

		if (varName == null) {
			throw new IllegalArgumentException("Null: varName");
		}

		if (varType == null) {
			throw new IllegalArgumentException("Null: varType");
		}

		if (varParams == null) {
			throw new IllegalArgumentException("Null: varParams");
		}

		this.name = varName;
		// Only the first "var-" is removed, so "var-integer" is looked up as "integer".
		this.varType = VariableType.selectorFromString(varType.replaceFirst(
				"var-", ""));
		this.title = varParams.get(":title");

		// A missing default becomes "0" for every type, string and boolean included, and the value
		// is then passed through DSLFormatter.unquote.
		final String praramDefaultValue = varParams.get(":default-value");
		this.defaultValue = DSLFormatter
				.unquote(praramDefaultValue == null ? "0"
						: praramDefaultValue);
		this.minValue = varParams.get(":min-value");
		this.maxValue = varParams.get(":max-value");
		this.respIdent = varParams.get(":resp-ident");
		this.varParams = varParams;
	}

	public Variable build() {
		if (VariableType.BOOLEAN == varType) {
			return this.buildBoolVar();
		} else if (VariableType.INTEGER == varType) {
			return this.buildIntVar();
		} else if (VariableType.DOUBLE == varType) {
			return this.buildDblVar();
		} else if (VariableType.STRING == varType) {
			return this.buildStrVar();
		}
		// Reached when varType matched none of the four types, such as when it is null.
		throw new IllegalStateException("Unsupported variable type: " + varType);
	}

	/**
	 * Bounds keep min and max as raw strings for every type, while build uses them only for
	 * integer and double variables.
	 */
	public VariableBounds buildBounds() {
		return new VariableBounds(this.varType, this.minValue, this.maxValue);
	}

	private IntegerVariable buildIntVar() {
		IntegerVariable var = new IntegerVariable(this.name,
				this.defaultValue);
		// Min and max become sub-variables named MIN and MAX; a value that is not a valid integer,
		// such as "2.5", makes Integer.parseInt throw NumberFormatException.
		if (this.minValue != null) {
			var.addSubVariable(new IntegerVariable(MIN_VARIABLE_NAME,
					Integer.parseInt(this.minValue)));
		}
		if (this.maxValue != null) {
			var.addSubVariable(new IntegerVariable(MAX_VARIABLE_NAME,
					Integer.parseInt(this.maxValue)));
		}
		this.addTitleAndRespIdent(var);
		return var;
	}

	private DoubleVariable buildDblVar() {
		DoubleVariable var = new DoubleVariable(this.name,
				this.defaultValue);
		// Same as the integer form but parsed with Double.parseDouble, so "2.5" is accepted here.
		if (this.minValue != null) {
			var.addSubVariable(new DoubleVariable(MIN_VARIABLE_NAME,
					Double.parseDouble(this.minValue)));
		}
		if (this.maxValue != null) {
			var.addSubVariable(new DoubleVariable(MAX_VARIABLE_NAME,
					Double.parseDouble(this.maxValue)));
		}
		this.addTitleAndRespIdent(var);
		return var;
	}

	/**
	 * Min and max are not used for string and boolean variables.
	 */
	private StringVariable buildStrVar() {
		StringVariable var = new StringVariable(this.name,
				this.defaultValue);
		this.addTitleAndRespIdent(var);
		return var;
	}

	private BooleanVariable buildBoolVar() {
		BooleanVariable var = new BooleanVariable(this.name,
				this.defaultValue);
		this.addTitleAndRespIdent(var);
		return var;
	}

	/**
	 * Each setter is called only when its value was given in the parameters.
	 */
	private void addTitleAndRespIdent(final Variable var) {
		if (this.title != null) {
			var.setTitle(this.title);
		}
		if (this.respIdent != null) {
			var.setRespIdent(this.respIdent);
		}
	}
}
