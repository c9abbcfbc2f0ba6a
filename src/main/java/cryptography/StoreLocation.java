/*
 * Maps a location name, "Current" or "Local", back to its constant, each of which carries a number
 * and a short name.
 */
package cryptography;

public enum StoreLocation {
		
	CURRENTUSER(1, "Current"),
	LOCALMACHINE(2, "Local");

	private final int val;
	private final String shortName;

	private StoreLocation(int value, String shortName) {
		val = value;
		this.shortName = shortName;
	}

	public int getValue() {
		return val;
	}

	public String getName() {
		return shortName;
	}
	
	/**
	 * Any other name, null included, gives LOCALMACHINE.
	 */
	public static StoreLocation GetStoreLocation(String storelocation) {
		if (CURRENTUSER.getName().equals(storelocation)) {
			return CURRENTUSER;
		} else if (LOCALMACHINE.getName().equals(storelocation)) {
			return LOCALMACHINE;
		} else
			return LOCALMACHINE;
	}
	
}
