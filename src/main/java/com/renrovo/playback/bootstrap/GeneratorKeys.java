/*
 * Derives key material from a master key string by hashing it with SHA-256 and slicing the 32-byte
 * digest. The hex methods cut the 64-character lowercase hex form, and the byte methods cut the
 * raw digest. Every call with a non-null key rehashes and overwrites the shared fields hash and
 * keyHashed, so each result depends on the most recent call's input.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.core.interfaces.IGeneratorKeys;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

public class GeneratorKeys implements IGeneratorKeys {
	
	String keyHashed = "";
	byte [] hash;
	
	private String hashMasterKey(String key) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
	        hash = md.digest(key.getBytes("UTF-8"));
	        // Signum 1 makes the digest read as a non-negative number. The 64-digit zero-padded
	        // format then keeps leading zero bytes, so a digest starting 0x0a gives "0a..." rather
	        // than "a...".
	        BigInteger number = new BigInteger(1, hash);
	        // COMMENTO PER AVERE STRINGHE IN ESADECIMALI--> HexString
	        keyHashed = String.format("%064x", number);
	        return keyHashed;
		} catch(Exception e) {
			throw new RuntimeException();
		}
	}
	
	@Override
	public String hexKeySignature(String master_key) {
			if (master_key == null) {
				// A null key skips hashing and returns keyHashed as the previous call left it.
				return keyHashed;
			} else {
				hashMasterKey(master_key);
		        // 40 hex characters equal the first 20 digest bytes, the same span
		        // byteKeySignature returns.
		        return keyHashed.substring(0, 40);
			}
    }
	
	@Override
	public String hexSalt(String master_key) {
		if (master_key == null) {
			return keyHashed;
		} else {
			hashMasterKey(master_key);
	        return keyHashed.substring(0, 32);
		}
	}

	@Override
	public String hexInitialVector(String master_key) {
		if (master_key == null) {
			return keyHashed;
		} else {
			hashMasterKey(master_key);
	        // Hex characters 32 to 63 equal digest bytes 16 to 31, the same span byteInitialVector
	        // returns.
	        return keyHashed.substring(32, 64);
		}
	}

	@Override
	public byte [] byteKeySignature(String master_key) {
		if (master_key == null) {
			return null;
		} else {
			hashMasterKey(master_key);
	        return Arrays.copyOfRange(hash, 0, 20);
		}
	}
	
	@Override
	public byte [] byteSalt(String master_key) {
		if (master_key == null) {
			return null;
		} else {
			hashMasterKey(master_key);
	        return Arrays.copyOfRange(hash, 0, 16);
		}
	}
	
	@Override
	public byte [] byteInitialVector(String master_key) {
		if (master_key == null) {
			return null;
		} else {
			hashMasterKey(master_key);
	        return Arrays.copyOfRange(hash, 16, 32);
		}
	}
	
	/**
	 * Packs two hex characters per byte, high nibble first, so "1f" gives 0x1F. An odd-length
	 * string throws StringIndexOutOfBoundsException when charAt(i+1) runs past the end.
	 */
	public byte[] hexStringToByteArray(String s) {
	    int len = s.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                             + Character.digit(s.charAt(i+1), 16));
	    }
	    return data;
	}
	
}
