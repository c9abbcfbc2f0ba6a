/*
 * Two store locations, each with a number and a short name that GetStoreLocation matches exactly.
 */
package ralvono.security.api.cryptography;

public enum StoreLocation {

	CURRENTUSER(1, "Current"), LOCALMACHINE(2, "Local");

	private final int val;
	private final String shortName;

	StoreLocation(int value, String shortName) {
		this.val = value;
		this.shortName=shortName;
	}

	public int getValue() {
		return val;
	}
	
	public String getName() {
		return this.shortName;
	}
	
	
	/**
	 * Any text other than "Current" or "Local", including null, falls back to LOCALMACHINE.
	 */
	public static StoreLocation GetStoreLocation(String storelocation)   {
		
		if(CURRENTUSER.getName().equals(storelocation))
			return CURRENTUSER;
		if(LOCALMACHINE.getName().equals(storelocation))
			return LOCALMACHINE;
		
		return LOCALMACHINE;
	}
	
}
