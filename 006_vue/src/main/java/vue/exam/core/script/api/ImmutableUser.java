/*
 * Read-only candidate details for scripts: name parts, IDs, salutation, primary address and a
 * photo as Base64 text, whose getter alone may throw IOException.
 */
package vue.exam.core.script.api;

import java.io.IOException;

/**
 * The candidate, as scripts see it.
 */
public interface ImmutableUser {

    String getCandidatePhotoBase64Encoded() throws IOException;

    String getFirstName();

    String getFullName();

    String getLastName();

    String getMiddleName();

    ImmutableAddress getPrimaryAddress();

    String getPrimaryID();

    String getSalutation();

    String getSecondaryID();

    String getSortableName();
}
