/*
 * Computes SHA-256 digests of strings as lowercase hex text, and defines a log tag for cloud file
 * code.
 */
package app.cloud;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class HashUtil {
    public static final String cloudFileTag = "LGS_".concat("CloudFile");

    public static String sha256Hex(String input) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        // Bytes come from the platform default charset, so the hash of non-ASCII input depends on
        // that charset.
        messageDigest.update(input.getBytes());
        StringBuilder sb = new StringBuilder();
        byte[] digest = messageDigest.digest();
        for (int i = 0; i < digest.length; i++) {
            int value = digest[i] & 0xFF;
            // Pads values below 16 so each byte gives two digits, e.g. 0x0A becomes 0a, making the
            // result 64 characters.
            if (value < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }
}
