package org.galteza.pdf2;

import java.security.Signature;

/**
 * Owns the signature that a {@link DualDigest} feeds with the bytes it digests.
 */
abstract class DualDigestOwner {
    Signature signature;
}
