package vue.exam.core.script.api;

import com.dorlera.util.Date;

/**
 * An immutable representation of a delivery that may be passed to user scripts.
 */
public interface ImmutableDelivery extends Scriptable
{
   /**
    * Returns the delivery attempt number.
    *
    * @return the delivery attempt number.
    */
   int getAttempts();

   /**
    * Returns the client registration ID.
    *
    * @return the client registration ID.
    */
   String getClientRegistrationID();

   /**
    * Returns the pooled break time remaining.
    *
    * @return the pooled break time remaining.
    */
   long getPooledBreakTimeRemaining();

   /**
    * Returns the pooled break time remaining as a formatted representation of a time interval.
    *
    * @param format A format string as documented by {@link java.text.SimpleDateFormat#SimpleDateFormat(String)}
    *               indicating the desired format of the pooled break time remaining.
    * @return The formatted time; never null.
    */
   String getPooledBreakTimeRemaining(String format);

   /**
    * Returns the date of the delivery.
    *
    * @return the delivery date; may not be null;
    */
   Date getDeliveryDate();

   /**
    * Returns the date of the delivery as a formatted representation of a date.
    *
    * @param format A format string as documented by {@link java.text.SimpleDateFormat#SimpleDateFormat(String)}
    *               indicating the desired format of the delivery date.
    * @return The formatted date; never null.
    */
   String getDeliveryDate(String format);

   /**
    * Returns the candidate registration number from the delivery.
    *
    * @return the candidate registration number; may be null.
    */
   String getRegistrationID();

   /**
    * Returns the validation code for this delivery.
    *
    * @return the validation code; may by null;
    */
   String getValidationCode();
}
