// Stand-in for the ATM framework's card reader device: Reset returns the code in system property
// CARD_READER.reset (default 0, the reset worked).
package com.velrivel.CCCardFW;

public class CCCardFW {

	public short Reset(int action) {
		return Short.parseShort(System.getProperty("CARD_READER.reset", "0"));
	}
}
