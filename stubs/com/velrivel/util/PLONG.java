// Stand-in for the ATM framework's PLONG: n long slots that a callee can fill in.
package com.velrivel.util;

import java.util.concurrent.atomic.AtomicLong;

public class PLONG {

	private final AtomicLong[] slots;

	public PLONG(int n) {
		slots = new AtomicLong[n];
		for (int i = 0; i < n; i++)
			slots[i] = new AtomicLong();
	}

	public int length() {
		return slots.length;
	}

	public AtomicLong get(int i) {
		return slots[i];
	}
}
