/*
 * Decrypts text with AES from a keySignature byte array and an iv byte array.
 */
package com.renrovo.core.interfaces;

public interface IDecryptionAES {
    String decryptWithAES(String textToDecrypt, byte[] keySignature, byte[] iv);
}
