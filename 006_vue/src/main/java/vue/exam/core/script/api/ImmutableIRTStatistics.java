/*
 * Holds three IRT parameters (discrimination, difficulty, guessing) that scripts can read but not
 * change. They are taken either from explicit arguments or, once, from an EntryView at
 * construction. After that, the getters return the stored Double objects.
 */
package vue.exam.core.script.api;

import vue.exam.driver.control.sequencing.EntryView;

public final class ImmutableIRTStatistics implements Scriptable
{
   /**
    * Message for the null-entry check, decoded once when the class loads.
    */
   private static final String NULL_PROXY_MESSAGE = decode("");

   private final Double discrimination;
   private final Double difficulty;
   private final Double guessing;

   /**
    * Does no checks, so any parameter may be null, and its getter then returns null.
    */
   public ImmutableIRTStatistics(Double discrimination, Double difficulty, Double guessing)
   {
      this.difficulty = difficulty;
      this.discrimination = discrimination;
      this.guessing = guessing;
   }

   /**
    * Copies each parameter from the entry once, so later changes to the entry are not seen here. A
    * null entry raises IllegalArgumentException.
    */
   public ImmutableIRTStatistics(EntryView entry)
   {
      if (entry == null) throw new IllegalArgumentException(NULL_PROXY_MESSAGE);
      difficulty = entry.getDifficulty();
      discrimination = entry.getDiscrimination();
      guessing = entry.getGuessing();
   }

   public Double getDifficulty()
   {
      return difficulty;
   }

   public Double getDiscrimination()
   {
      return discrimination;
   }

   public Double getGuessing()
   {
      return guessing;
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
               key = 46;
               break;
            case 1:
               key = 1;
               break;
            case 2:
               key = 83;
               break;
            case 3:
               key = 14;
               break;
            default:
               key = 47;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
         i++;
      }
      while (i < chars.length);
      return new String(chars).intern();
   }
}
