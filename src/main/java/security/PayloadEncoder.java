/*
 * Hashes a text's UTF-8 bytes with SHA-256 and returns the digest as 64 lowercase hex digits.
 */
package security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A SHA-256 digest of a text as hex: equal text gives an equal result. updatePlaylist compares the
 * digests of the new and the stored playlist.
 */
public class PayloadEncoder {

    // The three arguments are accepted as the caller passes them; the digest needs none of them.
    public PayloadEncoder(String a, String b, String c) {
    }

    public String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte x : digest) {
                // %02x pads each byte to two digits and prints a negative byte unsigned, so -1
                // gives ff.
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
