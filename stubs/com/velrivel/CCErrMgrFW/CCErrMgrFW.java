// Stand-in for the ATM framework's error manager, which asks the devices for their state. Here the
// state of a device is the system property <device>.state.
package com.velrivel.CCErrMgrFW;

import com.velrivel.util.PLONG;

public class CCErrMgrFW {

	/** Returned when the device's state cannot be read. */
	public static final short STATE_NOT_READ = 3;

	public short GetDeviceState(String device, PLONG state) {
		String value = System.getProperty(device + ".state");
		if (value == null)
			return STATE_NOT_READ;
		state.get(0).set(Long.parseLong(value));
		return 0;
	}
}
