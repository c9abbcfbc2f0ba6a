/*
 * Static helpers that find X.509 certificates in JKS keystore files, validate them, hash text, and
 * sign or verify text. A certificate comes either from any keystore path, which also caches the
 * private key when a password is given, or from the file "<store>.keystore" in the working
 * directory. Validation checks a one-certificate path against the trusted entries of
 * Root.keystore. Signing and verification are handed to the PKCS7 or PKCS1 signer classes.
 * Failures are reported through the shared static ErrMsg and a plain return value (null, "" or
 * false) instead of an exception.
 */
package ralvono.security.api.cryptography;

import ralvono.security.api.cryptography.standards.PKCS1Signature;
import ralvono.security.api.cryptography.standards.PKCS7Signature;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

public class CryptoUtils {
	
	/**
	 * One last-error text shared by all callers. It is written on failure, and after Sign or
	 * VerifySignature it is copied from the signer, so it can still hold an older message after a
	 * call that succeeded.
	 */
	private static String ErrMsg; 	
	// Claves privadas de los certificados leídos de un archivo con su clave
	private static Map<X509Certificate, PrivateKey> PrivateKeys = new HashMap<X509Certificate, PrivateKey>();
	
	public static String getErrorMessage() { return ErrMsg; }
	public static void setErrorMessage(String value) { ErrMsg = value; }
	
	/**
	 * Returns null unless GetCertificateFromFile was called earlier with a password for an equal
	 * certificate; X509Certificate equality compares the encoded form, so reloading the same file
	 * finds the same entry.
	 */
	public static PrivateKey GetPrivateKey(X509Certificate certificate) { return PrivateKeys.get(certificate); }
	
	public static StoreLocation GetStoreLocation(String store) {
		return StoreLocation.GetStoreLocation(store);
	}
	
	public static StoreName GetStoreName(String storename) {
		return StoreName.GetStoreName(storename);
	} 
	
	public static X509Certificate GetCertificateFromFile(String fileName) {
		return GetCertificateFromFile( fileName, null);
	}
	
	/**
	 * Returns the certificate of the first alias the keystore enumerates, so a store with several
	 * entries gives whichever comes first. The same password opens the store and recovers the key.
	 * Any checked exception is printed and the result is null.
	 */
	public static X509Certificate GetCertificateFromFile(String fileName, String password) {
		try {
			
			FileInputStream fis = new FileInputStream(fileName);
			//on charge le Keystore
			KeyStore ks = KeyStore.getInstance("JKS");
			//pwd pour le keystore
			char[] passwordChar = null;
			if(password!=null) passwordChar=password.toCharArray();
			//on charge nos certificats de confiance dans le Keystore
			try {
				ks.load(fis, passwordChar);
			} finally {
				fis.close();
			}
			String alias = ks.aliases().nextElement();
			X509Certificate cert = (X509Certificate) ks.getCertificate(alias);
			if(passwordChar!=null) PrivateKeys.put(cert, (PrivateKey) ks.getKey(alias, passwordChar));
			return cert;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static X509Certificate FindCertificate(String subjectName) {
		return FindCertificate( subjectName, StoreName.MY.getName(), StoreLocation.LOCALMACHINE.getName(), true);
	}
	public static X509Certificate FindCertificate(String subjectName, String storeName, String storeLocation,boolean validOnly) {
		try {
			// Unknown or null store names map to MY, so storeName "Foo" opens "My.keystore"
			// relative to the working directory.
			String keystoreFilename = GetStoreName(storeName).getName()+".keystore";
			//on récupère un flux en lecture vers notre keystore JKS
			FileInputStream fIn = new FileInputStream(keystoreFilename);
			//on charge le Keystore
			KeyStore keystore = KeyStore.getInstance("JKS");
			//on charge nos certificats de confiance dans le Keystore
			try {
				// With a null password the store's integrity is not checked, but its certificates
				// can still be read.
				keystore.load(fIn,null);
			} finally {
				fIn.close();
			}
			
			// subjectName is used as the keystore alias; an absent alias gives null.
			return (X509Certificate)keystore.getCertificate(subjectName);
			
		} catch (KeyStoreException e1) {
			
			e1.printStackTrace();
			
		} catch (NoSuchAlgorithmException e) {
			
			e.printStackTrace();
		
		} catch (CertificateException e) {
			
			e.printStackTrace();
		
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Returns true only when the certificate is inside its validity period and its path validates;
	 * checkValidity throws for an expired or not-yet-valid certificate, which lands in the outer
	 * catch.
	 */
	public static boolean VerifyCertificate(X509Certificate certificate) {
		try {
			// verify if the certificate is still in its temporal validity
			certificate.checkValidity();
			
			boolean validates = true;
			/* Construction de la chaine de certification */
			
			try {
		
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
	
				List<X509Certificate> mylist = new ArrayList<X509Certificate>();
	
				mylist.add(certificate);
	
				CertPath cp = cf.generateCertPath(mylist);
	
				// Los certificados de confianza son los del almacén Root (Root.keystore)
				FileInputStream fIn = new FileInputStream(StoreName.ROOT.getName()+".keystore");
				KeyStore roots = KeyStore.getInstance("JKS");
				try {
					roots.load(fIn, null);
				} finally {
					fIn.close();
				}
	
				// Each trusted-certificate entry of Root.keystore becomes a trust anchor; a Root
				// store with none makes this constructor throw, which becomes false.
				PKIXParameters params = new PKIXParameters(roots);
				
				/* Désactive la vérification des CRL */
				params.setRevocationEnabled(false);
	
				CertPathValidator cpv = CertPathValidator.getInstance("PKIX");
	
				cpv.validate(cp, params);
	
			} catch (Exception ex) {
				validates = false;
				ErrMsg = ex.getMessage();
			}
	
			if (validates)
				return true;
			else
			{
				return false;
			}
		}
		catch (Exception ex)
		{
			ErrMsg = ex.getMessage();
			return false;
		}
	}

	public static String GetDigestValue(String text, String hashAlgorithm) {
		// A null or empty name defaults to SHA1; an unknown name is reported through ErrMsg and
		// gives "".
		hashAlgorithm=(hashAlgorithm==null || hashAlgorithm.isEmpty())? "SHA1" : hashAlgorithm;
		try {
			byte[] data = text.getBytes("UTF-8");
			MessageDigest md = MessageDigest.getInstance(hashAlgorithm);
			byte[] hash = md.digest(data);
			// A line length of 100000 keeps any digest on one line; trim removes any trailing line
			// separator the encoder appends.
			Base64 base = new Base64(100000);
			return base.encodeToString(hash).trim();
		} catch (Exception ex) {
			ErrMsg = ex.getMessage();
			return "";
		}
	}

	/**
	 * Only the exact string "PKCS7" picks the PKCS7 signer, which receives detached; any other
	 * format, including null, uses PKCS1 and does not use detached.
	 */
	public static String Sign(String text, X509Certificate certificate, String format , boolean detached) {
		try {
			String res="";
			if ("PKCS7".equals(format)) {
				PKCS7Signature pcl=new PKCS7Signature();
				pcl.setCertificate(certificate);
				pcl.setDetached(detached);
				res=pcl.Sign(text);
				ErrMsg = pcl.getErrorMessage();
			}
			else {
				PKCS1Signature pcl=new PKCS1Signature();
				pcl.setCertificate(certificate);
				res=pcl.Sign(text);
				ErrMsg = pcl.getErrorMessage();
			}
			return res;
		} catch (Exception ex) {
			ErrMsg = ex.getMessage();
			return "";
		}
	}
	
	/**
	 * Dispatches like Sign, so the signature must have been made with the same format and, for
	 * PKCS7, the same detached setting.
	 */
	public static boolean VerifySignature(String signature,String text, X509Certificate certificate, 
			String format , boolean detached) {
		try {
			boolean res;
			if ("PKCS7".equals(format)) {
				PKCS7Signature pcl=new PKCS7Signature();
				pcl.setCertificate(certificate);
				pcl.setDetached(detached);
				res=pcl.VerifySignature(signature,text);
				ErrMsg = pcl.getErrorMessage();
			}
			else {
				PKCS1Signature pcl=new PKCS1Signature();
				pcl.setCertificate(certificate);
				res=pcl.VerifySignature(signature,text);
				ErrMsg = pcl.getErrorMessage();
			}
			return res;
		} catch (Exception ex) {
			ErrMsg = ex.getMessage();
			return false;
		}
	}
	
}
