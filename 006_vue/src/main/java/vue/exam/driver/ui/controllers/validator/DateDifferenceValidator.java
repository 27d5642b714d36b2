/*
 * Checks that a date entered by the user lies a required number of whole years from today.
 * configure must run first: it reads the required year difference, the relational operator and the
 * input pattern, falling back to a property-resource default, and builds a strict parser. validate
 * accepts any intermediate value. For a final value it computes whole years between the parsed
 * date and today with yearsBetween. It then evaluates the operator with that count first and the
 * configured difference second. Unparseable input is invalid.
 */
package vue.exam.driver.ui.controllers.validator;

import com.dorlera.util.Validator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.ResourceContainer;

public class DateDifferenceValidator implements InputValidator {
	private static final String formatKey = decode("");
	private static final String resourceFile = decode("");
	
	private static final String[] MESSAGES = {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
	
	private static final Collection<ValidationMode> supportedModes = EnumSet.of(ValidationMode.FINAL, ValidationMode.INTERMEDIATE);
	
	private final ResourceContainer resources;
	
	private boolean initialized;
	/**
	 * Compared against a count of whole years, so a limit such as 18 means eighteen full
	 * anniversaries.
	 */
	private int difference;
	private RelationalOperator operator;
	private SimpleDateFormat dateFormat;
	
	// Messages are stored XOR-encoded in the class file and decoded on load
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0: mask = 68; break;
				case 1: mask = 29; break;
				case 2: mask = 5; break;
				case 3: mask = 72; break;
				default: mask = 69; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		
		return new String(chars).intern();
	}
	
	public DateDifferenceValidator(ResourceContainer resources) {
		Validator.notNull(MESSAGES[3], resources);
		this.resources = resources;
	}
	
	private void checkInitialized() {
		if (!initialized) throw new IllegalStateException(MESSAGES[2]);
	}
	
	@Override
	public void configure(ContentNode node) {
		Validator.notNull(MESSAGES[1], node);
		
		Integer difference = (Integer) node.getAttribute(AttributeKey.DIFFERENCE);
		Validator.notNull(MESSAGES[0], difference);
		this.difference = difference.intValue();
		
		operator = RelationalOperator.fromString((String) node.getAttribute(AttributeKey.RELATIONAL_OPERATOR));
		
		String pattern = (String) node.getAttribute(AttributeKey.INPUT_FORMAT);
		if (pattern == null) pattern = resources.getPropertyResource(resourceFile, formatKey);
		
		dateFormat = new SimpleDateFormat(pattern);
		// Strict parsing rejects impossible dates instead of rolling them over.
		dateFormat.setLenient(false);
		
		initialized = true;
	}
	
	// Whole years from the given date to today; negative when the date lies in the future
	public static int yearsBetween(Date date) {
		Calendar thisDateCalendar = Calendar.getInstance();
		Calendar otherDateCalendar = Calendar.getInstance();
		otherDateCalendar.setTime(date);
		
		int sign = 1;
		
		// Both calendars are truncated to midnight so only calendar dates count; an anniversary
		// falling today is a full year whatever the time of day.
		thisDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
		thisDateCalendar.set(Calendar.MINUTE, 0);
		thisDateCalendar.set(Calendar.SECOND, 0);
		thisDateCalendar.set(Calendar.MILLISECOND, 0);
		otherDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
		otherDateCalendar.set(Calendar.MINUTE, 0);
		otherDateCalendar.set(Calendar.SECOND, 0);
		otherDateCalendar.set(Calendar.MILLISECOND, 0);
		
		// Swapping keeps the later date in thisDateCalendar so the year arithmetic below is always
		// non-negative; the sign restores direction.
		if (otherDateCalendar.after(thisDateCalendar)) {
			Calendar swap = thisDateCalendar;
			thisDateCalendar = otherDateCalendar;
			otherDateCalendar = swap;
			
			sign = -1;
		}
		
		int diff = thisDateCalendar.get(Calendar.YEAR) - otherDateCalendar.get(Calendar.YEAR);
		// The earlier date is moved into the later date's year. For a February 29 moved into a
		// non-leap year, the default lenient Calendar rolls it to March 1.
		otherDateCalendar.set(Calendar.YEAR, thisDateCalendar.get(Calendar.YEAR));
		
		// If the year numbers differ by 24 but the earlier date's month and day fall after
		// today's, the moved date lies after today and the count drops to 23.
		if (thisDateCalendar.before(otherDateCalendar)) diff--;
		
		return sign * diff;
	}

	@Override
	public boolean validate(ValidationMode mode, String value) {
		checkInitialized();
		Validator.notNull(MESSAGES[6], mode);
		Validator.notNull(MESSAGES[5], value);
		if (!supportedModes.contains(mode)) throw new IllegalArgumentException(MESSAGES[4]+mode);
		
		if (ValidationMode.INTERMEDIATE.equals(mode)) return true;
		
		if (ValidationMode.FINAL.equals(mode)) {
			int yearsDifference;
			
			try {
				// Only ParseException is caught, so unparseable text gives false.
				yearsDifference = yearsBetween(dateFormat.parse(value));
			} catch (ParseException e) {return false;}
			
			// The computed years are the left operand and the configured difference the right.
			return operator.evaluate(yearsDifference, difference);
		}
		
		return false;
	}
	
	@Override
	public ValidatorHook getHook() {return null;}
}
