/*
 * Bundles an alternate search type with an AlternateDataRecord and its search and browse index
 * keys, and gives items a natural order: by search type, then by the record's street offset,
 * segment number, range number and unit number. The two keys take no part in that order, so items
 * that differ only in their keys compare as equal.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

public class AlternateDataItem implements Comparable {
    private byte m_alternateSearchType;
    /**
     * compareTo reads this record on both items, so it must be non-null for any item that is
     * sorted or compared.
     */
    private AlternateDataRecord m_record;
    private MapMarkerIndexKey m_searchKey;
    private MapMarkerIndexKey m_browseKey;

    public AlternateDataItem(byte alternateSearchType,
                             AlternateDataRecord record,
                             MapMarkerIndexKey searchKey,
                             MapMarkerIndexKey browseKey) {
        m_alternateSearchType = alternateSearchType;
        m_record = record;
        m_searchKey = searchKey;
        m_browseKey = browseKey;
    }

    public byte getAlternateSearchType() {
        return m_alternateSearchType;
    }

    public AlternateDataRecord getAlternateDataRecord() {
        return m_record;
    }

    public MapMarkerIndexKey getSearchKey() {
        return m_searchKey;
    }

    public MapMarkerIndexKey getBrowseKey() {
        return m_browseKey;
    }

    /**
     * Each level is consulted only when every earlier level is equal. For example, with equal
     * types and offsets 400 and 400, segments 3 and 7 return 3 - 7 = -4 without looking at range
     * or unit. The argument must be an AlternateDataItem, or the cast throws ClassCastException.
     */
    public int compareTo(Object that) {
        //compare search Type first
        AlternateDataItem thatItem = (AlternateDataItem) that;
        if (m_alternateSearchType == thatItem.m_alternateSearchType) {
            //compare dictionary fields
            long thisOffset = m_record.getStreetOffset();
            long thatOffset = (thatItem.m_record).getStreetOffset();
            if (thisOffset == thatOffset) {
                short thisSegment = m_record.getSegmentNumber();
                short thatSegment = (thatItem.m_record).getSegmentNumber();
                if (thisSegment == thatSegment) {
                    short thisRange = m_record.getRangeNumber();
                    short thatRange = (thatItem.m_record).getRangeNumber();
                    if (thisRange == thatRange) {
                        short thisUnit = m_record.getUnitNumber();
                        short thatUnit = (thatItem.m_record).getUnitNumber();
                        // Differences of shorts, and of the bytes below, always fit in an int, so
                        // these subtractions keep the correct sign.
                        return thisUnit - thatUnit;
                    } else {
                        return thisRange - thatRange;
                    }
                } else {
                    return thisSegment - thatSegment;
                }
            } else {
                return (int) (thisOffset - thatOffset);
            }
        } else {
            return m_alternateSearchType - thatItem.m_alternateSearchType;
        }
    }

}
