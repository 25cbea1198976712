/*
 * Collects counts gathered while a street data file is built and renders them as a text report.
 * Four entity kinds (streets, segments, ranges, range units) each have a fixed table of predefined
 * masks keyed by mask ID, plus a custom counter and, when enabled, a list of distinct custom masks
 * with per-mask counts. Point, sac and segment-combination counters are plain running totals. One
 * shared instance lives in a static field: createStreetFileStatistics must run before
 * getStreetFileStatisticsObject returns anything but null, and the log methods feed the state that
 * getStatistics later formats.
 */
package com.zalberio.mapmarker.common.dp.binary;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class StreetDataFileStatistics {

    /**
     * Slot i holds the stats for mask ID i+1, so the 255 slots cover IDs 1 to 255; a slot stays
     * null until that ID is first logged.
     */
    private TypeMaskStats[] m_streetMasks  = new TypeMaskStats[255];
    private TypeMaskStats[] m_segmentMasks = new TypeMaskStats[255];
    private TypeMaskStats[] m_rangeMasks = new TypeMaskStats[255];
    private TypeMaskStats[] m_rangeUnitMasks = new TypeMaskStats[255];
    
    /**
     * Custom counters count every ID-0 call to the matching log*Mask method, whether or not the
     * per-mask custom lists are kept.
     */
    private long m_customStreetCount = 0;
    private long m_customSegmentCount = 0;
    private long m_customRangeCount = 0;
    private long m_customRangeUnitCount = 0;
    
    /**
     * Chosen once in the constructor; when false the four custom lists are null and the logCustom*
     * methods do nothing.
     */
    private boolean m_logCustomMasks;
    private long    m_segmentsCombined;
    /**
     * Raw lists of TypeMaskStats, one entry per distinct custom mask, in first-seen order until
     * getStatistics sorts them.
     */
    private List    m_customStreets;
    private List    m_customSegments;
    private List    m_customRanges;
    private List    m_customRangeUnits;
    private long    m_sacCount;
    private long    m_sacSoundexCount;
    
    /**
     * Running totals fed only by logSegmentPointInfo.
     */
    private long m_totalSegmentPoints = 0;
    private long m_totalAddedPoints = 0;
    private long m_segmentsWithAddedPoints = 0;
    private long m_segmentsWithPoints = 0;
    
    // Shared statistics object, set by createStreetFileStatistics.
    private static StreetDataFileStatistics m_statObj = null;

    /**
     * Private so instances come only through createStreetFileStatistics.
     */
    private StreetDataFileStatistics(boolean logCustomMasks) {
        m_logCustomMasks = logCustomMasks;
        m_segmentsCombined = 0;
        if (m_logCustomMasks) {
            m_customStreets     = new LinkedList();
            m_customSegments    = new LinkedList();
            m_customRanges      = new LinkedList();
            m_customRangeUnits  = new LinkedList();
        } else {
            m_customStreets     = null;
            m_customSegments    = null;
            m_customRanges      = null;
            m_customRangeUnits  = null;
        }
        m_sacCount = 0;
        m_sacSoundexCount = 0;
    }

    /**
     * Calling this again discards every count gathered so far, because callers fetch the object
     * afresh through getStreetFileStatisticsObject.
     */
    public static void createStreetFileStatistics (boolean logCustomMasks) {
        // Creates a new shared object, replacing any previous one.
            m_statObj = new StreetDataFileStatistics(logCustomMasks);
    }

    /**
     * Returns null until createStreetFileStatistics has been called at least once.
     */
    public static StreetDataFileStatistics getStreetFileStatisticsObject() {
        return m_statObj;
    } // getStreetFileStatisticsObject

    /**
     * ID 0 marks a custom mask, which goes to the custom counter and list; any other ID is a table
     * index, e.g. ID 3 lands in slot 2. IDs above 255 or below 0 throw
     * ArrayIndexOutOfBoundsException.
     */
    public void logStreetMask (TypeMask streetMask, short streetMaskID) {
        if (streetMaskID == 0) {
            m_customStreetCount++;
            logCustomStreet (streetMask);
        } else {
            // The first mask seen for an ID is stored and later calls with the same ID only
            // increment its count, so a different mask passed under a known ID is not recorded.
            if (m_streetMasks[streetMaskID-1] != null) {
                m_streetMasks[streetMaskID-1].incrementMask();
            } else {
                m_streetMasks[streetMaskID-1] = new TypeMaskStats();
                m_streetMasks[streetMaskID-1].setTypeMask(streetMask);
                m_streetMasks[streetMaskID-1].incrementMask();
            }
        }
    }

    /**
     * Same table-or-custom routing as logStreetMask, applied to segment masks.
     */
    public void logSegmentMask (TypeMask segmentMask, short segmentMaskID) {
        if (segmentMaskID == 0) {
            m_customSegmentCount++;
            logCustomSegment (segmentMask);
        } else {
            if (m_segmentMasks[segmentMaskID-1] != null) {
                m_segmentMasks[segmentMaskID-1].incrementMask();
            } else {
                m_segmentMasks[segmentMaskID-1] = new TypeMaskStats();
                m_segmentMasks[segmentMaskID-1].setTypeMask(segmentMask);
                m_segmentMasks[segmentMaskID-1].incrementMask();
            }
        }
    }

    /**
     * Same table-or-custom routing as logStreetMask, applied to range masks.
     */
    public void logRangeMask (TypeMask rangeMask, short rangeMaskID) {
        if (rangeMaskID == 0) {
            m_customRangeCount++;
            logCustomRange (rangeMask);
        } else {
            if (m_rangeMasks[rangeMaskID-1] != null) {
                m_rangeMasks[rangeMaskID-1].incrementMask();
            } else {
                m_rangeMasks[rangeMaskID-1] = new TypeMaskStats();
                m_rangeMasks[rangeMaskID-1].setTypeMask(rangeMask);
                m_rangeMasks[rangeMaskID-1].incrementMask();
            }
        }
    }

    /**
     * Same table-or-custom routing as logStreetMask, applied to range-unit masks.
     */
    public void logRangeUnitMask (TypeMask rangeUnitMask, short rangeUnitMaskID) {
        if (rangeUnitMaskID == 0) {
            m_customRangeUnitCount++;
            logCustomRangeUnit (rangeUnitMask);
        } else {
            if (m_rangeUnitMasks[rangeUnitMaskID-1] != null) {
                m_rangeUnitMasks[rangeUnitMaskID-1].incrementMask();
            } else {
                m_rangeUnitMasks[rangeUnitMaskID-1] = new TypeMaskStats();
                m_rangeUnitMasks[rangeUnitMaskID-1].setTypeMask(rangeUnitMask);
                m_rangeUnitMasks[rangeUnitMaskID-1].incrementMask();
            }
        }
    }

    /**
     * Finds a matching entry by a linear scan using TypeMask.equals, so each call costs time
     * proportional to the number of distinct custom street masks. It is also public and can be
     * called directly, which updates the list but not m_customStreetCount.
     */
    public void logCustomStreet (TypeMask streetMask) {
        if (m_customStreets != null) {
            Iterator customStreetIterator = m_customStreets.iterator();
            if (customStreetIterator.hasNext()) {
                while (customStreetIterator.hasNext()) {
                    TypeMaskStats stats = (TypeMaskStats) customStreetIterator.next();
                    // Only the first equal entry is incremented, and the method returns at once,
                    // so each distinct mask keeps a single entry.
                    if (stats.getTypeMask().equals(streetMask)) {
                        stats.incrementMask();
                        return;
                    }
                }
            }
            //If no matches found, add to the end of the list.
            TypeMaskStats stat = new TypeMaskStats();
            // A new entry for an unseen mask gets one incrementMask call, so it records this first
            // occurrence.
            stat.setTypeMask(streetMask);
            stat.incrementMask();
            m_customStreets.add(stat);
        }
    }

    /**
     * Same lookup-or-append as logCustomStreet, over the custom segment list.
     */
    public void logCustomSegment (TypeMask segmentMask) {
        if (m_customSegments != null) {
            Iterator customSegmentIterator = m_customSegments.iterator();
            if (customSegmentIterator.hasNext()) {
                while (customSegmentIterator.hasNext()) {
                    TypeMaskStats stats = (TypeMaskStats) customSegmentIterator.next();
                    if (stats.getTypeMask().equals(segmentMask)) {
                        stats.incrementMask();
                        return;
                    }
                }
            }
            //If no matches found, add to the end of the list.
            TypeMaskStats stat = new TypeMaskStats();
            stat.setTypeMask(segmentMask);
            stat.incrementMask();
            m_customSegments.add(stat);
        }
    }

    /**
     * Same lookup-or-append as logCustomStreet, over the custom range list.
     */
    public void logCustomRange (TypeMask rangeMask) {
        if (m_customRanges != null) {
            Iterator customRangeIterator = m_customRanges.iterator();
            if (customRangeIterator.hasNext()) {
                while (customRangeIterator.hasNext()) {
                    TypeMaskStats stats = (TypeMaskStats) customRangeIterator.next();
                    if (stats.getTypeMask().equals(rangeMask)) {
                        stats.incrementMask();
                        return;
                    }
                }
            }
            //If no matches found, add to the end of the list.
            TypeMaskStats stat = new TypeMaskStats();
            stat.setTypeMask(rangeMask);
            stat.incrementMask();
            m_customRanges.add(stat);
        }
    }

    /**
     * Same lookup-or-append as logCustomStreet, over the custom range-unit list.
     */
    public void logCustomRangeUnit (TypeMask rangeUnitMask) {
        if (m_customRangeUnits != null) {
            Iterator customRangeUnitIterator = m_customRangeUnits.iterator();
            if (customRangeUnitIterator.hasNext()) {
                while (customRangeUnitIterator.hasNext()) {
                    TypeMaskStats stats = (TypeMaskStats) customRangeUnitIterator.next();
                    if (stats.getTypeMask().equals(rangeUnitMask)) {
                        stats.incrementMask();
                        return;
                    }
                }
            }
            //If no matches found, add to the end of the list.
            TypeMaskStats stat = new TypeMaskStats();
            stat.setTypeMask(rangeUnitMask);
            stat.incrementMask();
            m_customRangeUnits.add(stat);
        }
    }

    /**
     * Example: source 10 and final 14 add 4 to m_totalAddedPoints, 1 to each of
     * m_segmentsWithAddedPoints and m_segmentsWithPoints, and 14 to m_totalSegmentPoints.
     */
    public void logSegmentPointInfo(long sourcePointCount, long finalPointCount) {
        if (sourcePointCount != finalPointCount) {
            m_segmentsWithAddedPoints++;
            // When the final count is below the source count the difference is negative and lowers
            // the total, yet the segment still counts as one with added points.
            m_totalAddedPoints += finalPointCount - sourcePointCount;
        }
        // A segment that ends with zero points still adds its final count (zero) to the total but
        // is not counted here.
        if (finalPointCount > 0)
            m_segmentsWithPoints++;
        m_totalSegmentPoints += finalPointCount;
    }

    public void incrementSacCount() {
        ++m_sacCount;
    }

    /**
     * Private; its only reader is getStatistics.
     */
    private long getSacCount() {
        return m_sacCount;
    }

    public void incrementSacSoundexCount() {
        ++m_sacSoundexCount;
    }

    private long getSacSoundexCount() {
        return m_sacSoundexCount;
    }

    public void incrementCombinedSegments() {
        m_segmentsCombined++;
    }

    public long getSegmentsCombined() {
        return m_segmentsCombined;
    }

    /**
     * Returns null for a null or empty list, so callers must substitute an empty string; the list
     * must hold only TypeMaskStats.
     */
    private String getCustomStatistics(List customList) {
        if ((customList != null) && (!customList.isEmpty())) {
            // Sorts the live list in place by TypeMaskStats natural order, so the stored order
            // changes after each report.
            Collections.sort(customList);
            StringBuffer statsBuffer = new StringBuffer();
            Iterator customIterator = customList.iterator();
            while (customIterator.hasNext()) {
                TypeMaskStats stat = (TypeMaskStats) customIterator.next();
                String statString = stat.toString();
                // Entries are joined with no separator, so line breaks come only from
                // TypeMaskStats.toString.
                statsBuffer.append(statString);
            }
            return statsBuffer.toString();
        } else {
            return null;
        }
    }   // getCustomStatistics

    /**
     * Builds the report in a fixed order: for each entity kind the used table slots, the custom
     * count with optional custom detail and a total, then sac counts, ratios and point figures.
     */
    public String getStatistics() {

        StringBuffer stats  = new StringBuffer();
        long totalStreets = 0;
        long totalSegments = 0;
        long totalRanges = 0;
        long totalRangeUnits = 0;

        stats.append ("\nStreets: \n");
        for (int i=0; i<m_streetMasks.length; i++) {
            if (m_streetMasks[i] != null) {
                // Table counts and the custom count are summed per kind; these totals drive the
                // ratios further down.
                totalStreets += m_streetMasks[i].getMaskCount();
                // The printed index is the mask ID (slot plus one), matching the ID passed to the
                // log method.
                stats.append ("Index: " + (i+1) + " Count: " + m_streetMasks[i].getMaskCount() + " "
                                + m_streetMasks[i].getTypeMask().toString() + "\n");
            }
        }
        stats.append ("\nCustom Streets: " + m_customStreetCount + "\n");
        // Detail lines for custom masks appear only when logging was enabled; the custom count
        // line appears either way.
        if (m_logCustomMasks) {
            String customStat = getCustomStatistics(m_customStreets);
            stats.append ((customStat!=null)?customStat:"");
        }
        totalStreets += m_customStreetCount;
        stats.append ("Total Streets: " + totalStreets + "\n");

        stats.append ("\nSegments: \n");
        for (int i=0; i<m_segmentMasks.length; i++)  {
            if (m_segmentMasks[i] != null) {
                totalSegments += m_segmentMasks[i].getMaskCount();
                stats.append ("Index: " + (i+1) + " Count: " + m_segmentMasks[i].getMaskCount() + " "
                                + m_segmentMasks[i].getTypeMask().toString() + "\n");
            }
        }
        stats.append ("\nCustom Segments: " + m_customSegmentCount + "\n");
        if (m_logCustomMasks) {
            String customStat = getCustomStatistics(m_customSegments);
            stats.append ((customStat!=null)?customStat:"");
        }
        totalSegments += m_customSegmentCount;
        stats.append ("Total Segments: " + totalSegments + "\n");

        stats.append ("\nRanges: \n");
        for (int i=0; i<m_rangeMasks.length; i++) {
            if (m_rangeMasks[i] != null) {
                totalRanges += m_rangeMasks[i].getMaskCount();
                stats.append ("Index: " + (i+1) + " Count: " + m_rangeMasks[i].getMaskCount() + " "
                                + m_rangeMasks[i].getTypeMask().toString() + "\n");
            }
        }
        stats.append ("\nCustom Ranges: " + m_customRangeCount + "\n");
        if (m_logCustomMasks) {
            String customStat = getCustomStatistics(m_customRanges);
            stats.append ((customStat!=null)?customStat:"");
        }
        totalRanges += m_customRangeCount;
        stats.append ("Total Ranges: " + totalRanges + "\n");

        stats.append ("\nRangeUnits: \n");
        for (int i=0; i<m_rangeUnitMasks.length; i++) {
            if (m_rangeUnitMasks[i] != null) {
                totalRangeUnits += m_rangeUnitMasks[i].getMaskCount();
                stats.append ("Index: " + (i+1) + " Count: " + m_rangeUnitMasks[i].getMaskCount() + " "
                                + m_rangeUnitMasks[i].getTypeMask().toString() + "\n");
            }
        }
        stats.append ("\nCustom RangeUnits: " + m_customRangeUnitCount + "\n");
        if (m_logCustomMasks) {
            String customStat = getCustomStatistics(m_customRangeUnits);
            stats.append ((customStat!=null)?customStat:"");
        }
        totalRangeUnits += m_customRangeUnitCount;
        stats.append ("Total RangeUnits: " + totalRangeUnits + "\n");

        stats.append ("\n\nTotal number of sacs: " + getSacCount() + "\n");
        stats.append ("Total number of sac/soundex blocks: " + getSacSoundexCount() + "\n");

        stats.append ("\n\n\n");
        stats.append ("Totals: \n");
        // Double division: zero streets with zero segments prints NaN, and segments with zero
        // streets prints Infinity, rather than throwing.
        stats.append ("Segments / Street: " + (double)totalSegments / totalStreets + "\n");
        stats.append ("Ranges / Segment: " + (double)totalRanges / totalSegments + "\n");

        stats.append("\nTotal number of points: " + m_totalSegmentPoints + "\n"); 
        stats.append("\nTotal number of segments with points: " + m_segmentsWithPoints + "\n");
        stats.append("\nTotal number of segments with added points: " + m_segmentsWithAddedPoints + "\n");
        // Integer division truncates, e.g. 7 added points over 2 segments prints 3; the zero check
        // avoids an ArithmeticException.
        stats.append("Average number of points added: " + ((m_segmentsWithAddedPoints != 0)? 
                (m_totalAddedPoints / m_segmentsWithAddedPoints) : 0 )+ "\n");

        stats.append("\nTotal number of segments combined: " + m_segmentsCombined + "\n");

        return stats.toString();
    } // getStatistics

}
