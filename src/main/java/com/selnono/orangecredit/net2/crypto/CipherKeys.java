/*
 * Holds the digest, key and IV bytes returned by CryptoUtils.generateKeys for one request.
 */
package com.selnono.orangecredit.net2.crypto;

/**
 * 密钥集合
 */
public class CipherKeys {
    public byte[] digestBytes;
    public byte[] keyBytes;
    public byte[] ivBytes;
}
