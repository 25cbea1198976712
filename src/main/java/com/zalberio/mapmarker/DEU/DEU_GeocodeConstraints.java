package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.user.GeocodeConstraints;

import java.util.Locale;

/**
 * Object of this class contains configuration data
 * that defines geocoding process and are common for geocoding in DEU plugin
 * <p/>
 * The DEU-specific must-match keys are mapped onto the generic keys
 * of GeocodeConstraints.
 */
public class DEU_GeocodeConstraints extends GeocodeConstraints {

	/**
	 * These keys are only aliases; setCustomString and getCustomString translate each one to the
	 * generic key of the superclass before storing or reading.
	 */
	public static final String KEY_MUST_MATCH_POSTCODE = "MustMatchPostcode";
	public static final String KEY_MUST_MATCH_HNR = "MustMatchHouseNumber";
	public static final String KEY_MUST_MATCH_TOWN = "MustMatchTown";
	public static final String KEY_MUST_MATCH_LOCALITY = "MustMatchLocality";
	public static final String KEY_MUST_MATCH_STREET = "MustMatchStreet";


	/**
	 * Constructor.
	 * <p/>
	 * Calls setDefaultValues() method to set default values for
	 * the object in order to provide the values for all
	 * object's constraints.
	 */
	public DEU_GeocodeConstraints() {
		// Runs on every new instance, so the match mode starts as relaxed and every must-match
		// flag starts as false.
		setDefaultValues();
	}

	public void setMustMatchPostcode(boolean bMatch) {
		super.setMustMatchPostalCode(bMatch);
	}

	public boolean isMustMatchPostcode() {
		return super.isMustMatchPostalCode();
	}

	public void setMustMatchHNR(boolean bMatch) {
		super.setMustMatchAddressNumber(bMatch);
	}


	public boolean isMustMatchHNR() {
		return super.isMustMatchAddressNumber();
	}

	public void setMustMatchStreet(boolean bMatch) {
		super.setMustMatchMainAddress(bMatch);
	}

	public boolean isMustMatchStreet() {
		return super.isMustMatchMainAddress();
	}


	public void setMustMatchTown(boolean bMatch) {
		super.setMustMatchArea3(bMatch);
	}

	public boolean isMustMatchTown() {
		return super.isMustMatchArea3();
	}


	/**
	 * Sets to object's constraints default values.
	 * <p/>
	 * This method is called by the constructor.
	 * The default values are:
	 * <br>
	 * m_geocodeType -- 0;
	 * <br>
	 * m_mustMatchPost -- false;
	 * <br>
	 * m_mustMatchAdd -- false;
	 * <br>
	 * m_returnCloseCandidatesOnly -- false;
	 * <br>
	 * m_maxCandidates -- 3;
	 * <br>
	 * m_mustMatchMain -- false;
	 * <br>
	 * m_mustMatchArea3 -- false;
	 * <br>
	 * m_mustMatchArea4 -- false;
	 * <br>
	 * m_cornerOffset -- 7.0;
	 * <br>
	 * m_streetOffset -- 7.0;
	 * <br>
	 * m_cornerOffsetUnits -- "m";
	 * <br>
	 * m_streetOffsetUnits -- "m";
	 * <br>
	 * m_clientCoordinateSystem -- "epsg:4326";
	 * <br>
	 * m_clientLocale -- Locale.getDefault();
	 * <br>
	 * m_maxRanges -- -1;
	 * <br>
	 * match mode -- relaxed.
	 */
	public void setDefaultValues() {
		// Resetting the must-match flags through the generic setters also resets the aliased DEU
		// keys, because both share the same stored entries.
		setGeocodeType(0);
		setMustMatchPostalCode(false);
		setMustMatchAddressNumber(false);
		setReturnCloseCandidatesOnly(false);
		setMaxCandidates(3);
		setMustMatchArea3(false);
		setMustMatchArea4(false);
		setMustMatchMainAddress(false);
		setCornerOffset(7.0);
		setStreetOffset(7.0);
		setCornerOffsetUnits("m");
		setStreetOffsetUnits("m");
		setClientCoordinateSystem("epsg:4326");
		setClientLocale(Locale.getDefault());
		setMaxRanges(-1);
		// Relaxed mode is set last, so it overrides any match mode that was stored before this
		// call.
		setRelaxedMatchMode();

	}

	public void setRelaxedMatchMode() {
		setCustomString("MatchMode", "RelaxedMode");
	}

	public void setExactMatchMode() {
		setCustomString("MatchMode", "ExactMode");
	}

	public void setStandardMatchMode() {
		setCustomString("MatchMode", "DefaultMode");
	}

	public void setCustomMatchMode() {
		// Custom mode stores the superclass MATCH_MODE_NONE value, so isCustomMatchMode is true
		// only while that exact value is stored.
		setCustomString("MatchMode", GeocodeConstraints.MATCH_MODE_NONE);
	}

	public boolean isCustomMatchMode() {
		return GeocodeConstraints.MATCH_MODE_NONE.equals(getCustomString("MatchMode"));
	}

	public boolean isStandardMatchMode() {
		return "DefaultMode".equals(getCustomString("MatchMode"));
	}

	public boolean isExactMatchMode() {
		return "ExactMode".equals(getCustomString("MatchMode"));
	}

	public boolean isRelaxedMatchMode() {
		// Returns false when no match mode is stored, because equals on a string literal never
		// throws on a null argument.
		return "RelaxedMode".equals(getCustomString("MatchMode"));
	}

	private void resetMatchMode() {
		// Stores null, so afterwards none of the four is...MatchMode checks returns true.
		setCustomString("MatchMode", null);
	}

	@Override
	public String setCustomString(String key, String value) {
		// Maps each DEU key to its generic key, so both names read and write one shared value.
		if (DEU_GeocodeConstraints.KEY_MUST_MATCH_POSTCODE.equals(key)) {
			return super.setCustomString("MustMatchPostalCode", value);
		} else if (DEU_GeocodeConstraints.KEY_MUST_MATCH_HNR.equals(key)) {
			return super.setCustomString("MustMatchAddrNum", value);
		} else if (DEU_GeocodeConstraints.KEY_MUST_MATCH_STREET.equals(key)) {
			return super.setCustomString("MustMatchMainAddr", value);
		} else if (DEU_GeocodeConstraints.KEY_MUST_MATCH_TOWN.equals(key)) {
			return super.setCustomString("MustMatchArea3", value);
		} else if (DEU_GeocodeConstraints.KEY_MUST_MATCH_LOCALITY.equals(key)) {
			return super.setCustomString("MustMatchArea4", value);
		} else if ("MatchMode".equals(key)) {
			// MatchMode is passed through unchanged; the branch only keeps the key list in step
			// with getCustomString.
			return super.setCustomString("MatchMode", value);
		} else {
			// Any other key reaches the superclass unchanged.
			return super.setCustomString(key, value);
		}
	}

	@Override
	public String getCustomString(String key) {
		// Must mirror the mapping in setCustomString, or a value stored under a DEU key would read
		// back as a different entry.
		if (DEU_GeocodeConstraints.KEY_MUST_MATCH_POSTCODE.equals(key)) {
			return super.getCustomString("MustMatchPostalCode");
		} else if (DEU_GeocodeConstraints.KEY_MUST_MATCH_HNR.equals(key)) {
			return super.getCustomString("MustMatchAddrNum");
		} else if (DEU_GeocodeConstraints.KEY_MUST_MATCH_STREET.equals(key)) {
			return super.getCustomString("MustMatchMainAddr");
		} else if (DEU_GeocodeConstraints.KEY_MUST_MATCH_TOWN.equals(key)) {
			return super.getCustomString("MustMatchArea3");
		} else if (DEU_GeocodeConstraints.KEY_MUST_MATCH_LOCALITY.equals(key)) {
			return super.getCustomString("MustMatchArea4");
		} else if ("MatchMode".equals(key)) {
			return super.getCustomString("MatchMode");
		} else {
			return super.getCustomString(key);
		}
	}
}
