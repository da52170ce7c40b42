package com.selmenex.livenesscheck.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the values the SDK stores (licence time, error count): AES-128/CBC with a random
 * IV, the key derived from a key string by SHA-256, the result as Base64 of IV + cipher text.
 * The SDK stores a value as "key:cipher" with a key from generateKey().
 */
public class CryptoUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A fresh random key string of 32 hex digits. */
    public static String generateKey() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    public static String encryptWithKey(String key, String plain) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text, or null when the cipher text was not made with this key. */
    public static String decryptWithKey(String key, String cipherText) {
        try {
            byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
            byte[] iv = new byte[16];
            System.arraycopy(in, 0, iv, 0, 16);
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(in, 16, in.length - 16);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** "key:cipher" under a fresh key. */
    public static String encrypt(String plain) {
        String key = generateKey();
        return key + ":" + encryptWithKey(key, plain);
    }

    /** Reads back a value of encrypt(); null when it is not one. */
    public static String decrypt(String stored) {
        int colon = stored.indexOf(':');
        return colon < 0 ? null : decryptWithKey(stored.substring(0, colon), stored.substring(colon + 1));
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
