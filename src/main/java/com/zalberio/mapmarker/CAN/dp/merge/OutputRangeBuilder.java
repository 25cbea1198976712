/*
 * Turns a merged postal record and a parsed from/to address pair into a RangeDataSourceRecord for
 * output. buildRange first tries to derive a suite unit range through buildUnit. buildUnit parses
 * both suite ends and accepts them when they differ in at most one component. When their field
 * counts differ by exactly one, it first tries a single prefix-or-suffix repair. The place name
 * and LDU go on the unit when one is built, otherwise on the range itself, and municipality names
 * pass through the accents lookup when the record's accent indicator is set.
 */
package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.CAN.dp.CANPost.AccentsLookup;
import com.zalberio.mapmarker.CAN.dp.CANPost.ICombinedRecord;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IBuildingElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IGovernmentElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ILVRElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ISuiteElements;
import com.zalberio.mapmarker.CAN.dp.merge.text.RangeDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.UnitDataSourceRecord;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

public class OutputRangeBuilder {
	private AccentsLookup m_accents;
	/**
	 * Held false, so the LDU and place name are set on the range only when no unit was built; set
	 * true, they would be copied onto the range even when the unit also carries them.
	 */
	private static final boolean m_bEmptyRangeUnitRangeLDUs = false;
	
	public OutputRangeBuilder(AccentsLookup accents) {
		m_accents = accents;
	}
	
	/**
	 * bLeft is passed through as the side flag, oddEven is mapped by convertStatus, and the
	 * route-service elements are handed on unchanged. A record whose standard elements are null,
	 * or whose postal code is shorter than three characters, throws here.
	 */
	public RangeDataSourceRecord buildRange(boolean bLeft, ParsedNumber from, ParsedNumber to, int oddEven, ICombinedRecord record) {
		UnitDataSourceRecord unit = buildUnit(record);
		return new RangeDataSourceRecord(from.getCombinedAddressNumber(), to.getCombinedAddressNumber(), convertStatus(oddEven), bLeft, record.getStandardElements().getRecordTypeCode(), (unit == null || m_bEmptyRangeUnitRangeLDUs ? getLDU(record.getStandardElements()) : null), null, ((unit == null || m_bEmptyRangeUnitRangeLDUs) ? getPlaceName(record) : null), record.getStandardElements().getProvinceCode(), getMunicipalityName(record.getStandardElements()), MergeUtilities.getBuildingTypeIndicator(record), unit, record.getRouteServiceElements());
	}
	
	private UnitDataSourceRecord buildUnit(ICombinedRecord record) {
		ISuiteElements suite = record.getSuiteElements();
		if (suite == null) {
			return null;
		}
		String lowUnit = suite.getSuiteFromNumber();
		String highUnit = suite.getSuiteToNumber();
		// When only one suite end is present it becomes a one-unit range with both ends equal to
		// it; with neither present, no unit is made.
		if (lowUnit == null || highUnit == null) {
			if (highUnit != null) {
				return new UnitDataSourceRecord(highUnit, highUnit, getPlaceName(record), getLDU(record.getStandardElements()), null);
			}
			else if (lowUnit != null) {
				return new UnitDataSourceRecord(lowUnit, lowUnit, getPlaceName(record), getLDU(record.getStandardElements()), null);
			}
			else {
				return null;
			}
		}
		ParsedNumber low = new ParsedNumber(lowUnit);
		ParsedNumber high = new ParsedNumber(highUnit);
		// Incompatible ends can only be repaired when their field counts differ by exactly one;
		// equal counts with different fields, or a gap of two or more, are logged and skipped.
		if (!areCompatibleNumbers(low, high)) {
			if (low.getNumFields() == high.getNumFields()) {
				DataCreationLogger.getLogger().logInternalError("Unit values have same number of fields, but they are not the same fields, SKIPPING...  Low: " + lowUnit + "\thigh: " + highUnit);
				return null;
			}
			if (Math.abs(low.getNumFields() - high.getNumFields()) > 1) {
				DataCreationLogger.getLogger().logInternalError("Unit values to dissimilar, SKIPPING...  Low: " + lowUnit + "\thigh: " + highUnit);
				return null;
			}
			// fixUnit edits the copy held in u, so both ends are reparsed and checked again, and
			// the unit is dropped if the one-step repair did not make them compatible.
			Unit u = new Unit(lowUnit, highUnit);
			fixUnit(u, low, high);
			low = new ParsedNumber(u.getLowUnit());
			high = new ParsedNumber(u.getHighUnit());
			if (!areCompatibleNumbers(low, high)) {
				DataCreationLogger.getLogger().logInternalError("Attempted to fix but failed\tlow: " + u.getLowUnit() + "\thigh: " + u.getHighUnit() + "\tSKIPPING...");
				return null;
			}
			return new UnitDataSourceRecord(u.getLowUnit(), u.getHighUnit(), getPlaceName(record), getLDU(record.getStandardElements()), null);
		}
		return new UnitDataSourceRecord(lowUnit, highUnit, getPlaceName(record), getLDU(record.getStandardElements()), null);
	}
	
	/**
	 * Maps ODDEVEN_EVEN to "0", ODDEVEN_ODD to "1", and ODDEVEN_BOTH or any unknown value to "2".
	 */
	private String convertStatus(int oddEvenBoth) {
		switch (oddEvenBoth) {
		case ParitySequenceDivider.ODDEVEN_EVEN:
			return "0";
		case ParitySequenceDivider.ODDEVEN_ODD:
			return "1";
		case ParitySequenceDivider.ODDEVEN_BOTH:
		default:
			return "2";
		}
	}
	
	private String getMunicipalityName(IStandardElements elements) {
		if (elements.getMunicipalityNameAccentIndicator())
			return m_accents.get(elements.getMunicipalityName());
		return elements.getMunicipalityName();
	}
	
	/**
	 * Takes the first non-null name, in the order building name, LVR name, government department
	 * name; with none set it returns null, and the unit or range then has no place name.
	 */
	private String getPlaceName(ICombinedRecord record) {
		IBuildingElements building = record.getBuildingElements();
		if (building != null && building.getBuildingName() != null) {
			return building.getBuildingName();
		}
		ILVRElements LVR = record.getLVRElements();
		if (LVR != null && LVR.getLVRName() != null) {
			return LVR.getLVRName();
		}
		IGovernmentElements government = record.getGovernmentElements();
		if (government != null && government.getDepartmentName() != null) {
			return government.getDepartmentName();
		}
		return null;
	}
	
	/**
	 * Returns the postal code from index 3 onward; a code shorter than three characters throws
	 * StringIndexOutOfBoundsException.
	 */
	private String getLDU(IStandardElements elements) {
		return elements.getPostalCode().substring(3);
	}
	
	
	/**
	 * Two purely numeric values are always compatible. Otherwise the field count and every
	 * presence flag (prefix, suffix, trailer, each separator, address and suffix numbers,
	 * hyphenation) must match before any values are compared.
	 */
	private boolean areCompatibleNumbers(ParsedNumber number1, ParsedNumber number2) {
		if (number1.isPureNumeric() && number2.isPureNumeric()) {
			return true;
		}
		if (number1.getNumFields() != number2.getNumFields()) {
			return false;
		}
		if (number1.hasAddressPrefix() != number2.hasAddressPrefix()) {
			return false;
		}
		if (number1.hasAddressSuffix() != number2.hasAddressSuffix()) {
			return false;
		}
		if (number1.hasAddressTrailer() != number2.hasAddressTrailer()) {
			return false;
		}
		if (number1.hasNumberSeparator() != number2.hasNumberSeparator()) {
			return false;
		}
		if (number1.hasPrefixSeparator() != number2.hasPrefixSeparator()) {
			return false;
		}
		if (number1.hasSeparator() != number2.hasSeparator()) {
			return false;
		}
		if (number1.hasSuffixSeparator() != number2.hasSuffixSeparator()) {
			return false;
		}
		if (number1.hasTrailerSeparator() != number2.hasTrailerSeparator()) {
			return false;
		}
		if (number1.getAddressNumberExists() != number2.getAddressNumberExists()) {
			return false;
		}
		if (number1.getSuffixNumberExists() != number2.getSuffixNumberExists()) {
			return false;
		}
		if (number1.isHyphenatedNumber() != number2.isHyphenatedNumber()) {
			return false;
		}
		int diffs = 0;
		if (number1.getAddressNumber() != number2.getAddressNumber()) {
			diffs++;
		}
		if (!number1.getAddressPrefix().equals(number2.getAddressPrefix())) {
			diffs++;
		}
		if (!number1.getAddressSuffix().equals(number2.getAddressSuffix())) {
			diffs++;
		}
		if (!number1.getAddressTrailer().equals(number2.getAddressTrailer())) {
			diffs++;
		}
		if (number1.getSuffixNumber() != number2.getSuffixNumber()) {
			diffs++;
		}
		if (!number1.getNumberSeparator().equals(number2.getNumberSeparator())) {
			diffs++;
		}
		if (!number1.getPrefixSeparator().equals(number2.getPrefixSeparator())) {
			diffs++;
		}
		if (!number1.getSuffixSeparator().equals(number2.getSuffixSeparator())) {
			diffs++;
		}
		if (!number1.getTrailerSeparator().equals(number2.getTrailerSeparator())) {
			diffs++;
		}
		// Accepts when at most one of the nine compared components differs: if only the address
		// number differs, diffs is 1 and the pair passes, but if the address number and the suffix
		// both differ, diffs reaches 2 and it fails.
		return (diffs < 2);
	}
	
	/**
	 * Only reached when the field counts differ by exactly one. The end with fewer fields takes
	 * the other end's prefix (prepended) or, failing that, its suffix (appended), and only one
	 * edit is made. If neither applies, nothing changes and the caller's recheck rejects the pair.
	 */
	private void fixUnit(Unit unit, ParsedNumber low, ParsedNumber high) {
		if (low.getNumFields() < high.getNumFields()) {
			if (high.hasAddressPrefix() && !low.hasAddressPrefix()) {
				unit.setLowUnit(high.getAddressPrefix() + unit.getLowUnit());
				return;
			}
			if (high.hasAddressSuffix() && !low.hasAddressSuffix()) {
				unit.setLowUnit(unit.getLowUnit() + high.getAddressSuffix());
			}
		} else {
			if (low.hasAddressPrefix() && !high.hasAddressPrefix()) {
				unit.setHighUnit(low.getAddressPrefix() + unit.getHighUnit());
				return;
			}
			if (low.hasAddressSuffix() && !high.hasAddressSuffix()) {
				unit.setHighUnit(unit.getHighUnit() + low.getAddressSuffix());
			}
		}
	}
	
	
	/**
	 * Mutable low/high pair so fixUnit can rewrite either end in place.
	 */
	private static class Unit {
		private String m_lowUnit;
		private String m_highUnit;
		
		public Unit(String lowUnit, String highUnit) {
			m_lowUnit = lowUnit;
			m_highUnit = highUnit;
		}
		
		public void setLowUnit(String lowUnit) {
			m_lowUnit = lowUnit;
		}
		
		public String getLowUnit() {
			return m_lowUnit;
		}
		
		public void setHighUnit(String highUnit) {
			m_highUnit = highUnit;
		}
		
		public String getHighUnit() {
			return m_highUnit;
		}
	}
	
	
	private static class InvalidUnitException extends Exception {
	}
}
