/*
 * Names the certificate stores. CryptoUtils uses getName() as the keystore file prefix, so ROOT
 * opens "Root.keystore" and MY opens "My.keystore".
 */
package ralvono.security.api.cryptography;

public enum StoreName {

	ADDRESSBOOK(1, "AddressBook"),
	AUTHROOT(2, "AuthRoot"),
	CERTIFICATEAUTHORITY(3, "CertificateAuthority"), 
	DISALLOWED(4, "Disallowed"), 
	MY(5, "My"), 
	ROOT(6, "Root"), 
	TRUSTEDPEOPLE(7, "TrustedPeople"), 
	TRUSTEDPUBLISHER(8, "TrustedPublisher");

    private final int val;
    private final String shortName;
	
	StoreName(int value, String name) {
		val = value;
		shortName=name;
	}
	
	public int getValue() {
		return val;
	}
	
	public String getName() {
		return shortName;
	}
	
	/**
	 * Matches the short name exactly, and case matters. "my", null or any unknown name returns MY,
	 * the same result as an exact "My", so a misspelt store quietly opens the My keystore.
	 */
	public static StoreName GetStoreName(String storename) {
		
		if(ADDRESSBOOK.getName().equals(storename))
			return ADDRESSBOOK;
		if(AUTHROOT.getName().equals(storename))
			return AUTHROOT;
		if(CERTIFICATEAUTHORITY.getName().equals(storename))
			return CERTIFICATEAUTHORITY;
		if(DISALLOWED.getName().equals(storename))
			return DISALLOWED;
		if(MY.getName().equals(storename))
			return MY;
		if(ROOT.getName().equals(storename))
			return ROOT;
		if(TRUSTEDPEOPLE.getName().equals(storename))
			return TRUSTEDPEOPLE;
		if(TRUSTEDPUBLISHER.getName().equals(storename))
			return TRUSTEDPUBLISHER;
		
		return MY;
	}
}
