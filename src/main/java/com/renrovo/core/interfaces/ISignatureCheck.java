/*
 * Checks an encrypted section against a signature string and returns a boolean.
 */
package com.renrovo.core.interfaces;

public interface ISignatureCheck {
    boolean checkSignature(String sectionEncrypted, String signature);
}
