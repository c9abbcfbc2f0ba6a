/*
 * Computes Base64 text digests of UTF-8 strings with a chosen MessageDigest algorithm, and builds
 * random digit or alphanumeric strings with SecureRandom. An empty name or "SHA512" becomes
 * "SHA-512". An algorithm that cannot be found leaves the digest unset, and ComputeHash then falls
 * back to SHA-512.
 */
package ralvono.security.api.cryptography;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.apache.commons.codec.binary.Base64;

public class CryptographicHash {

	private MessageDigest alg = null;
	
	public CryptographicHash(String algorithm) {
		
		if("".equals(algorithm) || "SHA512".equals(algorithm)) {
			algorithm="SHA-512";
		}
		
		try {
			alg=MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	public static CryptographicHash Create(String algorithm) {
		if("".equals(algorithm) || "SHA512".equals(algorithm)) {
			algorithm="SHA-512";
		}
		return new CryptographicHash(algorithm);
	}

	public String ComputeHash(String data) {
		
		try {
			if(alg==null) {
				alg=MessageDigest.getInstance("SHA-512");
			}
			alg.update(data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		// digest() also resets the digest, so the same instance can hash another string
		// afterwards.
		byte[] bin = alg.digest();
		
		Base64 base = new Base64(100000);	
		return base.encodeToString(bin).trim();
		
	}

    public static void main(String[] args)
    {
        String data="8ca3299b-1400-4020-835c-0f8092fe95fgale123";
        CryptographicHash hashAlg = CryptographicHash.Create("SHA512");
        String resu= hashAlg.ComputeHash(data);
        System.out.println(resu);
    }
	/**
	 * Returns length decimal digits, each from nextInt(10), so length 4 gives something like
	 * "0392"; zero or a negative length gives "".
	 */
	public static String randomSecure(int length) {
		SecureRandom random=null;
		try {
			random=new SecureRandom();
		} catch (Exception ex) {
			return "";
		}
		String s="";
		for(int i=0;i<length;i++) {
			s+=String.valueOf(random.nextInt(10));
		}
		return s;
	}
	/**
	 * Each character is drawn uniformly from the 62 characters of AB.
	 */
	public static String randomSecureAlphanumeric(int len)	{
        final String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        SecureRandom random=null;
		try {
			random = new SecureRandom();
		} catch (Exception e) {
			return "";
		}
        StringBuilder sb = new StringBuilder( len );
        for ( int i = 0; i < len; i++ )
           sb.append( AB.charAt( random.nextInt(AB.length()) ) );
        return sb.toString();
	}
}
