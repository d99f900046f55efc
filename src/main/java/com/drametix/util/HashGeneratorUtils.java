package com.drametix.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digests: the receipt id the billing server expects is the MD5 of the payment id.
 */
public class HashGeneratorUtils {

    public static String generateMD5(String input) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8));
        // Signum 1 reads the digest as positive, and %032x restores leading zero digits, always
        // giving 32 lowercase hex characters.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
