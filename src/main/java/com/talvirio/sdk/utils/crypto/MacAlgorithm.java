package com.talvirio.sdk.utils.crypto;

/**
 * toString gives the JCA name that Mac.getInstance expects.
 */
public enum MacAlgorithm {
    /**
     * A new constant needs a name that JCA providers know, or Mac.getInstance throws.
     */
    HMAC_SHA_512("HmacSHA512");

    private final String algorithm;

    MacAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public String toString() {
        return algorithm;
    }
}
