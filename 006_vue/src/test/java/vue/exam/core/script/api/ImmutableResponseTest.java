/*
 * Checks that an ImmutableResponse built from a required response model reports itself as scored,
 * with dynamic proxies standing for both the item and the model.
 */
package vue.exam.core.script.api;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.Test;

import vue.exam.driver.control.items.ResponseModel;

public class ImmutableResponseTest {

    @Test
    public void aRequiredResponseIsScored() {
        final ImmutableItem item = (ImmutableItem) Proxy.newProxyInstance(ImmutableItem.class.getClassLoader(),
                new Class<?>[] {ImmutableItem.class}, (p, method, args) -> null);
        // Only isOptional gets a real answer, false, which makes the response required; every
        // other call on either proxy gets null.
        final ResponseModel model = (ResponseModel) Proxy.newProxyInstance(ResponseModel.class.getClassLoader(),
                new Class<?>[] {ResponseModel.class},
                (p, method, args) -> method.getName().equals("isOptional") ? Boolean.FALSE : null);
        assertTrue(new ImmutableResponse(item, model).isScored());
    }
}
