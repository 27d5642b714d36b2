package vue.exam.core.script.api;

import vue.exam.driver.info.CenterInfo;

/**
 * An immutable representation of a center that may be passed to user scripts.
 */
public final class ImmutableCenter implements Scriptable
{
   private static final String NULL_PROXY_MESSAGE = decode("");

   private final CenterInfo proxy;

   /**
    * Constructor.
    *
    * @param proxy The real center model.
    */
   public ImmutableCenter(CenterInfo proxy)
   {
      if (null == proxy) throw new IllegalArgumentException(NULL_PROXY_MESSAGE);
      this.proxy = proxy;
   }

   /**
    * Returns the identity of this center.
    *
    * @return the center identity.
    */
   public String getID()
   {
      return proxy.getID();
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
               key = 102;
               break;
            case 1:
               key = 39;
               break;
            case 2:
               key = 72;
               break;
            case 3:
               key = 24;
               break;
            default:
               key = 33;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
         i++;
      }
      while (i < chars.length);
      return new String(chars).intern();
   }
}
