package ralvono.security.api.cryptography;

import static org.junit.Assert.*;

import java.security.cert.X509Certificate;

import org.junit.Test;

/*
 * Los almacenes de prueba (src/test/resources) se crearon con keytool:
 *   keytool -genkeypair -storetype JKS -keystore My.keystore -storepass alicepass1 -keypass alicepass1 -alias alice -dname CN=Alice -keyalg RSA -keysize 2048 -validity 36500
 *   keytool -genkeypair -storetype JKS -keystore bob.keystore -storepass bobpass1 -keypass bobpass1 -alias bob -dname CN=Bob -keyalg RSA -keysize 2048 -validity 36500 -ext bc:c
 *   keytool -genkeypair -storetype JKS -keystore expired.keystore -storepass expiredpass1 -keypass expiredpass1 -alias expired -dname CN=Expired -keyalg RSA -keysize 2048 -startdate -2y -validity 30
 * carol.keystore tiene un certificado emitido por Bob:
 *   keytool -genkeypair -storetype JKS -keystore carol.keystore -storepass carolpass1 -keypass carolpass1 -alias carol -dname CN=Carol -keyalg RSA -keysize 2048 -validity 36500
 *   keytool -certreq -keystore carol.keystore -storepass carolpass1 -alias carol -file carol.csr
 *   keytool -gencert -keystore bob.keystore -storepass bobpass1 -alias bob -infile carol.csr -outfile carol.cer -validity 36500
 *   keytool -exportcert -keystore bob.keystore -storepass bobpass1 -alias bob -file bob.cer
 *   keytool -importcert -noprompt -keystore carol.keystore -storepass carolpass1 -alias bob -file bob.cer
 *   keytool -importcert -keystore carol.keystore -storepass carolpass1 -alias carol -file carol.cer
 *   keytool -delete -keystore carol.keystore -storepass carolpass1 -alias bob
 * Root.keystore, el almacén de confianza, tiene el certificado de Bob:
 *   keytool -importcert -noprompt -storetype JKS -keystore Root.keystore -storepass rootpass1 -alias bob -file bob.cer
 */
public class CryptoUtilsTest {

	/**
	 * The ñ checks that non-ASCII text survives signing.
	 */
	static final String TEXT = "Texto firmado, año 2026";

	/**
	 * The password attaches Alice's private key, which Sign needs.
	 */
	static X509Certificate alice() { return CryptoUtils.GetCertificateFromFile("My.keystore", "alicepass1"); }

	@Test
	public void storeNameAndLocationFallBackToMyAndLocalMachine() {
		// Unknown names fall back to MY and LOCALMACHINE instead of failing.
		assertEquals(StoreName.ROOT, CryptoUtils.GetStoreName("Root"));
		assertEquals(StoreName.MY, CryptoUtils.GetStoreName("Unknown"));
		assertEquals(StoreLocation.CURRENTUSER, CryptoUtils.GetStoreLocation("Current"));
		assertEquals(StoreLocation.LOCALMACHINE, CryptoUtils.GetStoreLocation("Unknown"));
	}

	@Test
	public void findCertificateReadsMyKeystore() {
		// The one-argument lookup reads the My keystore; no match gives null.
		assertEquals("CN=Alice", CryptoUtils.FindCertificate("alice").getSubjectX500Principal().getName());
		assertNull(CryptoUtils.FindCertificate("nobody"));
	}

	@Test
	public void getDigestValue() {
		assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=", CryptoUtils.GetDigestValue("abc", ""));
		// An unknown algorithm gives "", not null, and is named in the error message.
		assertEquals("", CryptoUtils.GetDigestValue("abc", "NOHASH"));
		assertTrue(CryptoUtils.getErrorMessage().contains("NOHASH"));
	}

	@Test
	public void verifyCertificateTrustsOnlyTheRootStore() {
		// Carol's certificate was issued by Bob, who is in Root.keystore, so it verifies.
		assertTrue(CryptoUtils.VerifyCertificate(CryptoUtils.GetCertificateFromFile("carol.keystore")));
		assertTrue(CryptoUtils.VerifyCertificate(CryptoUtils.FindCertificate("bob", "Root", "Local", true)));
		// Valid for 30 days starting two years back, so it is past NotAfter.
		assertFalse(CryptoUtils.VerifyCertificate(CryptoUtils.GetCertificateFromFile("expired.keystore")));
		assertTrue(CryptoUtils.getErrorMessage().contains("NotAfter"));
		// Alice is self-signed and not in Root; the error text must not contain "null".
		assertFalse(CryptoUtils.VerifyCertificate(CryptoUtils.FindCertificate("alice")));
		assertFalse(CryptoUtils.getErrorMessage().isEmpty());
		assertFalse(CryptoUtils.getErrorMessage().contains("null"));
	}

	@Test
	public void getCertificateFromFileKeepsPrivateKey() {
		X509Certificate cert = alice();
		assertEquals("CN=Alice", cert.getSubjectX500Principal().getName());
		assertNotNull(CryptoUtils.GetPrivateKey(cert));
		// A wrong password gives null, not an exception.
		assertNull(CryptoUtils.GetCertificateFromFile("My.keystore", "wrongpass"));
	}

	@Test
	public void pkcs1SignAndVerify() {
		X509Certificate cert = alice();
		String signature = CryptoUtils.Sign(TEXT, cert, "PKCS1", false);
		assertTrue(CryptoUtils.VerifySignature(signature, TEXT, cert, "PKCS1", false));
		assertFalse(CryptoUtils.VerifySignature(signature, TEXT + ".", cert, "PKCS1", false));
		// Bob's certificate has another public key, so Alice's signature fails.
		assertFalse(CryptoUtils.VerifySignature(signature, TEXT, CryptoUtils.GetCertificateFromFile("bob.keystore"), "PKCS1", false));
	}

	@Test
	public void pkcs7SignAndVerify() {
		X509Certificate cert = alice();
		// Detached: the text is not in the signature and must be passed to verify.
		String detached = CryptoUtils.Sign(TEXT, cert, "PKCS7", true);
		assertTrue(CryptoUtils.VerifySignature(detached, TEXT, cert, "PKCS7", true));
		assertFalse(CryptoUtils.VerifySignature(detached, TEXT + ".", cert, "PKCS7", true));
		String enveloped = CryptoUtils.Sign(TEXT, cert, "PKCS7", false);
		assertTrue(CryptoUtils.VerifySignature(enveloped, TEXT, cert, "PKCS7", false));
		assertFalse(CryptoUtils.VerifySignature(enveloped, TEXT, CryptoUtils.GetCertificateFromFile("bob.keystore"), "PKCS7", false));
	}

	@Test
	public void signWithoutPrivateKeyGivesNoSignature() {
		// Loaded without a password, Bob's certificate has no private key, so each format returns
		// null and sets an error.
		X509Certificate bob = CryptoUtils.GetCertificateFromFile("bob.keystore");
		for (String format : new String[] { "PKCS1", "PKCS7" }) {
			assertNull(CryptoUtils.Sign(TEXT, bob, format, true));
			assertFalse(CryptoUtils.getErrorMessage().isEmpty());
		}
	}
}
