package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.CandidateRangeUnit;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Java (JNI) helper class for use in conjunction with MapMarker's
 * Web Services API/Engine that provides various utility methods useful
 * for interacting with geocoding engines accessed via C language
 * interface via native code.
 *
 */
public class MMJNIHelper {

	/**
	 * This entry point does nothing.
	 */
	public static void main(String[] args) {
	}

	/**
	 * Create a street address object from the supplied
	 * parameters and return it.
	 * @param country country code
	 * @param firm (or place name)
	 * @param street
	 * @param city
	 * @param state
	 * @param postal1
	 * @param postal2
	 * @param urbanization
	 * @return The newly created address.
	 */
	public static Address createStreetInputAddress(
			String country, String firm, String street, String city, String state,
			String postal1, String postal2, String urbanization) {
		// Null or empty inputs are skipped, so the address keeps whatever default it was created
		// with for those fields.
		Address addr = new AddressImpl();
		if (null != country && 0 != country.length()) {
			addr.setCountry(country);
		}
		if (null != firm && 0 != firm.length()) {
			addr.setPlaceName(firm);
		}
		if (null != street && 0 != street.length()) {
			addr.setMainAddress(street);
		}
		if (null != city && 0 != city.length()) {
			addr.setAreaName3(city);
		}
		if (null != state && 0 != state.length()) {
			addr.setAreaName1(state);
		}
		if (null != postal1 && 0 != postal1.length()) {
			addr.setPostCode1(postal1);
		}
		if (null != postal2 && 0 != postal2.length()) {
			addr.setPostCode2(postal2);
		}
		if (null != urbanization && 0 != urbanization.length()) {
			addr.setAreaName4(urbanization);
		}
		return addr;
	}

	/**
	 * Create a lastline address object from the supplied
	 * parameters and return it.
	 * @param country country code
	 * @param lastline
	 * @return The newly created address.
	 */
	public static Address createLastlineInputAddress(
			String country, String lastline) {
		Address addr = new AddressImpl();
		if (null != country && 0 != country.length()) {
			addr.setCountry(country);
		}
		if (null != lastline && 0 != lastline.length()) {
			addr.setPostAddress(lastline);
		}
		return addr;
	}

	/**
	 * Return the specified candidate broken down (parsed)
	 * into the constituent address objects.
	 * @param candidate the address to use as parsed
	 * @return an array of address components, or null if the candidate is null.
	 */
	public static String[] getAddressStrings(CandidateAddress candidate) {
		// Index layout of the 26 slots: 0-6 are confidence and the address parts, 7 and 11 are
		// codes derived from the location precision, and 8-10 are the precision code and the x and
		// y. Slots 12-25 hold the tags, the extra fields, the tabbed address and the county.
		// Callers read the slots by position, so the order must not change.
		String[] retstr = new String[26];
		if (null != candidate) {
			retstr[0] = candidate.getGenericField1();	// confidence

			// take the concatenated address field, later broken up to be a formatted address
			retstr[1] = candidate.getFormattedStreetAddress();	// address line
			retstr[2] = candidate.getAreaName3();	// city
			retstr[3] = candidate.getAreaName1();	// state
			retstr[4] = candidate.getPostCode1();	// post1
			retstr[5] = candidate.getPostCode2();	// post2
			retstr[6] = candidate.getAreaName4();	// urb
			int locPrecis = candidate.getLocationPrecision();
			// Every precision value sets both slot 7 and slot 11. For example, 6 gives "17" and
			// "30", 8-11 give "11" and "0", and any unlisted value gives "0" and "0".
			switch(locPrecis) {	// the location precision code
			case 12:
				retstr[11] = "40";	// if cg, matchCode is 40 and quality is 'I' (cg precision, interpolated geocode)
				retstr[7] = "12";
				break;
			case 6:
				retstr[7] = "17";	// if zip center then quality is 'Z' matchCode
				retstr[11] = "30";	// 30 when zip center
				break;
			case 5:
				retstr[11] = "3";	// if interpolated then matchCode is 3 and quality is '3' (z4 precision, interpolated geocode)
				retstr[7] = "12";
				break;
			case 4:
				retstr[11] = "2";	// If cross street is 2
				retstr[7] = "12";
				break;
			case 3:
				retstr[11] = "1";	// If PO Box is 1
				retstr[7] = "12";
				break;
			case 2:
				retstr[11] = "10";	// If centered is 10
				retstr[7] = "10";
				break;
			case 1:
				retstr[11] = "20";	// If centered is 20
				retstr[7] = "10";
				break;
			case 8:
			case 9:
			case 10:
			case 11:
				retstr[11] = "0";
				retstr[7] = "11";
				break;
			default:
				retstr[11] = "0";
				retstr[7] = "0";
				break;
			}
			retstr[8] = candidate.getPrecisionCode();
			// get x and y from location field point
			DirectPosition loc = candidate.getLocationPoint();
			retstr[9] = String.valueOf(loc.getX());
			retstr[10] = String.valueOf(loc.getY());
			// cadict tags - the following populates CADICT3
			retstr[12] = candidate.getPreThoroughfareType();	// prefix
			retstr[13] = candidate.getPostThoroughfareType();	// suffix
			retstr[14] = candidate.getGenericField2();		// CADICT1
			retstr[15] = candidate.getGenericField3();		// score
			// Extra fields that are absent are stored as null, not as an empty string. That
			// differs from getAdditionalField.
			retstr[16] = (String)candidate.getAdditionalFields().get("CARRIER_ROUTE");
			retstr[17] = (String)candidate.getAdditionalFields().get("CHECK_DIGIT");
			retstr[18] = (String)candidate.getAdditionalFields().get("DELIVERY_POINT");
			retstr[19] = (String)candidate.getAdditionalFields().get("REC_TYPE");
			retstr[20] = (String)candidate.getAdditionalFields().get("CENSUS_BLOCK");
			retstr[21] = candidate.getFormattedLocationAddress();
			retstr[22] = (String)candidate.getAdditionalFields().get("LACS");
			retstr[23] = candidate.getGenericField4();
			retstr[24] = buildTabbedAddress(candidate);
			retstr[25] = candidate.getAreaName2(); // county
			return retstr;
		}
		return null;
	}

	/**
	 * Dissect a break address element and return as an array
	 * of strings.
	 * @param candidate
	 * @return the dissected element, or null if the candidate is null.
	 */
	public static String[] getBrowseStrings(CandidateAddress candidate) {
		String[] retstr = new String[5];
		if (null != candidate) {
			retstr[0] = candidate.getPreDirectional();
			retstr[1] = candidate.getPreThoroughfareType();
			retstr[2] = candidate.getMainAddress();
			retstr[3] = candidate.getPostThoroughfareType();
			retstr[4] = candidate.getPostDirectional();
			return retstr;
		}
		return null;
	}

	/**
	 * Get browsed place names from the candidate's ranges and range units.
	 * @param candidate
	 * @return a string array containing 1 or more place names, or null if none were found.
	 */
	public static String[] getBrowsedPlaceNames (CandidateAddress candidate) {
		String[] result = null;
		if (null != candidate) {
			// Place names are collected in order: each range's own name comes first, followed by
			// the names of its units. Null names are skipped and duplicates are kept.
			ArrayList al = new ArrayList();
			int N = candidate.getNumberOfCandidateRanges();
			for (int i = 0; i < N; ++i) {
				CandidateRange range = candidate.getRangeAt(i);
				String pn = range.getPlaceName();
				if (null != pn) {
					al.add(pn);
				}
				int M = range.getNumberOfRangeUnitsReturned();
				for (int j = 0; j < M; ++j) {
					CandidateRangeUnit cru = range.getRangeUnitAt(j);
					pn = cru.getPlaceName();
					if (null != pn) {
						al.add(pn);
					}
				}
			}
			int cnt = al.size();
			// The array is created only when at least one name exists, so an empty collection
			// gives null and never a zero-length array.
			for (int i = 0; i < cnt; ++i) {
				if (null == result) {
					result = new String[cnt];
				}
				result[i] = (String)al.get(i);
			}
		}
		return result;
	}

	/**
	 * Dissect a parsed address element and return as an array
	 * of strings.
	 * @param addr
	 * @return the dissected element, or null if the address is null.
	 */
	public static String[] getParsedAddressStrings(Address addr) {
		String[] retstr = null;
		if (null != addr) {
			retstr = new String[8];
			retstr[0] = addr.getAddressNumber();
			retstr[1] = addr.getPreDirectional();
			retstr[2] = addr.getPreThoroughfareType();
			retstr[3] = addr.getMainAddress();
			retstr[4] = addr.getPostThoroughfareType();
			retstr[5] = addr.getPostDirectional();
			retstr[6] = addr.getUnitType();
			retstr[7] = addr.getUnitValue();
		}
		return retstr;
	}

	/**
	 * Update the local settings file, for the given country.
	 * @param country
	 * @param path
	 * @return 0 on success, 1 on failure
	 */
	public static int updateLocalSettingsFile(String country, String path) {
		int retval = 0;
		StringBuffer bText = new StringBuffer(path);
		// Double every backslash so the path survives being written into a properties file. The
		// search starts at the first backslash and each hit jumps past the pair, so "C:\a\b"
		// becomes "C:\\a\\b". A backslash at index 0 is doubled as well.
		int p = bText.indexOf("\\");
		int len = bText.length();
		while (p >= 0 && p < len) {
			bText.insert(p, "\\");
			// len is not used again as a bound inside the loop, because the loop exits once
			// indexOf returns -1.
			len += 2;
			p = bText.indexOf("\\", p + 2);
			if (p < 0) {
				break;
			}
		}
		path = bText.toString();
		// The settings file is found relative to the working directory, and its name is the
		// upper-cased country plus a fixed suffix. A null country throws instead of returning 1.
		String settingsFile = country.toUpperCase() + "_DataManagerSettings.properties";
		String key = "DICTIONARY_PATH1=";
		StringBuffer sb = new StringBuffer(2056);
		byte[] buf = new byte[2056];
		try {
			File f = new File(settingsFile);
			FileInputStream fi = new FileInputStream(f);
			// Read the whole settings file in 2056-byte chunks. A short chunk is taken as the end
			// of the file, so no further read is made after it.
			len = fi.read(buf, 0, 2056);
			while (len != -1) {
				sb.append(new String(buf, 0, len));
				if (len < 2056) {
					// we read all of it in this pass!
					len = -1;
				} else {
					len = fi.read(buf, 0, 2056);
				}
			}
		} catch (FileNotFoundException ex) {
			return 1;
		} catch (IOException ex) {
			return 1;
		} catch (IndexOutOfBoundsException ioobe) {
			// should never get here but if we do, continue that's fine
		}
		// If "key" was not found, return 1 without touching the data dictionary settings file.
		int k = sb.indexOf(key);
		if (k < 0) {
			return 1;
		}
		// the value ends at the end of its line, whatever line ending the file uses
		int l = k;
		while (l < sb.length() && sb.charAt(l) != '\n' && sb.charAt(l) != '\r') {
			l++;
		}
		// This swaps out only the value after the key and keeps the key and every other line. An
		// empty path leaves the key with no value.
		sb.replace(k + key.length(), l, path);
		// write the settings file with the path value replaced
		try {
			File f = new File(settingsFile);
			// The file is deleted and recreated before the write. If the write fails partway, the
			// file may be left empty or truncated, and 1 is returned.
			boolean bOk = f.delete();
			bOk = f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(sb.toString().getBytes());
			fo.close();
		} catch (FileNotFoundException ex) {
			return 1;
		} catch (IOException ex) {
			return 1;
		}
		return retval;
	}

	/**
	 * Return the specified range as a string array.
	 * @param urange
	 * @return The specified candidate (CandidateRange) as an array of strings, or null if the range is null.
	 */
	public static String[] getRangeStrings(CandidateRange urange) {
		String[] retstr = new String[6];
		if (null != urange) {
			int parity = urange.getOddEvenIndicator();
			// Parity is mapped from the candidate's code to this output code: 1 becomes "0", 2
			// becomes "1", and any other value becomes "2".
			switch (parity) {
			case 1:
				retstr[0] = "0";	// even
				break;
			case 2:
				retstr[0] = "1";	// odd
				break;
			default:
				retstr[0] = "2";	// both/all
				break;
			}
			retstr[1] = urange.getLowAddress();		// lo
			retstr[2] = urange.getHighAddress();	// hi
			Address addr = urange.getRangeAddress();
			// With no range address, slots 3-5 stay null while the array is still returned.
			if (null != addr) {
				retstr[3] = addr.getPostCode1();
				retstr[4] = addr.getPostCode2();
				retstr[5] = addr.getPlaceName();	// cname
			}
			return retstr;
		}
		return null;
	}

	/**
	 * Return the first unit (CandidateRangeUnit) of the specified range as a string array.
	 * @param urange
	 * @return The unit as an array of strings, or null if the range has no unit.
	 */
	public static String[] getUnitStrings(CandidateRange urange) {
		String[] retstr = new String[6];
		// Unlike the other getters, a null range throws here. Only the first unit from the
		// iterator is used.
		if (urange.getNumberOfCandidateRangeUnitsFound() > 0) {
			CandidateRangeUnit unit = urange.rangeUnitIterator().next();
			if (null != unit) {
				retstr[0] = unit.getUnitType();
				retstr[1] = unit.getLowUnitNumber();	// ulo
				retstr[2] = unit.getHighUnitNumber();	// uhi
				Address addr = unit.getRangeUnitAddress();
				if (null != addr) {
					retstr[3] = addr.getPostCode1();
					retstr[4] = addr.getPostCode2();
					retstr[5] = addr.getPlaceName();	// uname
				}
				return retstr;
			}
		}
		return null;
	}

	/*
	 * Utility Functions
	 */

	public static String buildTabbedAddress(CandidateAddress address) {
		StringBuffer tabbedAddress = new StringBuffer();

		String tmp = address.getAddressNumber();
		if(null != tmp)
			tabbedAddress.append(tmp);
		tabbedAddress.append("\t");//AddrNo

		tmp = address.getPreThoroughfareType();
		if(null != tmp)
			tabbedAddress.append(tmp);
		tabbedAddress.append("\t");//Prefix

		tmp = address.getPreDirectional();

		if(null != tmp)
			tabbedAddress.append(tmp);
		tabbedAddress.append("\t");//Direction

		tmp = address.getMainAddress();

		if(null != tmp)
			tabbedAddress.append(tmp);
		tabbedAddress.append("\t");

		tmp = address.getPostDirectional();

		if(null != tmp)
			tabbedAddress.append(tmp);
		tabbedAddress.append("\t");//Direction

		tmp = address.getPostThoroughfareType();

		if(null != tmp)
			tabbedAddress.append(tmp);//Suffix
		tabbedAddress.append("\t");//Suffix

		tmp = address.getUnitType();

		if(null != tmp)
			tabbedAddress.append(tmp);
		tabbedAddress.append("\t");//Suite No

		tmp = address.getUnitValue();

		if(null != tmp)
			tabbedAddress.append(tmp);
		tabbedAddress.append("\t");//Suite Value
		return tabbedAddress.toString();
	}

	/**
	 * A null candidate or a missing key returns "" rather than null.
	 */
	public static String getAdditionalField(CandidateAddress ca, String key) {
		if (null != ca) {
			String value = ca.getAdditionalFieldForKey(key);
			if (null != value) {
				return value;
			}
		}
		return "";
	}

}
