/*
 * Hashes a string's default-charset bytes with MD5 and returns the digest as lowercase hex; any
 * failure is printed and yields null.
 */
package com.wm.common.util;

import java.security.MessageDigest;

class MD5Util {

    private static String byte2hexString(byte[] bytes) {

        int bt;
        StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
        for (byte aByte : bytes) {

            // Masking gives 0 to 255, so byte -1 prints as "ff" rather than "-1"; values under 16
            // get a leading zero, so 10 prints as "0a".
            bt = aByte & 0xff;
            if (bt < 0x10) {

                stringBuilder.append("0");
            }
            stringBuilder.append(Long.toString(bt, 16));
        }
        return stringBuilder.toString();
    }

    static String md5Encrypt(String str) {

        String md5 = null;
        try {

            md5 = byte2hexString(MessageDigest.getInstance("MD5").digest((str.getBytes())));
        } catch (Exception e) {

            e.printStackTrace();
        }
        return md5;
    }

}
