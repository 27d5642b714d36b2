/*
 * Wraps an AdministratorInfo so scripts can read its primary ID through ImmutableAdministrator.
 * The constructor passes the argument to Validator.notNull along with a message, then keeps it.
 * getPrimaryID asks the wrapped object on every call.
 */
package vue.exam.core.script.api;

import com.dorlera.util.Validator;

import vue.exam.driver.info.AdministratorInfo;

public class ImmutableAdministratorImpl implements  ImmutableAdministrator
{
    /**
     * Message given to the null check in the constructor; decode builds it once, when the class
     * loads.
     */
    private static final String NULL_PROXY_MESSAGE = decode("");

    private final AdministratorInfo proxy;

    public ImmutableAdministratorImpl(AdministratorInfo admin)
    {
        Validator.notNull(NULL_PROXY_MESSAGE, admin);
        proxy = admin;
    }

    @Override
    public String getPrimaryID()
    {
        return proxy.getPrimaryID();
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
            // The key depends on the character's position modulo 5. For example, index 7 gives 7 %
            // 5 = 2, so key 125. XOR with the same key restores the original character.
            switch (i % 5)
            {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        while (i < chars.length);
        return new String(chars).intern();
    }

}
