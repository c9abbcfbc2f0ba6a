/*
 * Tests AES string and file round trips, that copying key and IV lets a second instance decrypt,
 * and that a wrong key or a wrong-length key makes the call return null with error code 1. A
 * TemporaryFolder rule gives each test fresh files.
 */
package ralvono.security.api.cryptography;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SymmetricEncryptionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void keyAndIVCarryToAnotherInstance() {
		SymmetricEncryption a = SymmetricEncryption.Create("AES");
		String encrypted = a.EncryptString("texto cifrado, ñ");
		assertEquals("texto cifrado, ñ", a.DecryptString(encrypted));
		SymmetricEncryption b = SymmetricEncryption.Create("AES");
		// Copying both key and IV through their string getters and setters lets b decrypt what a
		// encrypted.
		b.setKey(a.getKey());
		b.setIV(a.getIV());
		assertEquals("texto cifrado, ñ", b.DecryptString(encrypted));
	}

	@Test
	public void encryptAndDecryptFileOverwritesOutput() throws Exception {
		SymmetricEncryption aes = SymmetricEncryption.Create("AES");
		File plain = folder.newFile(), encrypted = folder.newFile(), decrypted = folder.newFile();
		Files.write(plain.toPath(), "contenido del archivo".getBytes("UTF-8"));
		// Pre-filling both output files checks that the file methods replace earlier contents;
		// leftover bytes would break the final comparison.
		Files.write(encrypted.toPath(), "contenido anterior".getBytes("UTF-8"));
		Files.write(decrypted.toPath(), "contenido anterior".getBytes("UTF-8"));
		aes.EncryptFile(plain.getPath(), encrypted.getPath());
		aes.DecryptFile(encrypted.getPath(), decrypted.getPath());
		assertArrayEquals(Files.readAllBytes(plain.toPath()), Files.readAllBytes(decrypted.toPath()));
	}

	@Test
	public void decryptWithAnotherKeyFails() {
		SymmetricEncryption a = SymmetricEncryption.Create("AES");
		a.setKey("AAECAwQFBgcICQoLDA0ODw==");
		a.setIV("AAAAAAAAAAAAAAAAAAAAAA==");
		SymmetricEncryption b = SymmetricEncryption.Create("AES");
		b.setKey("EBESExQVFhcYGRobHB0eHw==");
		b.setIV("AAAAAAAAAAAAAAAAAAAAAA==");
		// The keys differ, so decryption returns null and sets error code 1 instead of throwing.
		assertNull(b.DecryptString(a.EncryptString("texto")));
		assertEquals(1, b.getErrorCode());
	}

	@Test
	public void setKeySizeMakesKeyOfThatSize() {
		SymmetricEncryption aes = SymmetricEncryption.Create("AES");
		aes.setKeySize(256);
		// setKeySize takes bits and getKeySize reports bytes: 256 / 8 = 32.
		assertEquals(32, aes.getKeySize());
		assertEquals("texto", aes.DecryptString(aes.EncryptString("texto")));
	}

	@Test
	public void encryptWithWrongKeyLengthGivesNull() {
		SymmetricEncryption aes = SymmetricEncryption.Create("AES");
		// A key of a length AES rejects makes encryption return null with error code 1.
		aes.setKey("c2hvcnQ=");
		assertNull(aes.EncryptString("texto"));
		assertEquals(1, aes.getErrorCode());
	}
}
