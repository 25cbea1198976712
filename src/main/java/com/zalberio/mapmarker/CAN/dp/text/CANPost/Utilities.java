/*
 * Turns a one-character street number suffix code into the text to show after the number.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

public class Utilities {

	private Utilities() {

	}

	/**
	 * NUL or space gives null, '1' to '3' give "1/4", "1/2" and "3/4", and any other character is
	 * returned as itself.
	 */
	public static String getStreetAddressNumberSuffix(char code) {
		switch(code) {			
			case 0x0: {
				return null;
			}
			case 0x20: {
				return null; 
			}
			case 0x31: {
				return "1/4"; 
			}
			case 0x32: {
				return "1/2"; 
			}
			case 0x33: {
				return "3/4"; 
			}			
			default: {				
				return String.valueOf(code); 
			}
		}
	}
}
