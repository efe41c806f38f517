package com.velrivel.ASAICCCardFWStep;

import static com.velrivel.ASAICCCardFWStep.ASAICCCardFWStep.CONFIG_IDC_RESET_COUNTER;
import static com.velrivel.ASAICCCardFWStep.ASAICCCardFWStep.CONFIG_TRANSACTION_GENERAL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrivel.steploader.IStepFramework;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ASAICCCardFWStepTest {

	/**
	 * Every property a test may set, cleared after each test so that device state or a store path
	 * from one test cannot carry into the next.
	 */
	private static final String[] PROPERTIES = { "ccdata.file", "CARD_READER.state", "CARD_READER.reset",
			"CCTAFW_PROP_CARD_POSITION_STATUS" };

	@TempDir
	Path dir;
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream journal = new ByteArrayOutputStream();

	@BeforeEach
	void freshConfiguration() {
		System.setProperty("ccdata.file", dir.resolve("ccdata.properties").toString());
		// Autoflush is on so each journal line is already in the buffer when an assertion reads
		// it.
		System.setOut(new PrintStream(journal, true));
	}

	@AfterEach
	void restore() {
		System.setOut(stdout);
		for (String property : PROPERTIES)
			System.clearProperty(property);
	}

	/**
	 * A null counter leaves whatever is stored. The journal is cleared here, so assertions see
	 * only this call's output.
	 */
	private int run(String parameter, String counter) {
		if (counter != null)
			ASAICCCardFWStep.setConfigurationString(CONFIG_TRANSACTION_GENERAL, CONFIG_IDC_RESET_COUNTER, counter);
		journal.reset();
		return new ASAICCCardFWStep(new IStepFramework() {}).process(parameter);
	}

	private String counter() {
		// Returns "none" while no counter is stored, which is how the unset case is told apart
		// from "0".
		return ASAICCCardFWStep.getConfigurationString(CONFIG_TRANSACTION_GENERAL, CONFIG_IDC_RESET_COUNTER, "none");
	}

	private void assertJournal(String text) {
		// The whole journal is passed as the failure message, so a failing check shows what was
		// written.
		assertTrue(journal.toString().contains("JOURNAL 500003 ASAICCCardFWStep : " + text), journal.toString());
	}

	@Test
	void readerNotOperationalRebootsUntilThreeThenOutOfService() {
		// With state 0 the step returns 2 and raises the counter: unset becomes 1, and 2 becomes
		// 3. Once the counter is 3 it returns 1 and leaves the counter at 3.
		System.setProperty("CARD_READER.state", "0");
		assertEquals(2, run("CARD_READER_STATUS", null));
		assertEquals("1", counter());

		assertEquals(2, run("CARD_READER_STATUS", "2"));
		assertEquals("3", counter());
		assertJournal("Cardreader is not Operational");

		assertEquals(1, run("CARD_READER_STATUS", "3"));
		assertEquals("3", counter());
		assertJournal("Card reader 3 reset done, Set ATM out of service = 3");
	}

	@Test
	void cardAtPositionZeroResetWorks() {
		System.setProperty("CARD_READER.state", "1");
		System.setProperty("CCTAFW_PROP_CARD_POSITION_STATUS", "0");
		assertEquals(0, run("CARD_READER_STATUS", "1"));
		assertEquals("0", counter());
		assertJournal("RESET Successful");
	}

	@Test
	void cardAtPositionZeroResetFailsUntilThreeThenRebootsThenOutOfService() {
		System.setProperty("CARD_READER.state", "1");
		System.setProperty("CCTAFW_PROP_CARD_POSITION_STATUS", "0");
		// A reset return code of 1 counts as a failed reset. A seeded 2 reaches 3, and the call
		// returns the reboot code 2.
		System.setProperty("CARD_READER.reset", "1");
		assertEquals(2, run("CARD_READER_STATUS", "2"));
		assertEquals("3", counter());
		assertJournal("RESET Failed");
		assertJournal("Card Reader RESET Failed 3 times, Reboot ATM");

		// Already 3 after that reboot: no reset is tried.
		assertEquals(1, run("CARD_READER_STATUS", null));
		assertEquals("3", counter());
		assertFalse(journal.toString().contains("RESET Failed"), journal.toString());
		assertJournal("Card reader 3 reset done, Set ATM out of service = 3");
	}

	@Test
	void cardElsewhereClearsCounter() {
		System.setProperty("CARD_READER.state", "1");
		System.setProperty("CCTAFW_PROP_CARD_POSITION_STATUS", "2");
		assertEquals(0, run("CARD_READER_STATUS", "2"));
		assertEquals("0", counter());
	}

	@Test
	void otherParameterClearsCounter() {
		assertEquals(0, run("START", "2"));
		assertEquals("0", counter());
		assertJournal("ReSet CardReaderResetCounter = 0");
	}

	@Test
	void unreadableDeviceStateIsReturnedAndCounterStays() {
		// No CARD_READER.state property is set, so the stub reports code 3, and the step returns
		// that code unchanged.
		assertEquals(3, run("CARD_READER_STATUS", "1"));
		assertEquals("1", counter());
	}

	@Test
	void configurationIsTrimmedDefaultedAndReportsFailedStore() {
		assertEquals("none", counter());
		assertTrue(ASAICCCardFWStep.setConfigurationString(CONFIG_TRANSACTION_GENERAL, CONFIG_IDC_RESET_COUNTER, " 2 "));
		assertEquals("2", counter());

		// Pointing the store at the directory itself makes the write fail, so the set reports
		// false.
		System.setProperty("ccdata.file", dir.toString());
		assertFalse(ASAICCCardFWStep.setConfigurationString(CONFIG_TRANSACTION_GENERAL, CONFIG_IDC_RESET_COUNTER, "1"));
	}

	@Test
	void badCounterAndNullParameterRebootWithCounterKept() {
		System.setProperty("CARD_READER.state", "0");
		// A non-numeric counter "x" is stored back unchanged, yet the step still returns 2.
		assertEquals(2, run("CARD_READER_STATUS", "x"));
		assertEquals("x", counter());
		assertEquals(2, run(null, "1"));
		assertEquals("1", counter());
	}
}
