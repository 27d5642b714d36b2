package vue.exam.driver.control.providers.evaluation;

import java.math.BigDecimal;
import java.util.SortedMap;

import vue.exam.driver.control.evaluators.DoubleVariable;
import vue.exam.driver.control.evaluators.Variable;
import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

/**
 * This Evaluator relies on an engine to determine an input value.
 * That value is used with the map to determine an evaluated result
 * based on a linear interpolation between the neighbouring keys.
 * <br/><br/>
 * 
 * It checks against the input value being outside the range
 * for the map. The result for the last input value is cached.
 */
final class InterpolatingEvaluator implements Evaluator {

	private final EvaluationEngine source;
	private final SortedMap<Double, Double> points;

	private double lastInput = Double.NaN;
	private DoubleVariable cachedVariable;

	InterpolatingEvaluator(EvaluationEngine source,
			SortedMap<Double, Double> points) {
		this.source = source;
		if (points == null) {
			throw new IllegalArgumentException(strings[1]);
		}
		if (points.isEmpty()) {
			throw new IllegalArgumentException(strings[0]);
		}
		this.points = points;
	}

	@Override
	public Variable evaluate(EvaluationContext context) {
		Variable inputVar = this.source.evaluate(strings[7], null);
		Double input = (Double) inputVar.objectValue();

		if (input != this.lastInput) {
			this.lastInput = input;
			this.cachedVariable = interpolate(input);
		}
		return this.cachedVariable;
	}

	@Override
	public String getName() {
		return strings[2];
	}

	private DoubleVariable interpolate(Double input) {
		// First check for an exact key
		BigDecimal dec;
		if (this.points.containsKey(input)) {
			// Exact hit!
			dec = new BigDecimal(this.points.get(input));
		} else {
			Double lower = null;
			Double upper = null;
			// Find the first key above the input and the key before it.
			for (Double key : this.points.keySet()) {
				lower = upper;
				upper = key;
				if (upper.compareTo(input) > 0) {
					break;
				}
			}
			if (lower == null) {
				String errMsg = new StringBuilder(strings[4]).append(input).append(strings[3]).append(this.points.firstKey()).toString();
				throw new IllegalStateException(errMsg);
			}
			if (upper.compareTo(input) < 0) {
				throw new IllegalStateException(new StringBuilder(strings[6]).append(input).append(strings[5]).append(this.points.lastKey()).toString());
			}
			
			// Equal neighbouring keys need no interpolation.
			if (lower.compareTo(upper) == 0) {
				// Exact hit!
				dec = new BigDecimal(this.points.get(upper)).setScale(15, 4);
				return new DoubleVariable(getName(), dec.toString());
			}
			
			// y = b0 + ((x - a0) / (a1 - a0)) * (b1 - b0)
			
			BigDecimal b1 = new BigDecimal(this.points.get(upper).toString());
			BigDecimal b0 = new BigDecimal(this.points.get(lower).toString());
			
			BigDecimal a1 = new BigDecimal(upper.toString());
			BigDecimal a0 = new BigDecimal(lower.toString());
			
			BigDecimal x = new BigDecimal(input.toString());
			
			BigDecimal d1 = x.subtract(a0).setScale(15, BigDecimal.ROUND_HALF_UP);
			BigDecimal d2 = a1.subtract(a0).setScale(15, BigDecimal.ROUND_HALF_UP);
			
			BigDecimal f1 = d1.divide(d2, 15, BigDecimal.ROUND_HALF_UP);
			BigDecimal f2 = b1.subtract(b0).setScale(15, BigDecimal.ROUND_HALF_UP);
			BigDecimal ff = f1.multiply(f2);
			
			dec = ff.add(b0).setScale(15, BigDecimal.ROUND_HALF_UP);
		}
		return new DoubleVariable(getName(), dec.toString());
	}
	
	private static final String[] strings;
	
	static {
		String[] decoded = new String[8];
		String[] encoded = { "", "", "", "", "", "", "", "" };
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
					key = 44;
					break;
				case 1:
					key = 69;
					break;
				case 2:
					key = 122;
					break;
				case 3:
					key = 74;
					break;
				default:
					key = 66;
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
