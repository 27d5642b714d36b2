package vue.exam.core.script.api;

import com.dorlera.util.Date;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import vue.exam.driver.info.DeliveryInfo;

/**
 * An immutable representation of a delivery that may be passed to user scripts.
 */
public final class ImmutableDeliveryImpl implements ImmutableDelivery
{
   // [0] is the time zone id used for the pooled break time, [1] the message for a null proxy
   private static final String[] STRINGS = { decode(""), decode("") };

   private final DeliveryInfo proxy;

   /**
    * Constructor.
    *
    * @param proxy The real delivery model.
    */
   ImmutableDeliveryImpl(DeliveryInfo proxy)
   {
      if (null == proxy) throw new IllegalArgumentException(STRINGS[1]);
      this.proxy = proxy;
   }

   /**
    * Returns the delivery attempt.
    *
    * @return the delivery attempt.
    */
   @Override
   public int getAttempts()
   {
      return proxy.getAttempts();
   }

   /**
    * Returns the client registration ID.
    *
    * @return the client registration ID.
    */
   @Override
   public String getClientRegistrationID()
   {
      return proxy.getClientRegistrationID();
   }

   /**
    * Returns the pooled break time remaining.
    *
    * @return the pooled break time remaining.
    */
   @Override
   public long getPooledBreakTimeRemaining()
   {
      return proxy.getPooledBreakTimeRemaining();
   }

   /**
    * Returns the pooled break time remaining as a formatted representation of a time interval.
    *
    * @param format A format string as documented by {@link SimpleDateFormat#SimpleDateFormat(String)}
    *               indicating the desired format of the pooled break time remaining.
    * @return The formatted time; never null.
    */
   @Override
   public String getPooledBreakTimeRemaining(String format)
   {
      final SimpleDateFormat sdf = new SimpleDateFormat(format);
      sdf.setTimeZone(TimeZone.getTimeZone(STRINGS[0]));
      return sdf.format(Long.valueOf(proxy.getPooledBreakTimeRemaining() * 1000L));
   }

   /**
    * Returns the date of the delivery.
    *
    * @return the delivery date; may not be null;
    */
   @Override
   public Date getDeliveryDate()
   {
      return new Date(proxy.getDeliveryDate().getTime());
   }

   /**
    * Returns the date of the delivery as a formatted representation of a date.
    *
    * @param format A format string as documented by {@link SimpleDateFormat#SimpleDateFormat(String)}
    *               indicating the desired format of the delivery date.
    * @return The formatted date; never null.
    */
   @Override
   public String getDeliveryDate(String format)
   {
      java.util.Date modified = new java.util.Date(getDeliveryDate().getTime());
      SimpleDateFormat sdf = new SimpleDateFormat(format);
      return sdf.format(modified);
   }

   /**
    * Returns the candidate registration number from the delivery.
    *
    * @return the candidate registration number; may be null.
    */
   @Override
   public String getRegistrationID()
   {
      return proxy.getRegistrationID();
   }

   /**
    * Returns the validation code for this delivery.
    *
    * @return the validation code; may by null;
    */
   @Override
   public String getValidationCode()
   {
      return proxy.getValidationCode();
   }

   /**
    * Decodes a string by XOR-ing each character with a rotating five-value key.
    */
   private static String decode(String encoded)
   {
      char[] chars = encoded.toCharArray();
      int i = 0;
      do
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 1;
               break;
            case 1:
               key = 14;
               break;
            case 2:
               key = 107;
               break;
            case 3:
               key = 78;
               break;
            default:
               key = 99;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
         i++;
      }
      while (i < chars.length);
      return new String(chars).intern();
   }
}
