/*
 * Runs a console walkthrough of the API on one text: a digest, a SHA512 hash and an AES round
 * trip, then a keystore certificate, its check, and PKCS1 and detached PKCS7 signatures with
 * verification.
 */
import java.security.cert.X509Certificate;

import ralvono.security.api.cryptography.CryptoUtils;
import ralvono.security.api.cryptography.CryptographicHash;
import ralvono.security.api.cryptography.SymmetricEncryption;

// Ejemplo: java -cp "target/classes:target/dependency/*" example/Example.java <keystore> <clave> <texto>
public class Example {

	public static void main(String[] args) {
		// Expects keystore path, password and text in that order; fewer than three arguments
		// throws ArrayIndexOutOfBoundsException.
		String keystore = args[0], password = args[1], text = args[2];
		System.out.println("GetDigestValue: " + CryptoUtils.GetDigestValue(text, ""));
		System.out.println("ComputeHash SHA512: " + CryptographicHash.Create("SHA512").ComputeHash(text));
		SymmetricEncryption aes = SymmetricEncryption.Create("AES");
		String encrypted = aes.EncryptString(text);
		System.out.println("EncryptString AES: " + encrypted);
		// Decrypting with the same instance reuses the key and IV that encrypted the text.
		System.out.println("DecryptString AES: " + aes.DecryptString(encrypted));
		X509Certificate cert = CryptoUtils.GetCertificateFromFile(keystore, password);
		// The null check prints null when the keystore can't be read, as with a wrong password.
		System.out.println("GetCertificateFromFile: " + (cert == null ? null : cert.getSubjectX500Principal()));
		System.out.println("VerifyCertificate: " + CryptoUtils.VerifyCertificate(cert));
		String pkcs1 = CryptoUtils.Sign(text, cert, "PKCS1", false);
		System.out.println("Sign PKCS1: " + pkcs1);
		// Verification gets the same format and flag that Sign was given.
		System.out.println("VerifySignature PKCS1: " + CryptoUtils.VerifySignature(pkcs1, text, cert, "PKCS1", false));
		String pkcs7 = CryptoUtils.Sign(text, cert, "PKCS7", true);
		System.out.println("Sign PKCS7 (detached): " + pkcs7);
		System.out.println("VerifySignature PKCS7: " + CryptoUtils.VerifySignature(pkcs7, text, cert, "PKCS7", true));
	}
}
