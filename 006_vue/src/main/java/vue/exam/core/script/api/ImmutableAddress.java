/*
 * Wraps an InfoOwner and exposes only its address getters, each forwarding straight to the wrapped
 * owner, so a script holding this wrapper has no setter to call.
 */
package vue.exam.core.script.api;

import com.dorlera.util.Validator;

import vue.exam.driver.info.InfoOwner;

/**
 * The postal address of the candidate, as scripts see it.
 */
public final class ImmutableAddress {

    private final InfoOwner address;

    public ImmutableAddress(final InfoOwner address) {
        // The owner is checked here, at construction, before any getter can use it.
        Validator.notNull("address", address);
        this.address = address;
    }

    public String[] getLines() {
        // This wrapper makes no copy of the returned array.
        return address.getLines();
    }

    public String getCity() {
        return address.getCity();
    }

    public String getState() {
        return address.getState();
    }

    public String getPostalCode() {
        return address.getPostalCode();
    }

    public String getCountry() {
        return address.getCountry();
    }
}
