/*
 * Wraps SharedPreferences as named string stores. getStore gives plain values; getSecureStore
 * gives a subclass with the same API that encrypts on put and decrypts on get. Plain and secure
 * stores of one name use different files, so their entries never mix. All secure stores share one
 * AES-256 key, kept as base64 in its own preferences file and created by the first getSecureStore
 * call.
 */
package com.selnono.orangecredit.third.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Named string stores, each kept in its own SharedPreferences file. The secure store keeps every
 * value AES-GCM encrypted with a key made for this installation.
 */
public class CacheStore {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    protected final SharedPreferences prefs;

    protected CacheStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static CacheStore getStore(Context context, String name) {
        // Each call makes a new wrapper, but the context returns the same SharedPreferences
        // instance for a file name, so wrappers of one name see each other's writes.
        return new CacheStore(context.getSharedPreferences("cache_store_" + name, Context.MODE_PRIVATE));
    }

    /**
     * Synchronized so that two first calls cannot each generate and store a different key; the
     * second caller reads the key the first one committed.
     */
    public static synchronized CacheStore getSecureStore(Context context, String name) {
        return new SecureCacheStore(context.getSharedPreferences("secure_cache_store_" + name, Context.MODE_PRIVATE),
                SecureCacheStore.loadKey(context));
    }

    /**
     * @return the stored value, or null if there is none
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and the disk in the background, so a getString right after
        // sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void clear() {
        // On a secure store this removes the values only; the key lives in another file and stays.
        prefs.edit().clear().apply();
    }

    private static class SecureCacheStore extends CacheStore {

        private static final String KEY_FILE = "secure_cache_store_key";
        private static final String KEY_NAME = "aes_key";
        private static final String TRANSFORMATION = "AES/GCM/NoPadding";
        /**
         * 12 bytes is the usual GCM nonce size, and the 128-bit tag is appended to the ciphertext
         * by the cipher. Each stored value is laid out as iv, then ciphertext, then tag.
         */
        private static final int IV_LENGTH = 12;
        private static final int TAG_BITS = 128;

        private final SecretKey secretKey;
        private final SecureRandom random = new SecureRandom();

        SecureCacheStore(SharedPreferences prefs, SecretKey secretKey) {
            super(prefs);
            this.secretKey = secretKey;
        }

        /**
         * The AES key of this installation, made on first use.
         */
        static SecretKey loadKey(Context context) {
            SharedPreferences keyPrefs = context.getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
            String encoded = keyPrefs.getString(KEY_NAME, null);
            // An existing key is always reused; a new one is made only when none is stored.
            if (encoded != null) {
                return new SecretKeySpec(Base64.decode(encoded, Base64.NO_WRAP), "AES");
            }
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                SecretKey key = generator.generateKey();
                // commit writes synchronously, so the key is on disk before any value is encrypted
                // under it.
                keyPrefs.edit().putString(KEY_NAME, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
                return key;
            } catch (GeneralSecurityException e) {
                // Wrapped as unchecked because callers of getSecureStore do not handle it.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String getString(String key) {
            String stored = super.getString(key);
            if (stored == null) {
                return null;
            }
            try {
                byte[] data = Base64.decode(stored, Base64.NO_WRAP);
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                // The first 12 bytes are the iv; doFinal decrypts the rest, ciphertext and tag,
                // and fails if the tag does not match.
                cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
                return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), UTF_8);
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                // unreadable (e.g. written under another key): treated as absent
                return null;
            }
        }

        @Override
        public void putString(String key, String value) {
            try {
                byte[] iv = new byte[IV_LENGTH];
                // A fresh random iv for every write, since GCM must not reuse an iv under the same
                // key.
                random.nextBytes(iv);
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(TAG_BITS, iv));
                // A null value is not accepted: getBytes throws NullPointerException.
                byte[] encrypted = cipher.doFinal(value.getBytes(UTF_8));
                // e.g. a 5-byte value encrypts to 5 + 16 tag = 21 bytes, 33 with the iv, 44 base64
                // characters.
                byte[] data = new byte[IV_LENGTH + encrypted.length];
                System.arraycopy(iv, 0, data, 0, IV_LENGTH);
                System.arraycopy(encrypted, 0, data, IV_LENGTH, encrypted.length);
                super.putString(key, Base64.encodeToString(data, Base64.NO_WRAP));
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
