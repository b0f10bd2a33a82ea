/*
 * Decrypts a Base64 string with AES in CBC mode with PKCS5 padding, using the given key and IV. It
 * returns the UTF-8 plaintext, or null when any step fails.
 */
package com.renrovo.playback.bootstrap;

import android.util.Base64;

import com.renrovo.core.interfaces.IDecryptionAES;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;



public class DecryptAES implements IDecryptionAES {

    public DecryptAES() {
    }

    @Override
    public String decryptWithAES(String content, byte[] encryptionKey, byte[] encryptionIV) {

        // Empty content or a missing key or IV yields null before any decoding.
        if (content.equals("") || encryptionIV == null || encryptionKey == null) {
            return null;
        }

        byte[] byteContent = null;

        try {
            byteContent = Base64.decode(content, Base64.DEFAULT);
        } 
        catch (Exception e) {
            return null;
        }

        String decrypted = null;

        // Only 16-byte keys, that is AES-128, are tried; any other length returns null.
        if (encryptionKey.length == 16) {
            try {
                SecretKeySpec skeySpec = new SecretKeySpec(encryptionKey, "AES");

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

                // A wrong IV length, a wrong key or bad padding throws here or in doFinal, and the
                // outer catch leaves decrypted null.
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(encryptionIV));

                byte[] encryptedByte = cipher.doFinal(byteContent);

                try {
                    decrypted = new String(encryptedByte, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
            } catch (Exception e) {
            }
        }
        return decrypted;
    }
}
