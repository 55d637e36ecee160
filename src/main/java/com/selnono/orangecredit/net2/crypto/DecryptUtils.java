/*
 * Decrypts a reply with the key and iv kept from the request that produced it, and returns null
 * instead of throwing.
 */
package com.selnono.orangecredit.net2.crypto;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/**
 * 解密服务器返回的 data：base64(AES/CBC(明文, keyBytes, ivBytes))，使用本次请求的 CipherKeys
 */
public class DecryptUtils {

    /**
     * @return 明文；无法解密时为 null
     */
    public static String decrypt(String data, CipherKeys keys) {
        // Bad base64, wrong keys and broken padding are all caught here and become null, so
        // callers must expect null.
        try {
            return new String(CryptoUtils.aes(Cipher.DECRYPT_MODE, keys.keyBytes, keys.ivBytes, CryptoUtils.decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
