/*
 * Encrypts with CryptoUtils, using keys from a new generateKeys call on every invocation; any
 * exception from either call reaches the caller.
 */
package com.selnono.orangecredit.engine.helper;

import com.selnono.orangecredit.net2.crypto.CryptoUtils;

/**
 * Encrypts a string for a web page the same way a request payload is encrypted, so the server
 * can read it.
 */
public class CryptoHelper {

    public static String encrypt(String plain) throws Exception {
        return CryptoUtils.encrypt(plain, CryptoUtils.generateKeys());
    }
}
