package vue.exam.driver.control.providers.evaluation;

import java.math.BigDecimal;
import java.math.RoundingMode;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.IntegerVariable;
import vue.exam.driver.control.evaluators.Variable;
import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

/**
 * 
 * This class deals with finding a value from a map, based on the
 * linear mapping between the keys around the input value.
 * An input at or outside the ends of the key range takes the value
 * at that end of the map.<br/><br/>
 * 
 * Unless the rounding mode is UNNECESSARY, the result is rounded to
 * the precision of the owning evaluator. A result without digits
 * after the decimal point is returned as an IntegerVariable.
 */
public class LinearMappedEvaluator extends
		MappedOutputEvaluator {
	
	final MappedEvaluator owner;

	public LinearMappedEvaluator(MappedEvaluator owner, String name) {
		super(owner, name);
		this.owner = owner;
	}

	@Override
	public Variable evaluate(EvaluationContext context) {
		Variable vx = owner.getJournal().getVariable(owner.inputVarName);
		
		return evaluate(vx);
	}
	
	/**
	 * Linear math:
	 * 
	 * y2-y1
	 * -----  = slope  then  y = a + b(x-x1)
	 * x2-x1
	 * 
	 */
	@Override
	public Variable evaluate(Variable source) {
		Double x = MappedEvaluator.toDouble(source);
		Double y1 = owner.valueMap.firstKey();
		Double y2 = owner.valueMap.lastKey();
		
		BigDecimal result;
		
		if (x <= y1) {
			result = new BigDecimal((Double) owner.valueMap.get(y1));
		} else if (x >= y2) {
			result = new BigDecimal((Double) owner.valueMap.get(y2));
		} else {
			Double x1 = owner.valueMap.headMap(x).lastKey();
			Double x2 = owner.valueMap.tailMap(x).firstKey();
			
			Double a = (Double) owner.valueMap.get(x1);
			double b = ((Double) owner.valueMap.get(x2) - a) / (x2 - x1);
			double part1 = x.doubleValue() - x1.doubleValue();
			Double y = a + (b*part1);

			result = new BigDecimal(y);
		}

		if (owner.roundingMode != RoundingMode.UNNECESSARY) {
			result = result.setScale(owner.precision, owner.roundingMode);
		}
		
		if (result.scale() == 0){
			// no decimal point, return an IntegerVariable
			return new IntegerVariable(getName(), result.toString());
		} else {
			return new DoubleVariable(getName(), result.toString());
		}
	}
}
