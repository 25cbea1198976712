/*
 * Breaks ties left by the inherited candidate comparison by post code length. When the parent's
 * compare returns 0, the result is the first address's trimmed post code length minus the
 * second's, and a missing or empty post code counts as length 0.
 */
package com.zalberio.mapmarker.TWN.matcher;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.matcher.CGGEInternalScoringAddressComparator;

import org.apache.commons.lang3.StringUtils;

public class TWNInternalScoringAddressComparator
        extends CGGEInternalScoringAddressComparator {
    @Override
    public int compare(InternalScoringAddress c1, InternalScoringAddress c2) {
        int rc = super.compare(c1, c2);

        if (rc == 0) {

            InternalFieldValue v;

            int firstPCLen = 0;
            int secondPCLen = 0;

            v = c1.getField(FieldType.POST_CODE_FIELD_TYPE);
            if (v != null && !StringUtils.isEmpty(v.toString())) {
                firstPCLen = v.toString().trim().length();
            }
            v = c2.getField(FieldType.POST_CODE_FIELD_TYPE);
            if (v != null && !StringUtils.isEmpty(v.toString())) {
                secondPCLen = v.toString().trim().length();
            }

            // For example, lengths 5 and 3 give 2, so c1 sorts after c2 in ascending order. A
            // whitespace-only code passes the isEmpty check but trims to length 0.
            rc = firstPCLen - secondPCLen;
        }

        return rc;
    }
}
