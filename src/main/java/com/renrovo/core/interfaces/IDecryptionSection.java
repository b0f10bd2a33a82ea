/*
 * Checks one line against a decryption key and returns a string.
 */
package com.renrovo.core.interfaces;

public interface IDecryptionSection {
	String checkDecryptedSection(String line, String decryptionKey);
}
