/*
 * Exposes exam details to scripts through ImmutableExam by reading a ProviderSource on each call.
 * Nothing is cached. Most getters go through getExamInfo() every time, while the title and version
 * come straight from the source. The constructor rejects a null source with
 * IllegalArgumentException.
 */
package vue.exam.core.script.api;

import vue.exam.driver.control.providers.ProviderSource;

public final class ImmutableExamImpl implements ImmutableExam
{
   private static final String NULL_PROXY_MESSAGE = decode("");

   /**
    * The only instance state; it is set once in the constructor and never replaced.
    */
   private final ProviderSource proxy;

   public ImmutableExamImpl(ProviderSource source)
   {
      if (null == source) throw new IllegalArgumentException(NULL_PROXY_MESSAGE);
      proxy = source;
   }

   @Override
   public int getClientId()
   {
      return proxy.getExamInfo().getClientId();
   }

   @Override
   public String getClientName()
   {
      return proxy.getExamInfo().getClientName();
   }

   @Override
   public String getClientScoreReportNumber()
   {
      return proxy.getExamInfo().getClientScoreReportNumber();
   }

   @Override
   public Integer getExamVersionID()
   {
      return proxy.getExamInfo().getExamVersionID();
   }

   @Override
   public String getLanguageCode()
   {
      return proxy.getExamInfo().getLanguageCode();
   }

   @Override
   public String getName()
   {
      return proxy.getExamInfo().getName();
   }

   @Override
   public String getRegistrationID()
   {
      // String.valueOf turns the registration ID into text whatever its type, so this never
      // returns null. A null object would come back as the text "null".
      return String.valueOf(proxy.getExamInfo().getRegistrationID());
   }

   @Override
   public String getSeriesCode()
   {
      return proxy.getExamInfo().getSeriesCode();
   }

   @Override
   public String getTitle()
   {
      return proxy.getTitle();
   }

   @Override
   public String getVersion()
   {
      return proxy.getVersion();
   }

   @Override
   public boolean isLeftToRight()
   {
      return proxy.getExamInfo().isLeftToRight();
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
         // The key cycles by index modulo 5. For example, index 3 gives key 86, and index 5 wraps
         // to case 0, which is also 86.
         switch (i % 5)
         {
            case 0:
               key = 86;
               break;
            case 1:
               key = 58;
               break;
            case 2:
               key = 5;
               break;
            case 3:
               key = 86;
               break;
            default:
               key = 109;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
         i++;
      }
      while (i < chars.length);
      return new String(chars).intern();
   }
}
