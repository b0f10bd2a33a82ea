/*
 * Checks that content carries a matching HMAC-SHA1 signature embedded between a start tag and an
 * end tag. checkSignature takes the text between the tags as the expected value, derives key bytes
 * from the master key through the injected key generator, computes the HMAC over the part the
 * content finder returns for the start tag, and compares the two Base64 strings.
 */
package com.renrovo.playback.bootstrap;

import android.util.Base64;
import android.util.Log;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IFinderContent;
import com.renrovo.core.interfaces.IGeneratorKeys;
import com.renrovo.core.interfaces.ISignatureCheck;

import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

//HashMessageAuthenticationCode

public class SignatureCheck implements ISignatureCheck {
	
	private static final String algo_HMAC = "HmacSHA1";
	private static final String startTag = "<!--DivaS:";
	private static final String endTag = "-->";
	
	/**
	 * Overwritten by each checkSignature call with the signature found in that call's content.
	 */
	private String signature = "";
	
	@IInjector.Inject
	private IGeneratorKeys generatorKeys;

	@IInjector.Inject
	private IFinderContent finderContent;
	
	
	@Override
	public boolean checkSignature(String content, String masterKey) {
		
		String resultContent = "";
		
		signature = finderContent.findBetweenTags(startTag, endTag, content);
		
		// If the HMAC cannot be computed, the error is only logged and resultContent keeps its
		// initial value for the comparison below.
		try {
			resultContent = encodeContentWithHMAC(generatorKeys.byteKeySignature(masterKey), finderContent.findContent(startTag, content));
		} catch (SignatureException e) {
			Log.e("Signature", "Exception to extract signature from tags");
			e.printStackTrace();
		}
		
		return resultContent.equals(signature);
	}
	
	@SuppressWarnings("deprecation")
	private String encodeContentWithHMAC(byte[] key, String content) throws SignatureException {
		
		  String result = "";
		  
		  try {
		    // get an hmac_sha1 key from the raw key bytes
		    SecretKeySpec signingKey = new SecretKeySpec(key, algo_HMAC);

		    // get an hmac_sha1 Mac instance and initialize with the signing key
		    Mac mac = Mac.getInstance(algo_HMAC);
		    mac.init(signingKey);
		    
		    // compute the hmac on input data bytes
		    byte[] rawHmac = mac.doFinal(content.getBytes("UTF-8"));

		    // base64-encode the hmac
		    result = Base64.encodeToString(rawHmac, Base64.DEFAULT);
		    // Base64.DEFAULT wraps its output with line breaks, so they are stripped to give a
		    // single-line value that can be compared with the tag text.
		    result = result.replace("\n", "");
		    
		  } catch (Exception e) {
		    // Any failure, such as an unknown algorithm or an unusable key, is rethrown as
		    // SignatureException, which checkSignature catches.
		    throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
		  }
		  
		  return result;
		}
	
}
