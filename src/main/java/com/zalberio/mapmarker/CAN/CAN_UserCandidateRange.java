/*
 * Candidate range for Canada whose toString lists the low and high address numbers, the street
 * side and, when present, the FORMATTED_STREET_RANGE additional field.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CandidateRange;

public final class CAN_UserCandidateRange extends CandidateRange {

    public CAN_UserCandidateRange(CandidateRange inRange) {
        super(inRange);
    }

    public String toString() {
        String lineSeparator = System.getProperty("line.separator");

        StringBuffer buf = new StringBuffer(512);

        // Every entry, the first included, starts on a new line and is indented by a tab; nothing
        // follows the last entry.
        buf.append(lineSeparator);
        buf.append("\tlowAddressNumber:").append(super.getLowAddress());
        buf.append(lineSeparator);
        buf.append("\thighAddressNumber:").append(super.getHighAddress());
        buf.append(lineSeparator);
        buf.append("\tstreetSide:").append(super.getLeftRightIndicator());

        // formatted street range, if present
        String fmt = (String) getAdditionalField("FORMATTED_STREET_RANGE");
        if (fmt != null) {
            buf.append(lineSeparator);
            buf.append("\tFormatted street range: ").append(fmt);
        }

        return buf.toString();
    }
}
