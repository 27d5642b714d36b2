package vue.exam.driver.control.providers.evaluation;

import vue.exam.driver.control.evaluators.StringVariable;
import vue.exam.driver.control.evaluators.Variable;
import com.dorlera.exam.driver.control.evaluators.EvaluationContext;

/**
 * 
 * This class deals with finding a value from a map, based on the
 * closest keyed value to another value that<br/>is not found 
 * explicitly in the keys of the map. An exact key match returns its
 * value directly; a value outside the range of the keys takes the
 * value at the nearest end of the map.
 */
public class NearestKeyEvaluator extends
		MappedOutputEvaluator {
	
	private String lookupKey;
	final MappedEvaluator owner;

	public NearestKeyEvaluator(MappedEvaluator owner, String name) {
		super(owner, name);
		this.owner = owner;

		if (MappedEvaluator.lookupKeys.contains(owner.lookupKey)){
			lookupKey = owner.lookupKey;
		}
		
	}

	@Override
	public Variable evaluate(EvaluationContext context) {
		Variable vx = owner.getJournal().getVariable(owner.inputVarName);

		return evaluate(vx);
	}

	@Override
	public Variable evaluate(Variable source) {
		NearestKeyFinder keyFinder;
		if (lookupKey == null) {
			keyFinder = new NearestKeyFinder(owner);
		} else {
			// The finder needs to know about the lookup key.
			keyFinder = new NearestKeyFinder(owner, lookupKey);
		}

		Double x = MappedEvaluator.toDouble(source);
		Double a = 0.0;
		Double b = 0.0;

		boolean pastA = false;
		boolean pastB = false;

		for (Double aX : owner.valueMap.keySet()) {
			int roughy = aX.compareTo(x);
			if (roughy == 0) {
				// Exact hit
				Object creator = owner.valueMap
						.get(aX);
				String intermediate = (creator instanceof String) ? creator
						.toString() : "";
				return new StringVariable(name, intermediate);
			}

			// Keep the last key below the value
			if (roughy < 0){
				if (!pastA){
					pastA = true;
				}
				a = aX;
			}
			
			// Keep the first key above the value
			if (roughy > 0){
				if (!pastB){
					pastB = true;
				}
				b = aX;
			}
			
			// Stop once the keys on both sides are known.
			if (pastA&&pastB)break;
		}

		String result = "";
		
		if (pastA && !pastB){
			result = (String) owner.valueMap.get(owner.valueMap
					.lastKey());
		} else if (pastB && !pastA){
			result = (String) owner.valueMap.get(owner.valueMap
					.firstKey());
		} else if (pastA && pastB){
			Double found = keyFinder.findNearest(x, a, b);

			result = (String) owner.valueMap.get(found);
		} else {
			StringBuilder errMsg = new StringBuilder(strings[2]);
			
			errMsg.append(x.toString()).append(strings[0]);
			errMsg.append(strings[1]);
			throw new RuntimeException(errMsg.toString());
		}

		return new StringVariable(getName(), result);
	}

	private static final String[] strings;
	
	static {
		String[] decoded = new String[3];
		String[] encoded = { "", "", "" };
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
					key = 58;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 127;
					break;
				case 3:
					key = 47;
					break;
				default:
					key = 80;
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
