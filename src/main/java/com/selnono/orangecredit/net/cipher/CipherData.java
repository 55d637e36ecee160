/*
 * Holds a key, an IV and data as raw byte arrays, with no checks.
 */
package com.selnono.orangecredit.net.cipher;

public class CipherData {
    public byte[] key;
    public byte[] iv;
    public byte[] data;
}
