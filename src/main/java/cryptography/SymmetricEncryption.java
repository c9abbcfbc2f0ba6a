/*
 * Encrypts and decrypts bytes, strings and whole files with one block cipher in CBC mode with
 * PKCS5 padding, using a key and IV held by the instance. The constructor makes a random 128-bit
 * key and a random IV sized to the cipher block. getKey and getIV export them as Base64 so a
 * second instance can load them through setKey and setIV. The file and string methods all run
 * through encrypt and decrypt, which re-initialise the cipher on each call and record failure in
 * errCode and errDescription instead of throwing.
 */
package cryptography;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;

@SuppressWarnings("deprecation")

public class SymmetricEncryption {
	private Cipher symAlg;
	  private SecretKeySpec key;
	  private byte[] keyBytes;
	  private IvParameterSpec iv;
	  private byte[] ivBytes;
	  private int errCode;
	  private String errDescription;
	  private String alg;
	  
	
	/**
	 * An empty name becomes "AES", giving the transformation "AES/CBC/PKCS5Padding". A failure
	 * here is only printed and leaves the fields unset.
	 */
	public SymmetricEncryption(String algorithm) {
		if ("".equals(algorithm)) {
		algorithm = "AES";
		}
		alg = algorithm;
		try {
			symAlg= Cipher.getInstance(algorithm+"/CBC/PKCS5Padding");
			KeyGenerator kgen = KeyGenerator.getInstance(algorithm);
			kgen.init(128);
			SecretKey skey = kgen.generateKey();
			keyBytes = skey.getEncoded();
			key = new SecretKeySpec(keyBytes, algorithm);
			// CBC needs an IV one block long, which is 16 bytes for AES.
			ivBytes = new byte[symAlg.getBlockSize()];
			new SecureRandom().nextBytes(ivBytes);
			iv = new IvParameterSpec(ivBytes);
			symAlg.init(Cipher.ENCRYPT_MODE, key, iv);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}
	}


	public String getKey() {
		Base64 base = new Base64(100000);
		return base.encodeToString(keyBytes).trim();
	}
	
	/**
	 * keyBytes and key are replaced before init runs, so a key of a length the cipher rejects
	 * stays in place even though the error is only printed.
	 */
	public void setKey(String value) {
		try {
			keyBytes = Base64.decodeBase64(value);
			key = new SecretKeySpec(keyBytes, alg);
			symAlg.init(Cipher.ENCRYPT_MODE, key, iv);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}
	}
	
	public String getIV() {
		Base64 base = new Base64(100000);
		return base.encodeToString(ivBytes).trim();
	}
	
	public void setIV(String value) {
		try {
			ivBytes = Base64.decodeBase64(value);
			iv = new IvParameterSpec(ivBytes);
			symAlg.init(Cipher.ENCRYPT_MODE, key, iv);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}
	}
	
	public int getErrorCode() {
	  return errCode;
	}
	
	public String getErrorDescription() {
	   return errDescription;
	}
	
	/**
	 * Reports bytes, not bits: the default 128-bit key gives 16.
	 */
	public int getKeySize() {
		return key.getEncoded().length;
	}
	
	/**
	 * value is in bits, so 256 gives a 32-byte key. The cipher is not re-initialised here; encrypt
	 * and decrypt pick the new key up on their next call. An unknown algorithm leaves the old key
	 * unchanged.
	 */
	public void setKeySize(int value) {
		KeyGenerator keyGen = null;
		try {
			keyGen = KeyGenerator.getInstance(alg);
			keyGen.init(value);
			keyBytes = keyGen.generateKey().getEncoded();
			key = new SecretKeySpec(keyBytes, alg);
		} catch (NoSuchAlgorithmException e) {
		}
	}
	
	/**
	 * Holds one entry, "[X,n]", where n is the largest key length the runtime allows for the
	 * algorithm.
	 */
	public List<String> getLegalKeySizes() {
		List<String> lks = new Vector<String>();
		try {
			lks.add("[X,"+Integer.toString(Cipher.getMaxAllowedKeyLength(alg))+"]");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		 return lks;
	}
	
	public int getBlockSize() {
		return symAlg.getBlockSize();
	}
	
	public void setBlockSize(int value) {
		
	}
	
	public List<String> getLegalBlockSizes() {
		List<String> lks = new Vector<String>();
		return lks;
	}
	
	public static SymmetricEncryption Create(String algorithm) {
		return new SymmetricEncryption(algorithm);
	}
	

	/**
	 * The whole file is read into memory, so anything over Integer.MAX_VALUE bytes is rejected.
	 * The output file is opened before that check, so it is created or truncated even when reading
	 * fails.
	 */
	public void EncryptFile(String inName, String outName) throws IOException  {
		File file = new File(inName);
		long length = file.length();
		FileInputStream fin = new FileInputStream(inName);
		FileOutputStream fout = new FileOutputStream(outName);
		try {
			if (length > Integer.MAX_VALUE) {
					throw new IOException("File "+file.getName()+" is too large");
			}
		
			byte[] bytes = new byte [(int)length];
			int offset = 0;
			int numRead = 0;
			// read returns -1 at end of file, which ends the loop early; the check below then
			// reports a short read.
			while (offset < bytes.length
					&& (numRead=fin.read(bytes, offset, bytes.length-offset)) >= 0) {
					offset += numRead;
			}
		
			if (offset < bytes.length) {
				throw new IOException("Could not completely read file "+file.getName());
			}
		
			byte[] foutByte = encrypt(bytes);
		
			fout.write(foutByte);
		} finally {
			fout.close();
			fin.close();
		}
	}
	
	/**
	 * The result is Base64 of the ciphertext. For example, 5 bytes of text pad to one 16-byte AES
	 * block, which gives 24 characters. It returns null when encryption fails.
	 */
	public String EncryptString(String inStr) {

		byte[] sIn = null;
		try {
			sIn = inStr.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		byte[] sOut = encrypt(sIn);
		if (sOut == null) {
			return null;
		}

		Base64 base = new Base64(100000);
		return base.encodeToString(sOut).trim();
	}
	
	/**
	 * Calling init on every call resets the cipher to encrypt mode after any earlier decrypt. It
	 * also reuses the same key and IV each time.
	 */
	private byte[] encrypt(byte[] sIn) {
		
		byte[] sOut;
		errCode = 0;
	    errDescription = "";
	    
		try {
			symAlg.init(Cipher.ENCRYPT_MODE, key, iv);
			sOut = symAlg.doFinal(sIn);
		} catch (Exception e) {
			sOut = null;
			errCode = 1;
	    	errDescription = e.getMessage();
		}

		return sOut;
	}
	
	public void DecryptFile(String inName, String outName) throws IOException {
		File file = new File(inName);
		long length = file.length();
		FileInputStream fin = new FileInputStream(inName);
		FileOutputStream fout = new FileOutputStream(outName);
		try {
			if (length > Integer.MAX_VALUE) {
					throw new IOException("File "+file.getName()+" is too large");
			}
		
			byte[] bytes = new byte [(int)length];
			int offset = 0;
			int numRead = 0;
			while (offset < bytes.length
					&& (numRead=fin.read(bytes, offset, bytes.length-offset)) >= 0) {
					offset += numRead;
			}
			if (offset < bytes.length) {
				throw new IOException("Could not completely read file "+file.getName());
			}
		
			byte[] foutByte = decrypt(bytes);
			fout.write(foutByte);
		} finally {
			fout.close();
			fin.close();
		}

	}
	
	/**
	 * The input must be Base64 output from an instance with the same key and IV. On failure
	 * decrypt returns null, and newStringUtf8 then returns null too.
	 */
	public String DecryptString(String inStr) {
		
		// EncryptString devuelve el texto cifrado en base 64
		Base64 base = new Base64(100000);
		byte[] sIn = base.decode(inStr);
		
		byte[] sOut = decrypt(sIn);

		return StringUtils.newStringUtf8(sOut);
	}
	
	private byte[] decrypt(byte[] sIn) {
		
		byte[] sOut;
		
		errCode = 0;
	    errDescription = "";
	    
		// A wrong key or IV usually shows up as a padding error from doFinal, which sets errCode
		// to 1 and copies its message.
		try {
			symAlg.init(Cipher.DECRYPT_MODE, key, iv);
			sOut = symAlg.doFinal(sIn);
		} catch (Exception e) {
			sOut = null;
			errCode = 1;
	    	errDescription = e.getMessage();
		}

		return sOut;
	}
	
	
}
