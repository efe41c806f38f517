// Stand-in for the ATM framework's trace: one line a call on standard error.
package com.velrivel.util;

public class CCTrcErrEx {

	private final int modId;

	public CCTrcErrEx(int modId, String modSeg) {
		this.modId = modId;
	}

	public void traceEntry(int level, String text) {
		traceRaw(level, text);
	}

	public void traceExit(int level, String text) {
		traceRaw(level, text);
	}

	public void traceRaw(int level, String text) {
		System.err.println("TRACE " + modId + " " + level + " " + text);
	}
}
