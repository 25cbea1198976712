/*
 * Orders merged Canadian street records by the street string the parent builds from each address,
 * then by original name, then by delivery installation info. After those it compares postal info,
 * unless the comparator was built as street-level only. In that mode, records that tie on the
 * three keys compare equal.
 */
package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.CAN.dp.binary.CAN_MMJStreetRecordComparator;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_MergedMMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;

public class CAN_MergedStreetRecordComparator extends CAN_MMJStreetRecordComparator {

    private boolean m_bStreetLevelOnly = false;

    public CAN_MergedStreetRecordComparator(boolean bStreetLevelOnly) {
        super();
        m_bStreetLevelOnly = bStreetLevelOnly;
    }

    protected int compareStreetInfo(MMJStreetRecord record1, MMJStreetRecord record2) {
        int compare = 0;

        compare =
            compareStrings(
                buildStreetString(record1.getAddress()),
                buildStreetString(record2.getAddress()));
        if (compare != 0) {
            return compare;
        }

        // These casts run only after the street strings tie, so only records that get this far
        // must be merged street records.
        CAN_MergedMMJStreetRecord street1 = (CAN_MergedMMJStreetRecord) record1;
        CAN_MergedMMJStreetRecord street2 = (CAN_MergedMMJStreetRecord) record2;

        compare = compareStrings(street1.getOriginalName(), street2.getOriginalName());
        if (compare != 0) {
            return compare;
        }

        compare =
            compareStrings(street1.getDeliveryInstallationInfo(), street2.getDeliveryInstallationInfo());
        if (compare != 0) {
            return compare;
        }

        if (!m_bStreetLevelOnly)
            return comparePostalInfo(record1, record2);

        return 0;
    }

    /**
     * Nulls sort before any string and two nulls are equal; for example (null, "A") gives -1.
     * Non-null strings use String.compareTo, so the order is case-sensitive.
     */
    private int compareStrings(String str1, String str2) {
        if (str1 == null && str2 == null)
            return 0;
        else if (str1 == null)
            return -1;
        else if (str2 == null)
            return 1;
        else
            return str1.compareTo(str2);
    }
}
