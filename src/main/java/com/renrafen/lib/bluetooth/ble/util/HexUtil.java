package com.renrafen.lib.bluetooth.ble.util;

/**
 * Hex text to and from the bytes the sensor speaks; hex is written in lower case.
 */
public class HexUtil {

    /** Big-endian: 900 gives 00 00 03 84. */
    public static byte[] intToByteArray(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** Either case: "11aB" gives 0x11 0xab. */
    public static byte[] hexStringToBytes(String s) {
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((formatting(s.substring(2 * i, 2 * i + 1)) << 4) | formatting(s.substring(2 * i + 1, 2 * i + 2)));
        }
        return bytes;
    }

    /** The value of one hex digit, or -1 for any other text. */
    public static int formatting(String digit) {
        return digit.length() == 1 ? Character.digit(digit.charAt(0), 16) : -1;
    }
}
