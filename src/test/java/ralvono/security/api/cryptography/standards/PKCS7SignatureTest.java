/*
 * Tests that PKCS7Signature recovers the text from an enveloped signature, and that certificate
 * validation rejects self-signed Alice but accepts Carol, whose issuer Bob is in Root.keystore.
 */
package ralvono.security.api.cryptography.standards;

import static org.junit.Assert.*;

import java.security.cert.X509Certificate;

import org.junit.Test;

import ralvono.security.api.cryptography.CryptoUtils;

public class PKCS7SignatureTest {

	static PKCS7Signature signer(String file, String password, boolean detached) {
		PKCS7Signature pcl = new PKCS7Signature();
		pcl.setCertificate(CryptoUtils.GetCertificateFromFile(file, password));
		pcl.setDetached(detached);
		return pcl;
	}

	@Test
	public void extractEnvelopedData() {
		PKCS7Signature pcl = signer("My.keystore", "alicepass1", false);
		assertEquals("Texto envuelto, ñ", pcl.ExtractEnvelopedData(pcl.Sign("Texto envuelto, ñ")));
		// Base64 input that is no signature gives an empty string and an error message rather than
		// an exception.
		assertEquals("", pcl.ExtractEnvelopedData("bm8gZXMgdW5hIGZpcm1h"));
		assertFalse(pcl.getErrorMessage().isEmpty());
	}

	@Test
	public void validateCertificatesRejectsUntrustedCertificate() {
		PKCS7Signature pcl = signer("My.keystore", "alicepass1", true);
		String signature = pcl.Sign("texto");
		assertTrue(pcl.VerifySignature(signature, "texto"));
		pcl.setValidateCertificates(true);
		// The same signature and text now fail only because validation finds no trusted issuer for
		// Alice.
		assertFalse(pcl.VerifySignature(signature, "texto"));
		PKCS7Signature carol = signer("carol.keystore", "carolpass1", true);
		carol.setValidateCertificates(true);
		assertTrue(carol.VerifySignature(carol.Sign("texto"), "texto"));
	}
}
