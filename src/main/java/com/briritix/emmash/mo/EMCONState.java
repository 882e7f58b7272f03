/*
 * Four named states plus NotUsed, each pairing a display label with an integer code.
 */
package com.briritix.emmash.mo;

public enum EMCONState {
	Normal("Not in EMCON", 0),
	EMCON("EMCON Receive Only", 1),
	Silent("EMCON Silent", 2),
	Disabled("EMCON Disabled", 3),
	NotUsed("NotUsed", -1);
	
	private String name;
	private int value;
	
	EMCONState(String name, int value) {
		this.name = name;
		this.value = value;
	}
	
	public String getName() {
		return name;
	}
	
	public int getValue() {
		return value;
	}
	
	/**
	 * Codes 0 to 3 and -1 map back to their constants; any other code, such as 7, yields Normal.
	 */
	public static EMCONState intToState(int value) {
		switch(value) {
			case 0: return Normal;
			case 1: return EMCON;
			case 2: return Silent;
			case 3: return Disabled;
			case -1: return NotUsed;
			default: return Normal;
		}
	}
	
}
