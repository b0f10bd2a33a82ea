package com.renrovo.playback.bootstrap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs and encrypts DIVA settings the way SignatureCheck and EncryptionSection read them, with the keys
 * GeneratorKeys derives from the master key. To re-sign a settings file after editing it:
 *   java -cp target/classes:target/test-classes com.renrovo.playback.bootstrap.SettingsSigner FILE [master key]
 * To make an encrypted block of some settings text: ... SettingsSigner -e 'TEXT' [master key]
 */
public class SettingsSigner {

	/**
	 * The stub settings are signed and encrypted with this key, and the app hands the same key to
	 * the player.
	 */
	public static final String MASTER_KEY = "hulk-thor";

	/** the content without its signature, followed by a new one */
	public static String sign(String content, String masterKey) throws Exception {
		// Only the last signature tag is cut, so signing again replaces it. Everything before that
		// tag is what gets signed.
		int tag = content.lastIndexOf("<!--DivaS:");
		String signed = tag == -1 ? content : content.substring(0, tag);
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(new GeneratorKeys().byteKeySignature(masterKey), "HmacSHA1"));
		// HMAC-SHA1 covers the UTF-8 bytes before the tag. The tag and its trailing newline are
		// not signed.
		return signed + "<!--DivaS:" + Base64.getEncoder().encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8))) + "-->\n";
	}

	/** the text as an encrypted block */
	public static String encrypt(String text, String masterKey) throws Exception {
		GeneratorKeys keys = new GeneratorKeys();
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// Both the key and the IV come from the master key, so the same text always gives the same
		// block.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keys.byteSalt(masterKey), "AES"), new IvParameterSpec(keys.byteInitialVector(masterKey)));
		return "<!--DivaE:" + Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) + "-->";
	}

	public static void main(String[] args) throws Exception {
		// The last argument is taken as the key only when it is one more than the command needs (a
		// third with -e, a second otherwise). With no arguments at all this throws.
		String key = args.length > (args[0].equals("-e") ? 2 : 1) ? args[args.length - 1] : MASTER_KEY;
		if (args[0].equals("-e")) {
			System.out.println(encrypt(args[1], key));
			return;
		}
		File file = new File(args[0]);
		Files.write(file.toPath(), sign(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), key).getBytes(StandardCharsets.UTF_8));
	}
}
