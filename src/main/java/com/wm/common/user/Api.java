/*
 * Static helpers that produce a random nonce, the current time and the MD5 signature of the two
 * for signing requests.
 */
package com.wm.common.user;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 请求签名：每个POST请求带上随机串、时间戳与二者的签名。
 */
public final class Api {

    private Api() {
    }

    public static String genNonceStr() {
        // 32 hex characters: a random UUID with its four dashes removed.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getTimeStamp() {
        // Whole seconds since the epoch, with the milliseconds truncated.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * MD5(noncestr + timestamp)，32位小写十六进制。
     */
    public static String sign(String nonceStr, String timeStamp) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((nonceStr + timeStamp).getBytes(StandardCharsets.UTF_8));
            // %032x pads with zeros, so a digest whose first byte is 0 still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
