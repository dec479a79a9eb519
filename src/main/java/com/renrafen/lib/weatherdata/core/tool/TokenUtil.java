/*
 * Builds a token as the lowercase hex MD5 digest of the given strings concatenated with a fixed
 * secret string; the two overloads differ only in whether a location is included.
 */
package com.renrafen.lib.weatherdata.core.tool;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TokenUtil {
    /**
     * Inputs are joined without separators, so ("ab","c",t) and ("a","bc",t) give the same token;
     * a null argument is concatenated as "null".
     */
    public static String getToken(String clientKey, String userTag, String timestamp) {
        StringBuilder result = new StringBuilder();
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            String SECRET = "YOUR_TOKEN_SECRET";
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            md5.update((clientKey + userTag + timestamp + SECRET).getBytes());
            byte[] bytes = md5.digest();

            for (int i = 0; i < bytes.length; i++) {
                // This pads bytes below 0x10 with a leading zero: 0x0a becomes "0a" rather than
                // "a", keeping the 16-byte digest at 32 characters.
                if ((bytes[i] & 0xff) < 0x10)
                    result.append("0" + Integer.toHexString((0xFF & bytes[i])));
                else
                    result.append(Integer.toHexString(0xFF & bytes[i]));
            }
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, nothing is appended and an empty string is returned.
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * The location is placed between clientKey and userTag before the secret.
     */
    public static String getToken(String clientKey, String location, String userTag, String timestamp) {
        StringBuilder result = new StringBuilder();
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            String SECRET = "YOUR_TOKEN_SECRET";
            md5.update((clientKey + location + userTag + timestamp + SECRET).getBytes());
            byte[] bytes = md5.digest();

            for (int i = 0; i < bytes.length; i++) {
                if ((bytes[i] & 0xff) < 0x10)
                    result.append("0" + Integer.toHexString((0xFF & bytes[i])));
                else
                    result.append(Integer.toHexString(0xFF & bytes[i]));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
