package com.velrivel.ASAICCCardFWStep;

import com.velrivel.CCCardFW.CCCardFW;
import com.velrivel.CCDataDictionaryFW.CCDataDictionaryFW;
import com.velrivel.CCDataFW.CCDataFW;
import com.velrivel.CCErrMgrFW.CCErrMgrFW;
import com.velrivel.CCJournalFW.CCJournalFW;
import com.velrivel.impl.pceflexdc.util.UtilFunctions;
import com.velrivel.steploader.AbstractStep;
import com.velrivel.steploader.IStepFramework;
import com.velrivel.util.CCTrcErrEx;
import com.velrivel.util.PLONG;

import java.sql.Timestamp;

/**
 * Step that checks the card reader and returns RC_OK, RC_OOS or RC_REBOOT. A reset counter kept in
 * configuration limits how many resets and reboots are tried across runs.
 * RC_ERROR means that the device state could not be read.
 */
public class ASAICCCardFWStep extends AbstractStep<ASAICCCardFWStep> {

	public static final String STEP_NAME = "ASAICCCardFWStep";

	/**  Module Segment. */
	private static final String MODSEG = "$MOD$ 230215 1001 ASAICCCardFWStep.class";

	/**  Trace id for this class. */
	public static final int TRC_MODID = 771;

	/**
	 * Instance of static trace error object used by this class.
	 */
	private static CCTrcErrEx trc = new CCTrcErrEx(TRC_MODID,  MODSEG);

	/**  Trace string, function. */
	public static final int TRC_FUNC = 10;
	
	/**  Trace string, information. */
	public static final int TRC_INFO = 11;
	
	/**  Trace string, debug. */
	public static final int TRC_DEBUG = 12;
	
	/**  Trace string, error. */
	public static final int TRC_ERROR = 13;
	
	// Return Codes
	private static final short RC_OK = 0;
	private static final short RC_OOS = 1;
	private static final short RC_REBOOT = 2;
	private static final short RC_ERROR = 3;

	private IStepFramework stepFramework = null;
	private CCErrMgrFW errMgrFW = new CCErrMgrFW();
	/**
	 * Static because the static configuration helpers below use it.
	 */
	private static CCDataFW dataFW = new CCDataFW();
	private CCCardFW cardFW = new CCCardFW();
	private CCJournalFW journal = new CCJournalFW();
	private CCDataDictionaryFW dataDictionary = new CCDataDictionaryFW();

	public static final String CONFIG_TRANSACTION_GENERAL = ".\\TRANSACTION\\GENERAL";
	public static final String CONFIG_IDC_RESET_COUNTER = "ASAICardReaderResetCounter";

	// Messages
	public static final int MSG500003 = 500003;  

	public ASAICCCardFWStep(IStepFramework stepFramework) {
		super(STEP_NAME);
		trc.traceEntry(TRC_FUNC, "> ASAICCCardFWStep::ASAICCCardFWStep");
		this.stepFramework = stepFramework;
		trc.traceExit(TRC_FUNC, "< ASAICCCardFWStep::ASAICCCardFWStep");
	}

	//Function for Writing Journals
		private void WriteJournal(String msg, int msgType) {
			// Journal.Write takes its text from this data item, so it must be set first.
			dataDictionary.SetDataItem("ASAICCCARDFW_JOURNAL", msg);
			journal.Write(msgType);
		}

	/**
	 * Returns true only when PutParm returns 0.
	 */
	public static boolean setConfigurationString(String configName, String key, String value) {
		boolean bRet = false;
		StringBuffer buff = new StringBuffer(value);
		short sRc = 0;
	
		sRc = dataFW.PutParm(buff, key, configName, false);

		if (sRc == 0)
			bRet = true;
		return bRet;
		
	}
	
	/**
	 * Falls back to defaultSetting whenever GetParm returns nonzero. A value that is found is
	 * trimmed.
	 */
	public static String getConfigurationString(String configName, String key, String defaultSetting) {

		String value = defaultSetting;

		StringBuffer buff = new StringBuffer();

		short sRc = 0;

		sRc = dataFW.GetParm(buff, key, configName, false);

		if (sRc == 0) {
			value = buff.toString().trim();
		}
		return value;
	}

	/**
	 * This method is where the business logic of a step goes.
	 * The parameter allows different business logic modes for the step.
	 */
	
	@Override
	public int process(String stepParameter) {

		trc.traceRaw(TRC_INFO,
				new StringBuilder("ASAICCCardFWStep : stepParameter = ").append(stepParameter).toString());

		short rc = RC_OK;
		short sRc = 0;
		StringBuffer buffer = new StringBuffer();
		
		String CardReaderResetCounter = "";
		PLONG plState = new PLONG(1);
		String CardPosition = "";

		// step module code goes here
		
		CardPosition = UtilFunctions.getDataItemString("CCTAFW_PROP_CARD_POSITION_STATUS",
				0);

		trc.traceRaw(TRC_INFO,
				new StringBuilder("ASAICCCardFWStep : CardPosition = ").append(CardPosition).toString());
		
	    //Get CardReaderResetCounter
		CardReaderResetCounter=getConfigurationString(CONFIG_TRANSACTION_GENERAL, CONFIG_IDC_RESET_COUNTER, "0");

		trc.traceRaw(TRC_INFO,
				new StringBuilder("ASAICCCardFWStep : Get CardReaderResetCounter = ").append(CardReaderResetCounter)
						.toString());
		
		// Define current time
		Timestamp previoustimestamp = new Timestamp(System.currentTimeMillis());

		try {
				trc.traceRaw(TRC_INFO,
				new StringBuilder("ASAICCCardFWStep : Previoustimestamp = ").append(previoustimestamp).toString());
				// Both timestamps are only traced.
				Timestamp currenttimestamp = new Timestamp(System.currentTimeMillis());
				
				trc.traceRaw(TRC_INFO,
				new StringBuilder("ASAICCCardFWStep : currenttimestamp = ").append(currenttimestamp)
				.toString());
				
			// Any other parameter leaves rc at RC_OK, so the counter is cleared at the end. A null
			// parameter throws and ends as RC_REBOOT.
			if (stepParameter.equalsIgnoreCase("CARD_READER_STATUS")){
				
				// A nonzero GetDeviceState result is returned as RC_ERROR and does not clear the counter.
				rc = errMgrFW.GetDeviceState("CARD_READER",plState) == 0 ? RC_OK : RC_ERROR;
				if (rc == RC_OK && plState.length() > 0){
						// A state other than 1 counts as not operational.
						if (plState.get(0).get() != 1)	{
							trc.traceRaw(TRC_INFO, "ASAICCCardFWStep : Cardreader is not Operational");
							
							//Journal message for error captured
							WriteJournal("ASAICCCardFWStep : Cardreader is not Operational", MSG500003);
							//Check the CardReaderResetCounter < 3		
						if ((Integer.parseInt(CardReaderResetCounter)) < 3) {					
							// Each such run asks for a reboot and stores the counter plus one, so
							// a stored 1 becomes 2.
							rc = RC_REBOOT;
							// Update the card reader counter
							int CardReaderResetCounterInt = Integer.parseInt(CardReaderResetCounter);
							CardReaderResetCounterInt++;
							CardReaderResetCounter = String.valueOf(CardReaderResetCounterInt);
							setConfigurationString(CONFIG_TRANSACTION_GENERAL,CONFIG_IDC_RESET_COUNTER, CardReaderResetCounter);
							
						}
						//Check the CardReaderResetCounter == 3
						else if ((Integer.parseInt(CardReaderResetCounter)) == 3) {					
							rc = RC_OOS;
							
							WriteJournal("ASAICCCardFWStep : Card reader 3 reset done, Set ATM out of service = " + CardReaderResetCounter, MSG500003);
						}						
					}				
						else {
							trc.traceRaw(TRC_INFO, "ASAICCCardFWStep : Cardreader Operational");
							//Check the card position
							if ("0".equals(CardPosition)) {		
								
								// Retries until the stored counter reaches 3. The counter is saved
								// after every failure so it persists across runs. Starting from 1,
								// there are at most 2 attempts and up to 120 s of sleep.
								while((Integer.parseInt(CardReaderResetCounter)) < 3) {	
									// Try reset the Card Reader
									sRc	=	cardFW.Reset(2);
									if (sRc == 0) {
										trc.traceRaw(TRC_INFO, "ASAICCCardFWStep : RESET Successful, CardReader is working ");
										
										WriteJournal("ASAICCCardFWStep : RESET Successful, CardReader is working ", MSG500003);
										
										rc = RC_OK;
										break;								
									}
									else {
										trc.traceRaw(TRC_INFO, "ASAICCCardFWStep : RESET Failed, CardReader is not working ");
										
										WriteJournal("ASAICCCardFWStep : RESET Failed, CardReader is not working ", MSG500003);

										int CardReaderResetCounterInt = Integer.parseInt(CardReaderResetCounter);
										CardReaderResetCounterInt++;
										CardReaderResetCounter = String.valueOf(CardReaderResetCounterInt);
										setConfigurationString(CONFIG_TRANSACTION_GENERAL,CONFIG_IDC_RESET_COUNTER, CardReaderResetCounter);
										// An interrupt here is caught below and ends as RC_REBOOT.
										Thread.sleep(60000);		

										}
							} 
								// No reset failed in this run, so the counter was already 3 on entry:
								// resets and reboot are spent and the ATM goes out of service.
								if ((Integer.parseInt(CardReaderResetCounter)) == 3 && sRc == 0) {
									rc = RC_OOS;
									WriteJournal("ASAICCCardFWStep : Card reader 3 reset done, Set ATM out of service = " + CardReaderResetCounter, MSG500003);
								}
								else if ((Integer.parseInt(CardReaderResetCounter)) == 3) {
									trc.traceRaw(TRC_INFO, "ASAICCCardFWStep : Card Reader RESET Failed 3 times, Reboot ATM");
									
									WriteJournal("ASAICCCardFWStep : Card Reader RESET Failed 3 times, Reboot ATM", MSG500003);
									
									rc = RC_REBOOT;
							
								}
							}
							else {
								// The card is not in position "0", so no reset is attempted.
								rc = RC_OK;
							}
					
						}
					}
				}
		} catch (Exception e) {

			// define return value in case of exception
			rc = RC_REBOOT;
			trc.traceRaw(TRC_ERROR, new StringBuilder("ASAICCCardFWStep : Error = ").append(e.getMessage()).toString());
			
		}

		trc.traceRaw(TRC_INFO,
				new StringBuilder("ASAICCCardFWStep : stepParameter = ").append(stepParameter).toString());
				
			// Any RC_OK result restores the full reset budget by storing "0".
			if (rc == RC_OK){	
				
				CardReaderResetCounter = "0";
				setConfigurationString(CONFIG_TRANSACTION_GENERAL,CONFIG_IDC_RESET_COUNTER, CardReaderResetCounter);
				
				trc.traceRaw(TRC_INFO, new StringBuilder("ASAICCCardFWStep : ReSet CardReaderResetCounter = ").append(CardReaderResetCounter).toString());
				
				WriteJournal("ASAICCCardFWStep : ReSet CardReaderResetCounter = " + CardReaderResetCounter, MSG500003);
				
			}

		return rc;
	}
	
}
