/*
 * Immutable address value whose street lines are copied on the way in and the way out. As a
 * result, neither the caller's array nor a returned array can alter the stored lines.
 */
package vue.exam.driver.info;

/**
 * The postal address of the owner of a {@link ResourceEntry}, the candidate.
 */
public final class InfoOwner {

    private final String[] lines;
    private final String city;
    private final String state;
    private final String postalCode;
    private final String country;

    public InfoOwner(final String[] lines, final String city, final String state,
            final String postalCode, final String country) {
        // A null array becomes an empty one, so getLines never returns null. The clone keeps later
        // edits to the caller's array out.
        this.lines = lines == null ? new String[0] : lines.clone();
        this.city = city;
        this.state = state;
        this.postalCode = postalCode;
        this.country = country;
    }

    public String[] getLines() {
        // Hands out a fresh copy on each call.
        return lines.clone();
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountry() {
        return country;
    }
}
