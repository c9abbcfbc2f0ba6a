/*
 * Computes a Base64 digest of UTF-8 text with a JDK MessageDigest chosen by name. Create and the
 * constructor both map an empty name or "SHA512" to "SHA-512", and ComputeHash falls back to
 * SHA-512 when no digest could be loaded.
 */
package cryptography;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Base64;

public class CryptographicHash {
	
	private MessageDigest alg = null;

	public CryptographicHash(String algorithm) {
		// Other names pass unchanged; an unknown one leaves alg null and the exception is only
		// printed.
		if ("".equals(algorithm) || "SHA512".equals(algorithm)) {
			algorithm = "SHA-512";
		}
		try {
			alg = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	public static CryptographicHash  Create(String algorithm) {
		if ("".equals(algorithm) || "SHA512".equals(algorithm)) {
			algorithm = "SHA-512";
		}
		return new CryptographicHash(algorithm);
	}
	
	public String ComputeHash(String data) {
		
		try {
			if(alg==null){
				alg = MessageDigest.getInstance("SHA-512");
			}
			alg.update(data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// digest() resets the instance, so each ComputeHash call hashes its own string alone.
		byte[] bin = alg.digest();
		
		// A SHA-512 digest is 64 bytes, which is 88 Base64 characters and fits on one line; trim
		// strips any trailing line separator.
		Base64 base = new Base64(100000);
		return base.encodeToString(bin).trim();

	}

	public static void main(String[] args) {
		
		String data = "00000000-0000-0000-0000-000000000000password";
		CryptographicHash hashAlg = CryptographicHash.Create("SHA512");
		String resu = hashAlg.ComputeHash(data);
		System.out.println(resu);
	}

}
