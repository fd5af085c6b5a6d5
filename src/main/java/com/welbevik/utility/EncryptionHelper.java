package com.welbevik.utility;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts card data with the public key the server sends (an X.509 RSA key in Base64).
 */
public class EncryptionHelper {

    /**
     * RSA/ECB/PKCS1Padding; the result is Base64 without line breaks. A bad key throws an
     * unchecked exception, which reaches the caller.
     */
    public static String enCryptStringWithPublicKey(String publicKey, String plainText) {
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 padding takes 11 bytes, so a 2048-bit key fits at most 245 bytes of
            // UTF-8. More throws IllegalBlockSizeException, which becomes the
            // IllegalStateException below.
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // Random padding makes the output differ on every call for the same input.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Encryption failed", e);
        }
    }
}
