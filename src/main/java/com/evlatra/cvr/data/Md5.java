/*
 * Computes the MD5 digest of a string and returns it as zero-padded lower-case hex.
 */
package com.evlatra.cvr.data;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

    /**
     * Hex MD5 of the text's UTF-8 bytes, 32 lower-case characters.
     */
    public static String encode(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md5sum = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero digits, so %32s left-pads with spaces that then become
            // '0'; a 31-digit result gains one leading zero.
            return String.format("%32s", new BigInteger(1, md5sum).toString(16)).replace(' ', '0');
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
