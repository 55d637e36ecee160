/*
 * Builds the encrypted request payload from fresh per-request keys. generateKeys makes the keys,
 * and encrypt wraps them under a key derived from a shared constant and then seals the text. The
 * same CipherKeys object must be kept until the reply is decrypted with DecryptUtils. aes, hmac,
 * encode and decode are shared by both directions.
 */
package com.selnono.orangecredit.net2.crypto;

import android.util.Base64;

import com.selnono.orangecredit.net2.ResultCodes;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求加密。每次请求生成一组 CipherKeys（AES-128 key、CBC iv、HMAC key），payload 为三段 base64，以 "." 连接：
 * <ol>
 *     <li>wrapIv(16) + AES/CBC(keyBytes + ivBytes + digestBytes)，密钥为 SHA-256(DEFAULT_KEY) 的前 16 字节，服务器据此取回本次的密钥</li>
 *     <li>AES/CBC(明文 UTF-8, keyBytes, ivBytes)</li>
 *     <li>HmacSHA256(digestBytes, 第一段 + "." + 第二段)</li>
 * </ol>
 * 返回的 data 为 base64(AES/CBC(明文, keyBytes, ivBytes))，见 {@link DecryptUtils}。
 */
public class CryptoUtils {

    public static final String SEPARATOR = ".";

    private static final String AES = "AES/CBC/PKCS5Padding";
    private static final String HMAC = "HmacSHA256";
    /**
     * One generator supplies every key, iv and wrap iv.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 16 bytes is the AES-128 key size and the AES block size used for the iv; the 32-byte HMAC
     * key matches SHA-256's output. Nothing else holds the returned object, so the caller keeps it
     * for the reply.
     */
    public static CipherKeys generateKeys() {
        CipherKeys keys = new CipherKeys();
        keys.keyBytes = randomBytes(16);
        keys.ivBytes = randomBytes(16);
        keys.digestBytes = randomBytes(32);
        return keys;
    }

    public static String encrypt(String plain, CipherKeys keys) throws GeneralSecurityException {
        // A new wrap iv on every call, so wrapping the same keys twice gives different first
        // segments; it travels unencrypted as the first 16 bytes of that segment.
        byte[] wrapIv = randomBytes(16);
        // The 64 key bytes (16+16+32) fill whole blocks, so PKCS5 adds one full block: 80 bytes of
        // ciphertext, 96 with the iv, 128 base64 characters.
        byte[] wrapped = aes(Cipher.ENCRYPT_MODE, sharedKey(), wrapIv, concat(keys.keyBytes, keys.ivBytes, keys.digestBytes));
        // The MAC is taken over the base64 text, not the raw bytes, so any re-encoding of either
        // segment breaks it. Base64 never contains '.', so the three segments split unambiguously.
        String head = encode(concat(wrapIv, wrapped)) + SEPARATOR
                + encode(aes(Cipher.ENCRYPT_MODE, keys.keyBytes, keys.ivBytes, plain.getBytes(StandardCharsets.UTF_8)));
        return head + SEPARATOR + encode(hmac(keys.digestBytes, head));
    }

    /**
     * 由共享密钥 ResultCodes.DEFAULT_KEY 派生的包装密钥
     */
    public static byte[] sharedKey() throws GeneralSecurityException {
        // SHA-256 yields 32 bytes and the first 16 form an AES-128 key; it is recomputed on every
        // call.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(ResultCodes.DEFAULT_KEY.getBytes(StandardCharsets.UTF_8));
        return Arrays.copyOf(digest, 16);
    }

    public static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
        // A new Cipher per call, because a Cipher carries state from init to doFinal and cannot be
        // shared between threads.
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // When decrypting with the wrong key or damaged data, the padding check usually fails here
        // with a GeneralSecurityException.
        return cipher.doFinal(data);
    }

    public static byte[] hmac(byte[] key, String text) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(HMAC);
        mac.init(new SecretKeySpec(key, HMAC));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String encode(byte[] bytes) {
        // NO_WRAP keeps the output on one line, so it can be joined with "." and put into JSON.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        // Malformed base64 throws IllegalArgumentException.
        return Base64.decode(text, Base64.NO_WRAP);
    }

    private static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /**
     * Joins arrays in argument order; e.g. parts of 16, 16 and 32 bytes give 64, with the second
     * starting at offset 16.
     */
    private static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] result = new byte[length];
        int pos = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, result, pos, part.length);
            pos += part.length;
        }
        return result;
    }
}
