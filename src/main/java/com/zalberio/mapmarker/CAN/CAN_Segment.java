package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;

import java.util.Iterator;
import java.util.List;

/**
 * Canadian segment that adds census and geo-info records for each side. The area-name getters
 * prefer the geo-info record over the base class values.
 */
public class CAN_Segment extends Segment {
	private CAN_CensusInfo m_leftCensus;
	private CAN_CensusInfo m_rightCensus;
	private GeoInfoRecord  m_leftGeoInfo;
	private GeoInfoRecord  m_rightGeoInfo;
	
	public CAN_Segment() {}

        /**
         * Copy constructor.
         */
	public CAN_Segment(Segment segment) {
		super(segment);
		// Only a CAN_Segment source carries these fields. For any other Segment they stay null.
		// The records are shared by reference, not cloned.
		if (segment != null && segment instanceof CAN_Segment) {
			CAN_Segment can = (CAN_Segment)segment;
			setLeftCensusInfo(can.getLeftCensusInfo());
			setRightCensusInfo(can.getRightCensusInfo());
			setLeftGeoInfoRecord(can.getLeftGeoInfoRecord());
			setRightGeoInfoRecord(can.getRightGeoInfoRecord());
		}
	}

        public void setLeftGeoInfoRecord(GeoInfoRecord leftGeoInfo) {
                m_leftGeoInfo = leftGeoInfo;
        }

        GeoInfoRecord getLeftGeoInfoRecord() {
                return m_leftGeoInfo;
        }
        
        public void setRightGeoInfoRecord(GeoInfoRecord rightGeoInfo) {
                m_rightGeoInfo = rightGeoInfo;
        }

        GeoInfoRecord getRightGeoInfoRecord() {
                return m_rightGeoInfo;
        }

        /**
         * Assigns the same record to both sides, so later reads of either side see one shared
         * object.
         */
        public void setGeoInfoRecord(GeoInfoRecord geoInfo) {
                m_leftGeoInfo = geoInfo;
                m_rightGeoInfo = geoInfo;
        }

	public void setLeftCensusInfo(CAN_CensusInfo info) {
		m_leftCensus = info;
	}

	public CAN_CensusInfo getLeftCensusInfo() {
		return m_leftCensus;
	}
	
	public void setRightCensusInfo(CAN_CensusInfo info) {
		m_rightCensus = info;
	}

	public CAN_CensusInfo getRightCensusInfo() {
		return m_rightCensus;
	}

        /**
         * Determines if the given Local Delivery Unit (ldu) matches any in this segment.
         * 
         * @param  ldu The local delivery unit to be matched to,
         * @return boolean. True if an LDU is found with the value(s) passed in.  False other wise.
         */
        public boolean containsLDU(String ldu) {
				// Checks side 0, then side 1, and stops at the first range whose LDU equals the
				// argument. A null argument never matches.
				List ranges = getRanges(0);
				if (checkRanges(ranges,ldu)) return true;
				ranges = getRanges(1);
				return checkRanges(ranges, ldu);
        }

        /**
         * Method to check if there exists only one match for an LVR correctable HNR.
         * If there are multiple matches for the assigned LDU then the LDU check is not
         * performed for the Approximate Match case.
         * This check is made because a POBOX or one of the LVR restricted HNR's is
         * geocoded successfully using the LVR LDU's if the LDU is NULL for that record.
         * If there are more than one matches for this LDU we don't want to use the LDU
         * for approximate matching.
         * The following code returns the matched Range for a unique match on a side,
         * otherwise it returns -1.
         * @param inLDU  The Input LDU
         * @param segSide The side of Segment the match took place.
         * @return Returns the Index of the matched Range for the integer.
         *         -1 if multiple matches for the given input is found
         *         -1 if no match is found
         */
        public int findMatchingRangeForPoBoxLVRCorrectableHnrCase(String inLDU, int segSide) {
				// A null range list for the side means no match (-1).
				List ranges = getRanges(segSide);
				if (ranges != null) {
					Iterator it = ranges.listIterator();
					int idx = 0;
					int cntr = 0;
					boolean found = false;
					String test;
					while (it.hasNext()) {
						CAN_Range range = (CAN_Range)it.next();
						test = range.getLDU();
						// Only LVR ranges with an equal LDU count, but every range advances the
						// index. Example: matches at indexes 2 and 5 give -1, and a match only at
						// 2 gives 2.
						if (!found && test != null && test.equals(inLDU) && range.isLVRRecord()) {
							idx = cntr;
							found = true;
						} else if (found && test != null && test.equals(inLDU) && range.isLVRRecord()) {
							found = false;
							break;
						}
						cntr++;
					}
					if (found) return idx;
					else return -1;
				} else {
					return -1;
				}
        }
        
        /**
         * A null list gives false. Ranges whose LDU is null are skipped.
         */
        private boolean checkRanges(List ranges,String LDU) {
			if (ranges != null) {
				Iterator it = ranges.listIterator();
				while (it.hasNext()) {
					CAN_Range range = (CAN_Range)it.next();
					String ldu = range.getLDU();
					if (ldu != null && ldu.equals(LDU)) {
						return true;
					}
				}
			}
			return false;
        }

        /**
         * These factory overrides make ranges copied or built by the base class CAN_Range
         * instances, so the casts in this class hold.
         */
        protected Range makeRange(Range source) {
                return new CAN_Range(source);
        }
        
        protected Range makeRange(String from, String to) {
                return new CAN_Range(from, to);
        }
        
	/**
	 * A present geo-info record wins even when its area name is null. The base value is used only
	 * when no record is set.
	 */
	public String getLeftAreaName1() {
		if (m_leftGeoInfo != null) {
			return m_leftGeoInfo.getAreaName1();
		}
		return super.getLeftAreaName1();
	}

	public String getRightAreaName1() {
		if (m_rightGeoInfo != null) {
			return m_rightGeoInfo.getAreaName1();
		}
		return super.getRightAreaName1();
	}
	
	public String getLeftAreaName3() {
		if (m_leftGeoInfo != null) {
			return m_leftGeoInfo.getAreaName3();
		}
		return super.getLeftAreaName3();
	}

	public String getRightAreaName3() {
		if (m_rightGeoInfo != null) {
			return m_rightGeoInfo.getAreaName3();
		}
		return super.getRightAreaName3();
	}

	/**
	 * There is no base-class fallback here. This returns null whenever the side has no geo-info
	 * record.
	 */
	public String getLeftAltAreaName3s() {
		if (m_leftGeoInfo != null) {
			return m_leftGeoInfo.getAltAreaName3();
		}
		return null;
	}

	public String getRightAltAreaName3s() {
		if (m_rightGeoInfo != null) {
			return m_rightGeoInfo.getAltAreaName3();
		}
		return null;
	}

        /**
         * Generates a human-readable representation of the CAN_Segment.
	 * @see Segment#toString()
         */
        public String toString() {
                // Each null census prints "null" on its own line. The output always ends with two
                // extra line separators.
                String lineSeparator = System.getProperty("line.separator");
                StringBuffer buffer = new StringBuffer(super.toString());
		buffer.append("leftCensus: ");
		if (m_leftCensus != null) {
			buffer.append(lineSeparator);
			buffer.append(m_leftCensus.toString());
		}
		else {
			buffer.append("null");
			buffer.append(lineSeparator);
		}

		buffer.append("rightCensus: ");
		if (m_rightCensus != null) {
			buffer.append(lineSeparator);
			buffer.append(m_rightCensus.toString());
		}
		else {
			buffer.append("null");
			buffer.append(lineSeparator);
		}

                buffer.append(lineSeparator);
                buffer.append(lineSeparator);
                return buffer.toString();
        }
        
}
