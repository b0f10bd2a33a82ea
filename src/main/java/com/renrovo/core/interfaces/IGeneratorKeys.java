/*
 * Derives a salt, an initial vector and a key signature from one hex-encoded encrypted string,
 * each as raw bytes or as a hex string.
 */
package com.renrovo.core.interfaces;

public interface IGeneratorKeys {
    byte[] byteSalt(String hexEncrypted);
    byte[] byteInitialVector(String hexEncrypted);
    byte[] byteKeySignature(String hexEncrypted);
    String hexSalt(String hexEncrypted);
    String hexInitialVector(String hexEncrypted);
    String hexKeySignature(String hexEncrypted);
}
