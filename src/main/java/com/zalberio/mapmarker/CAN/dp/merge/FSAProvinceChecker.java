package com.zalberio.mapmarker.CAN.dp.merge;

/**
 * The FSAProvinceChecker class checks whether an FSA belongs to a province.
 */
public class FSAProvinceChecker {
	public FSAProvinceChecker() {
	}

	/*
	 * 3 character string FSA
	 * ISO standard 2 character string province code
	 */
	public static boolean check(String FSA, String province) {
		// Anything other than exactly three characters is rejected before the character checks.
		if (FSA == null || FSA.length() != 3)
			return false;

		// the first character must not be numeric
		boolean bValue1 = !Character.isDigit(FSA.charAt(0));

		// the second character must be numeric, the third must not
		boolean bValue2 = Character.isDigit(FSA.charAt(1));
		boolean bValue3 = !Character.isDigit(FSA.charAt(2));

		// The pattern is letter, digit, letter by the digit test only; any non-digit, such as
		// punctuation, passes.
		if (!(bValue1 && bValue2 && bValue3))
			return false;

		// The first character selects the province. Letters not listed, including lowercase,
		// return false, and a null province throws on any listed letter.
		switch (FSA.charAt(0)) {
			case 'A':
				return province.equals("NL");
			case 'B':
				return province.equals("NS");
			case 'C':
				return province.equals("PE");
			case 'E':
				return province.equals("NB");
			case 'G':
				return province.equals("QC");
			case 'H':
				return province.equals("QC");
			case 'J':
				return province.equals("QC");
			case 'K':
				return province.equals("ON");
			case 'L':
				return province.equals("ON");
			case 'M':
				return province.equals("ON");
			case 'N':
				return province.equals("ON");
			case 'P':
				return province.equals("ON");
			case 'R':
				return province.equals("MB");
			case 'S':
				return province.equals("SK");
			case 'T':
				return province.equals("AB");
			case 'V':
				return province.equals("BC");
			case 'X':
				// X is the only letter shared by two territories.
				return province.equals("NU") || province.equals("NT");
			case 'Y':
				return province.equals("YT");
			default:
				return false;
		}
	}
}
