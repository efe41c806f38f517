// Stand-in for the ATM framework's configuration store: values per section and key in a properties
// file (system property ccdata.file, default ccdata.properties), read and written at each call.
package com.velrivel.CCDataFW;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class CCDataFW {

	private static Path file() {
		return Path.of(System.getProperty("ccdata.file", "ccdata.properties"));
	}

	private static Properties load() {
		Properties stored = new Properties();
		try (Reader reader = Files.newBufferedReader(file())) {
			stored.load(reader);
		} catch (IOException e) {
			// No file yet: nothing is stored.
		}
		return stored;
	}

	/** Appends the stored value and returns 0, or returns 1 when the key is not stored. */
	public short GetParm(StringBuffer value, String key, String section, boolean unused) {
		String stored = load().getProperty(section + "\\" + key);
		if (stored == null)
			return 1;
		value.append(stored);
		return 0;
	}

	/** Stores the value and returns 0, or returns 1 when the file cannot be written. */
	public short PutParm(StringBuffer value, String key, String section, boolean unused) {
		Properties stored = load();
		stored.setProperty(section + "\\" + key, value.toString());
		try (Writer writer = Files.newBufferedWriter(file())) {
			stored.store(writer, null);
			return 0;
		} catch (IOException e) {
			return 1;
		}
	}
}
