/*
 * Checks a known SHA512 Base64 hash of "abc", and that both random helpers return exactly the
 * requested count of digits or alphanumeric characters.
 */
package ralvono.security.api.cryptography;

import static org.junit.Assert.*;

import org.junit.Test;

public class CryptographicHashTest {

	@Test
	public void computeHashSha512() {
		assertEquals("3a81oZNherrMQXNJriBBMRLm+k6JqX6iCp7u5ktV05ohkpkqJ0/BqDa6PCOj/uu9RU1EI2Q86A4qmslPpUyknw==",
				CryptographicHash.Create("SHA512").ComputeHash("abc"));
	}

	@Test
	public void randomSecure() {
		assertTrue(CryptographicHash.randomSecure(12).matches("[0-9]{12}"));
		assertTrue(CryptographicHash.randomSecureAlphanumeric(12).matches("[0-9A-Za-z]{12}"));
	}
}
