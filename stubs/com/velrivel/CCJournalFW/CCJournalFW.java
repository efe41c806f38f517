// Stand-in for the ATM framework's journal: one line a message on standard output, its text taken
// from the data item that the message's format names.
package com.velrivel.CCJournalFW;

import com.velrivel.impl.pceflexdc.util.UtilFunctions;
import java.util.Map;

public class CCJournalFW {

	private static final Map<Integer, String> FORMATS = Map.of(500003, "ASAICCCARDFW_JOURNAL");

	public void Write(int msgNo) {
		System.out.println("JOURNAL " + msgNo + " " + UtilFunctions.getDataItemString(FORMATS.get(msgNo), 0));
	}
}
