package vue.exam.core.script.api;

import vue.exam.driver.control.items.ItemAttribute;

/**
 * An immutable representation of an objective that may be passed to user scripts.
 */
public final class ImmutableObjectiveImpl implements ImmutableObjective
{
   private static final String NULL_PROXY_MESSAGE = decode("");

   private final ItemAttribute proxy;

   /**
    * Constructor.
    *
    * @param proxy The real item attribute.
    */
   public ImmutableObjectiveImpl(ItemAttribute proxy)
   {
      if (null == proxy) throw new IllegalArgumentException(NULL_PROXY_MESSAGE);
      this.proxy = proxy;
   }

   /**
    * Returns the objective identity value.
    *
    * @return the identity.
    */
   @Override
   public String getIdentity()
   {
      return proxy.getIdentity();
   }

   /**
    * Returns the objective text value.
    *
    * @return the text of the attribute.
    */
   @Override
   public String getText()
   {
      return proxy.getText();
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
               key = 88;
               break;
            case 1:
               key = 115;
               break;
            case 2:
               key = 78;
               break;
            case 3:
               key = 121;
               break;
            default:
               key = 104;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
         i++;
      }
      while (i < chars.length);
      return new String(chars).intern();
   }
}
