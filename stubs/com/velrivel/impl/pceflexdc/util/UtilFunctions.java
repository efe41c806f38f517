// Stand-in for the ATM framework's UtilFunctions: reads the data dictionary. An item never set is
// taken from the system property of the same name, else "".
package com.velrivel.impl.pceflexdc.util;

import com.velrivel.CCDataDictionaryFW.CCDataDictionaryFW;

public class UtilFunctions {

	public static String getDataItemString(String name, int index) {
		String value = CCDataDictionaryFW.ITEMS.get(name);
		return value != null ? value : System.getProperty(name, "");
	}
}
