package com.evlatra.data;

/**
 * The short and long side of the screen, each kept once it has been measured; -1 means not yet.
 */
public class TwinSide {

	private static final int NONE = -1;

	private int min = NONE;
	private int max = NONE;

	public boolean minNotExist() {
		return min == NONE;
	}

	public boolean maxNotExist() {
		return max == NONE;
	}

	/**
	 * Neither setter checks its value; setting -1 marks the side as not measured again.
	 */
	public void setMin(int min) {
		this.min = min;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}
}
