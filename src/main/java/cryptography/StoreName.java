/*
 * Lists named certificate stores, each with a number and a short name. CryptoUtils turns a name
 * into a keystore file name, such as "Root" into "Root.keystore", and GetStoreName turns a name
 * back into its constant.
 */
package cryptography;

public enum StoreName {
	ADDRESSBOOK(1,"AddressBook"), 
	AUTHROOT(2,"AuthRoot"), 
	CERTIFICATEAUTHORITY(3,"CertificateAuthority"), 
	DISALLOWED(4,"Disallowed"), 
	MY(5,"My"), 
	ROOT(6,"Root"), 
	TRUSTEDPEOPLE(7,"TrustedPeople"), 
	TRUSTEDPUBLISHER(8,"TrustedPublisher");
	
	private final int val;
	private final String shortName;

	 StoreName(int value, String name) {
		val = value;
		this.shortName = name;
	}

	public int getValue() {
		return val;
	}

	public String getName() {
		return shortName;
	}
	
	/**
	 * Matching is exact and case-sensitive: "Root" gives ROOT, but "root" or null fall through to
	 * MY.
	 */
	public static StoreName GetStoreName(String storename)
	{
		if (ADDRESSBOOK.getName().equals(storename)) {
			return ADDRESSBOOK;
		} else if (AUTHROOT.getName().equals(storename)) {
			return AUTHROOT;
		} else if (CERTIFICATEAUTHORITY.getName().equals(storename)) {
			return CERTIFICATEAUTHORITY;
		} else if (DISALLOWED.getName().equals(storename)) {
			return DISALLOWED;
		} else if (MY.getName().equals(storename)) {
			return MY;
		} else if (ROOT.getName().equals(storename)) {
			return ROOT;
		} else if (TRUSTEDPEOPLE.getName().equals(storename)) {
			return TRUSTEDPEOPLE;
		} else if (TRUSTEDPUBLISHER.getName().equals(storename)) {
			return TRUSTEDPUBLISHER;
		} else {
			return MY;
		}
			}
}
