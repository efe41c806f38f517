// Stand-in for the ATM framework's data dictionary: named items shared by the whole process.
package com.velrivel.CCDataDictionaryFW;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CCDataDictionaryFW {

	public static final Map<String, String> ITEMS = new ConcurrentHashMap<>();

	public void SetDataItem(String name, String value) {
		ITEMS.put(name, value);
	}
}
