/*
 * Holds one street segment's left-side and right-side area codes, a shared FSA and province, CSD
 * and level-3 area names, an optional id, a point list and address ranges. It can be built by
 * copying another instance, from a province, FSA and municipality, or by filtering an
 * ICAN_SegmentDataSourceRecord down to one or both sides. The has/get pairs answer that interface:
 * absent values are null, and several levels are fixed to false or null. write and read share one
 * binary layout: a 16-bit presence mask, the flagged strings in a fixed order, then FSA and
 * province, points and optional ranges, so both methods must change together. reverse swaps the
 * sides in place.
 */
package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.ICAN_SegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataItem;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Each side value is null when absent, and every has method for a stored field simply tests that
 * null, so the binary flags and the interface answers stay consistent.
 */
public class SegmentDataSourceRecord implements ICAN_SegmentDataSourceRecord, IDataItem 
{
    // present flags
    private static final int LEFT_DA = 0x0001;
    private static final int LEFT_CMA = 0x0002;
    private static final int LEFT_CSD = 0x0004;
    private static final int LEFT_CT = 0x0008;
    private static final int RIGHT_DA = 0x0010;
    private static final int RIGHT_CMA = 0x0020;
    private static final int RIGHT_CSD = 0x0040;
    private static final int RIGHT_CT = 0x0080;
    private static final int LEFTCITY = 0x0100;
    private static final int RIGHTCITY = 0x0200;
    private static final int RANGES = 0x0400;
    private static final int LEFT_CSD_NAME = 0x0800;
    private static final int RIGHT_CSD_NAME = 0x1000;
    private static final int SEGMENT_ID = 0x2000;
    private static final int LEFT_CD = 0x4000;
    /**
     * The sixteen flags use every bit of the short written by write, so another optional field
     * could not be added without widening the mask.
     */
    private static final int RIGHT_CD = 0x8000;

    private String m_leftDA;
    private String m_leftCMA;
    private String m_leftCSD;
    private String m_leftCT;
    private String m_leftCD;
    private String m_rightDA;
    private String m_rightCMA;
    private String m_rightCSD;
    private String m_rightCT;
    private String m_rightCD;
    /**
     * One FSA serves both sides; getLeftPostCode1 and getRightPostCode1 both return it.
     */
    private String m_FSA;
    /**
     * One province serves both sides, returned as area name 1 for left and right.
     */
    private String m_province;
    private String m_leftCSDName;
    private String m_rightCSDName;
    private String m_leftAreaName3;
    private String m_rightAreaName3;
    private String m_segmentID;
    /**
     * Elements are DirectPosition; write casts each one and writes its X and Y.
     */
    private ArrayList m_points;
    /**
     * Elements are RangeDataSourceRecord; the filtering constructor leaves this null rather than
     * empty, so write omits the RANGES flag.
     */
    private ArrayList m_ranges;
    
    /**
     * Leaves every field null, ready to be filled by read; write needs m_FSA and m_province set,
     * because writeUTF rejects null.
     */
    SegmentDataSourceRecord()
    {
    }
    
    public SegmentDataSourceRecord(com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord record)
    {
        // Same as the two-argument copy with ranges kept.
        this(record,true);
    }

    /**
     * Strings are shared, being immutable; the point list is a new list holding the same
     * DirectPosition objects, while each range is copied through its own copy constructor, so
     * reversing the copy leaves the original's ranges untouched. With bKeepRanges false the copy
     * has no ranges.
     */
    public SegmentDataSourceRecord(com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord record, boolean bKeepRanges) 
    {
        m_leftDA = record.m_leftDA;
        m_leftCMA = record.m_leftCMA;
        m_leftCSD = record.m_leftCSD;
        m_leftCT = record.m_leftCT;
        m_leftCD = record.m_leftCD;
        m_rightDA = record.m_rightDA;
        m_rightCMA = record.m_rightCMA;
        m_rightCSD = record.m_rightCSD;
        m_rightCT = record.m_rightCT;
        m_rightCD = record.m_rightCD;
        m_FSA = record.m_FSA;
        m_province = record.m_province;
        m_leftCSDName = record.m_leftCSDName;
        m_rightCSDName = record.m_rightCSDName;
        m_leftAreaName3 = record.m_leftAreaName3;
        m_rightAreaName3 = record.m_rightAreaName3;
        m_segmentID = record.m_segmentID;
        // A new list, so Collections.reverse in reverse does not reorder the source's points,
        // though the point objects themselves are shared.
        if (record.m_points != null) 
            m_points = new ArrayList(record.m_points);
        if (bKeepRanges && record.m_ranges != null) 
        {
            m_ranges = new ArrayList(record.m_ranges.size());
            for (Iterator iterator = record.m_ranges.iterator(); iterator.hasNext();)
                m_ranges.add(new com.zalberio.mapmarker.CAN.dp.merge.text.RangeDataSourceRecord((com.zalberio.mapmarker.CAN.dp.merge.text.RangeDataSourceRecord) iterator.next()));
        }
    }

    /**
     * The municipality goes on both sides; codes, id, points and ranges stay null.
     */
    public SegmentDataSourceRecord(String province, String FSA, String municipality)
    {
        m_province = province;
        m_FSA = FSA;
        m_leftAreaName3 = m_rightAreaName3 = municipality;
    }

    /**
     * bLeft and bRight choose which side's data is taken; each string is kept only when its has
     * method is true and it is not blank, and it is stored trimmed. Area names 2 and 3 are also
     * upper-cased. FSA and province are required and the constructor throws IllegalStateException
     * when the chosen side or sides lack them, or when neither side is chosen.
     */
    public SegmentDataSourceRecord(ICAN_SegmentDataSourceRecord record, boolean bLeft, boolean bRight)
        throws DataSourceException
    {
        // setID may rewrite an exponent-formatted id; an empty id leaves hasId false.
        if(record.hasId())
            setID(record.getId());

        // Shallow copy: the list is new, the point objects are those of the source.
        if(record.getPoints() != null)
            m_points = new ArrayList(record.getPoints());

        // With both sides, all left and right codes are taken and FSA and province may come from
        // either side.
        if(bLeft && bRight)
        {
            if(record.hasLeftDA() && stringExists(record.getLeftDA()))
                m_leftDA = record.getLeftDA().trim();
            if(record.hasLeftCMA() && stringExists(record.getLeftCMA()))
                m_leftCMA = record.getLeftCMA().trim();
            if(record.hasLeftCSD() && stringExists(record.getLeftCSD()))
                m_leftCSD = record.getLeftCSD().trim();
            if(record.hasLeftCT() && stringExists(record.getLeftCT()))
                m_leftCT = record.getLeftCT().trim();
            if(record.hasLeftCD() && stringExists(record.getLeftCD()))
                m_leftCD = record.getLeftCD().trim();
            
            if(record.hasRightDA() && stringExists(record.getRightDA()))
                m_rightDA = record.getRightDA().trim();
            
            if(record.hasRightCMA() && stringExists(record.getRightCMA()))
                m_rightCMA = record.getRightCMA().trim();
            
            if(record.hasRightCSD() && stringExists(record.getRightCSD()))
                m_rightCSD = record.getRightCSD().trim();
            
            if(record.hasRightCT() && stringExists(record.getRightCT()))
                m_rightCT = record.getRightCT().trim();
            
            if(record.hasRightCD() && stringExists(record.getRightCD()))
                m_rightCD = record.getRightCD().trim();
            
            // Left wins when present; for example a blank left post code and a right one of "K1A"
            // give m_FSA "K1A". If both are missing or blank the constructor throws.
            if(record.hasLeftPostCode1() && stringExists(record.getLeftPostCode1()))
                m_FSA = record.getLeftPostCode1().trim();
            
            else if(record.hasRightPostCode1() && stringExists(record.getRightPostCode1()))
                m_FSA = record.getRightPostCode1().trim();
            
            else
                throw new IllegalStateException("No left/right FSA.");
                        
            // Same left-first rule as the FSA, applied to area name 1 as the province.
            if(record.hasLeftAreaName1() && stringExists(record.getLeftAreaName1()))
                m_province = record.getLeftAreaName1().trim();

            else if(record.hasRightAreaName1() && stringExists(record.getRightAreaName1()))
                m_province = record.getRightAreaName1().trim();

            else
                throw new IllegalStateException("No left/right province.");
                        
            // CSD names and level-3 names are upper-cased after trimming, unlike the codes above,
            // which are only trimmed.
            if(record.hasLeftAreaName2() && stringExists(record.getLeftAreaName2()))
                m_leftCSDName = record.getLeftAreaName2().trim().toUpperCase();
            
            if(record.hasRightAreaName2() && stringExists(record.getRightAreaName2()))
                m_rightCSDName = record.getRightAreaName2().trim().toUpperCase();
            if(record.hasLeftAreaName3() && stringExists(record.getLeftAreaName3()))
                m_leftAreaName3 = record.getLeftAreaName3().trim().toUpperCase();
            if(record.hasRightAreaName3() && stringExists(record.getRightAreaName3()))
                m_rightAreaName3 = record.getRightAreaName3().trim().toUpperCase();
            // Both sides are wanted, so every valid range is kept whatever its side.
            List ranges = record.getRanges();
            if(ranges != null)
            {
                     m_ranges = new ArrayList(ranges.size());
                     for(Iterator iterator = ranges.iterator(); iterator.hasNext();)
                     {
                                IRangeDataSourceRecord range = (IRangeDataSourceRecord)iterator.next();
                                if(isValidRange(range))
                                    m_ranges.add(new RangeDataSourceRecord(range));
                    }

                    // An all-invalid list becomes null so the record reports no ranges at all.
                    if(m_ranges.isEmpty())
                            m_ranges = null;
            }
        } else if(bLeft)
        {
            // Only left fields are read; a missing left FSA or province throws even when the right
            // side has one.
            if(record.hasLeftDA() && stringExists(record.getLeftDA()))
                m_leftDA = record.getLeftDA().trim();
            if(record.hasLeftCMA() && stringExists(record.getLeftCMA()))
                        m_leftCMA = record.getLeftCMA().trim();
            if(record.hasLeftCSD() && stringExists(record.getLeftCSD()))
                m_leftCSD = record.getLeftCSD().trim();
            if(record.hasLeftCT() && stringExists(record.getLeftCT()))
                m_leftCT = record.getLeftCT().trim();
            if(record.hasLeftCD() && stringExists(record.getLeftCD()))
                m_leftCD = record.getLeftCD().trim();
            if(record.hasLeftPostCode1() && stringExists(record.getLeftPostCode1()))
                m_FSA = record.getLeftPostCode1().trim();
            else
                throw new IllegalStateException("No left FSA.");
            if(record.hasLeftAreaName1() && stringExists(record.getLeftAreaName1()))
                m_province = record.getLeftAreaName1().trim();
            else
                throw new IllegalStateException("No left province.");
            if(record.hasLeftAreaName2() && stringExists(record.getLeftAreaName2()))
                m_leftCSDName = record.getLeftAreaName2().trim().toUpperCase();
            if(record.hasLeftAreaName3() && stringExists(record.getLeftAreaName3()))
                m_leftAreaName3 = record.getLeftAreaName3().trim().toUpperCase();
            List ranges = record.getRanges();
            if(ranges != null)
            {
                m_ranges = new ArrayList();
                for(Iterator iterator1 = ranges.iterator(); iterator1.hasNext();)
                {
                    IRangeDataSourceRecord range = (IRangeDataSourceRecord)iterator1.next();
                    // Keeps only left-side ranges that also pass isValidRange.
                    if(range.isLeft() && isValidRange(range))
                        m_ranges.add(new RangeDataSourceRecord(range));
                }
                // No surviving left range leaves m_ranges null rather than an empty list.
                if(m_ranges.isEmpty())
                    m_ranges = null;
            }
        } 
        else if(bRight)
        {
            // Mirror of the left-only branch: only right fields, and a missing right FSA or
            // province throws.
            if(record.hasRightDA() && stringExists(record.getRightDA()))
                m_rightDA = record.getRightDA().trim();
            if(record.hasRightCMA() && stringExists(record.getRightCMA()))
                m_rightCMA = record.getRightCMA().trim();
            if(record.hasRightCSD() && stringExists(record.getRightCSD()))
                m_rightCSD = record.getRightCSD().trim();
            if(record.hasRightCT() && stringExists(record.getRightCT()))
                m_rightCT = record.getRightCT().trim();
            if(record.hasRightCD() && stringExists(record.getRightCD()))
                m_rightCD = record.getRightCD().trim();
            if(record.hasRightPostCode1() && stringExists(record.getRightPostCode1()))
                m_FSA = record.getRightPostCode1().trim();
            else
                throw new IllegalStateException("No right FSA.");
            if(record.hasRightAreaName1() && stringExists(record.getRightAreaName1()))
                m_province = record.getRightAreaName1().trim();
            else
                throw new IllegalStateException("No right province.");
            if(record.hasRightAreaName2() && stringExists(record.getRightAreaName2()))
                m_rightCSDName = record.getRightAreaName2().trim().toUpperCase();
            if(record.hasRightAreaName3() && stringExists(record.getRightAreaName3()))
                m_rightAreaName3 = record.getRightAreaName3().trim().toUpperCase();
            List ranges = record.getRanges();
            if(ranges != null)
            {
                m_ranges = new ArrayList();
                for(Iterator iterator2 = ranges.iterator(); iterator2.hasNext();)
                {
                    IRangeDataSourceRecord range = (IRangeDataSourceRecord)iterator2.next();
                    // Ranges not marked left count as right-side ranges here.
                    if(!range.isLeft() && isValidRange(range))
                        m_ranges.add(new RangeDataSourceRecord(range));
                }
                if(m_ranges.isEmpty())
                    m_ranges = null;
            }
        } 
        else
        {
            // Neither side selected, so nothing could supply the required FSA and province.
            throw new IllegalStateException("Creating segment with no side data.");
        }
    }

    /**
     * A range is valid only when both ends are present and non-blank and they are not both "0".
     * Since && binds tighter than ||, the zero test covers the pair: from "0" to "12" passes, "0"
     * to "0" is rejected.
     */
    private boolean isValidRange(IRangeDataSourceRecord range)
        throws DataSourceException
    {
        // Either end missing rejects the range before its values are read.
        if(range.hasFrom() && range.hasTo())
        {
            if(!stringExists(range.getFrom()) || !stringExists(range.getTo()) || "0".equals(range.getFrom()) && "0".equals(range.getTo()))
                return false;
            else
                return true;
        } else
        {
            return false;
        }
    }

    public boolean hasLeftDA()
    {
        return m_leftDA != null;
    }
    
    public String getLeftDA()
    {
        return m_leftDA;
    }

    public boolean hasLeftCMA()
    {
        return m_leftCMA != null;
    }

    public String getLeftCMA()
    {
        return m_leftCMA;
    }

    public boolean hasLeftCSD()
    {
        return m_leftCSD != null;
    }

    public String getLeftCSD()
    {
        return m_leftCSD;
    }
    
    public boolean hasLeftCT()
    {
        return m_leftCT != null;
    }

    public String getLeftCT()
    {
        return m_leftCT;
    }

    public boolean hasRightDA()
    {
        return m_rightDA != null;
    }

    public String getRightDA()
    {
        return m_rightDA;
    }

    public boolean hasRightCMA()
    {
        return m_rightCMA != null;
    }

    public String getRightCMA()
    {
        return m_rightCMA;
    }

    public boolean hasRightCSD()
    {
        return m_rightCSD != null;
    }

    public String getRightCSD()
    {
        return m_rightCSD;
    }
    public boolean hasRightCT()
    {
        return m_rightCT != null;
    }

    public String getRightCT()
    {
        return m_rightCT;
    }
    
    public boolean hasLeftCD()
    {
        return m_leftCD != null;
    }

    public String getLeftCD()
    {
        return m_leftCD;
    }

    public boolean hasRightCD()
    {
        return m_rightCD != null;
    }

    public String getRightCD()
    {
        return m_rightCD;
    }

    /**
     * Always true regardless of m_FSA, since both sides share the single FSA.
     */
    public boolean hasLeftPostCode1()
    {
        return true;
    }

    public String getLeftPostCode1()
    {
        return m_FSA;
    }

    public boolean hasRightPostCode1()
    {
        return true;
    }

    public String getRightPostCode1()
    {
        return m_FSA;
    }

    /**
     * Only one post code per side is kept, so the second level never exists.
     */
    public boolean hasLeftPostCode2()
    {
        return false;
    }

    public String getLeftPostCode2()
    {
        return null;
    }

    public boolean hasRightPostCode2()
    {
        return false;
    }

    public String getRightPostCode2()
    {
        return null;
    }

    /**
     * Area name 1 is the shared province, so it is reported present for both sides.
     */
    public boolean hasLeftAreaName1()
    {
        return true;
    }

    public String getLeftAreaName1()
    {
        return m_province;
    }

    /**
     * Set only from the source's area name 2, upper-cased.
     */
    public boolean hasLeftAreaName2()
    {
        return m_leftCSDName != null;
    }

    public String getLeftAreaName2()
    {
        return m_leftCSDName;
    }

    /**
     * Set from the source's level-3 name, or from the municipality in the three-string
     * constructor.
     */
    public boolean hasLeftAreaName3()
    {
        return m_leftAreaName3 != null;
    }

    public String getLeftAreaName3()
    {
        return m_leftAreaName3;
    }

    /**
     * Level 4, alternate and short names are never stored; these methods report absent for every
     * record.
     */
    public boolean hasLeftAreaName4()
    {
        return false;
    }

    public String getLeftAreaName4()
    {
        return null;
    }

    public boolean hasLeftAlternateAreaName3() {
        return false;
    }

    public String getLeftAlternateAreaName3() {
        return null;
    }

    public boolean hasLeftAlternateAreaName4() {
        return false;
    }

    public String getLeftAlternateAreaName4() {
        return null;
    }

    public boolean hasLeftShortAreaName1() {
        return false;
    }

    public String getLeftShortAreaName1() {
        return null;
    }

    public boolean hasLeftShortAreaName2() {
        return false;
    }

    public String getLeftShortAreaName2() {
        return null;
    }

    public boolean hasLeftShortAreaName3() {
        return false;
    }

    public String getLeftShortAreaName3() {
        return null;
    }

    public boolean hasLeftShortAreaName4() {
        return false;
    }

    public String getLeftShortAreaName4() {
        return null;
    }

    /**
     * Same shared province as the left side.
     */
    public boolean hasRightAreaName1()
    {
        return true;
    }

    public String getRightAreaName1()
    {
        return m_province;
    }

    public boolean hasRightAreaName2()
    {
        return m_rightCSDName != null;
    }

    public String getRightAreaName2()
    {
        return m_rightCSDName;
    }

    /**
     * Right-side counterpart of hasLeftAreaName3.
     */
    public boolean hasRightAreaName3()
    {
        return m_rightAreaName3 != null;
    }

    public String getRightAreaName3()
    {
        return m_rightAreaName3;
    }

    /**
     * As on the left, level 4, alternate and short names are never stored.
     */
    public boolean hasRightAreaName4()
    {
        return false;
    }

    public String getRightAreaName4()
    {
        return null;
    }

    public boolean hasRightAlternateAreaName3() {
        return false;
    }

    public String getRightAlternateAreaName3() {
        return null;
    }

    public boolean hasRightAlternateAreaName4() {
        return false;
    }

    public String getRightAlternateAreaName4() {
        return null;
    }

    public boolean hasRightShortAreaName1() {
        return false;
    }

    public String getRightShortAreaName1() {
        return null;
    }

    public boolean hasRightShortAreaName2() {
        return false;
    }

    public String getRightShortAreaName2() {
        return null;
    }

    public boolean hasRightShortAreaName3() {
        return false;
    }

    public String getRightShortAreaName3() {
        return null;
    }

    public boolean hasRightShortAreaName4() {
        return false;
    }

    public String getRightShortAreaName4() {
        return null;
    }
    
    /**
     * False when the source had no id or an empty one.
     */
    public boolean hasId() {
        return m_segmentID != null;
    }

    public String getId() {
        return m_segmentID;
    }

    /**
     * Rewrites an id like "1.2345E7" as a whole number: the dot is at index 1 and 'E' follows it,
     * so parseDouble gives 12345000.0 and the long cast stores "12345000". An id with no dot, like
     * "12345", or one starting with the dot, like ".5E3", is stored unchanged. The long cast drops
     * any fraction, so "1.5E0" becomes "1"; a malformed value such as "1.2Ex" makes parseDouble
     * throw NumberFormatException. Only an upper-case 'E' is detected.
     */
    private void setID(String id)
    {
        // get rid of E formatting by storing the value as a whole number
        if(StringUtils.isEmpty(id))
            return;
        int decimalIndex = id.indexOf('.');
        if(decimalIndex > 0 && id.indexOf('E', decimalIndex) > decimalIndex)
        {
            double tempID = Double.parseDouble(id);
            m_segmentID = String.valueOf((long)tempID);
        }
        else
        {
            m_segmentID = id;
        }
    }

    /**
     * Returns the internal list itself, so changes by the caller alter this record.
     */
    public ArrayList getPoints()
    {
        return m_points;
    }

    /**
     * Creates the list on first use, so a record with no ranges can gain them later.
     */
    public void addRange(com.zalberio.mapmarker.CAN.dp.merge.text.RangeDataSourceRecord range)
    {
        if(m_ranges == null)
            m_ranges = new ArrayList();
        m_ranges.add(range);
    }

    /**
     * The live list or null; callers must handle null.
     */
    public ArrayList getRanges()
    {
        return m_ranges;
    }

    /**
     * Example: with only m_leftDA and m_segmentID set among optional fields, code is 0x2001, so
     * the stream holds that short, the left DA, the id, FSA, province, then a point count. read
     * must consume fields in exactly this sequence.
     */
    public void write(DataOutput out) 
        throws IOException 
    {
        // build the flags
        int code = 0;
        code |= m_leftDA != null ? LEFT_DA : 0;
        code |= m_leftCMA != null ? LEFT_CMA : 0;
        code |= m_leftCSD != null ? LEFT_CSD : 0;
        code |= m_leftCT != null ? LEFT_CT : 0;
        code |= m_rightDA != null ? RIGHT_DA : 0;
        code |= m_rightCMA != null ? RIGHT_CMA : 0;
        code |= m_rightCSD != null ? RIGHT_CSD : 0;
        code |= m_rightCT != null ? RIGHT_CT : 0;
        code |= m_leftAreaName3 != null ? LEFTCITY : 0;
        code |= m_rightAreaName3 != null ? RIGHTCITY : 0;
        code |= m_ranges != null ? RANGES : 0;
        code |= m_leftCSDName != null ? LEFT_CSD_NAME : 0;
        code |= m_rightCSDName != null ? RIGHT_CSD_NAME: 0;
        code |= m_segmentID != null ? SEGMENT_ID : 0;
        code |= m_leftCD != null ? LEFT_CD : 0;
        code |= m_rightCD != null ? RIGHT_CD : 0;
        
        // then write the fields
        out.writeShort(code);
        // Strings are written in a fixed order that is not bit order; read follows the same order.
        if((code & LEFT_DA) != 0)
            out.writeUTF(m_leftDA);
        if((code & LEFT_CMA) != 0)
            out.writeUTF(m_leftCMA);
        if((code & LEFT_CSD) != 0)
            out.writeUTF(m_leftCSD);
        if((code & LEFT_CT) != 0)
            out.writeUTF(m_leftCT);

        if((code & RIGHT_DA) != 0)
            out.writeUTF(m_rightDA);
        if((code & RIGHT_CMA) != 0)
            out.writeUTF(m_rightCMA);
        if((code & RIGHT_CSD) != 0)
            out.writeUTF(m_rightCSD);
        if((code & RIGHT_CT) != 0)
            out.writeUTF(m_rightCT);

        // The CD codes hold the two highest bits but are written right after the CT codes.
        if((code & LEFT_CD) != 0)
            out.writeUTF(m_leftCD);
        if((code & RIGHT_CD) != 0)
            out.writeUTF(m_rightCD);

        if((code & LEFT_CSD_NAME) != 0)
            out.writeUTF(m_leftCSDName);
        if((code & RIGHT_CSD_NAME) != 0)
            out.writeUTF(m_rightCSDName);

        if((code & LEFTCITY) != 0)
            out.writeUTF(m_leftAreaName3);
        if((code & RIGHTCITY) != 0)
            out.writeUTF(m_rightAreaName3);

        if((code & SEGMENT_ID) != 0)
            out.writeUTF(m_segmentID);

        // FSA and province are always written
        out.writeUTF(m_FSA);
        out.writeUTF(m_province);

        // points
        out.writeShort(m_points != null ? m_points.size() : 0);
        // writeShort keeps only the low 16 bits of the count, so more than 65535 points would not
        // read back correctly; each point takes two doubles, X then Y.
        if(m_points != null) 
        {
            for(Iterator iterator = m_points.iterator(); iterator.hasNext();)
            {
                DirectPosition point = (DirectPosition)iterator.next();
                out.writeDouble(point.getX());
                out.writeDouble(point.getY());
            }
        }

        // ranges
        if((code & RANGES) != 0)
        {
            // Same 16-bit limit on the range count; each range then writes its own encoding.
            out.writeShort(m_ranges.size());
            for(Iterator iterator = m_ranges.iterator(); iterator.hasNext(); )
            {
                com.zalberio.mapmarker.CAN.dp.merge.text.RangeDataSourceRecord range = (com.zalberio.mapmarker.CAN.dp.merge.text.RangeDataSourceRecord)iterator.next();
                range.write(out);
            }
        }
    }
    
    /**
     * Fills the fields of this instance: fields whose flag is clear, and the points when the count
     * is zero, keep their previous values, so read is meant for a fresh instance from the
     * no-argument constructor.
     */
    public void read(DataInput in)
        throws IOException
    {
        // Read unsigned so the top bit (RIGHT_CD) comes back as a positive int.
        int code = in.readUnsignedShort();

        if((code & LEFT_DA) != 0)
                m_leftDA = in.readUTF();
        if((code & LEFT_CMA) != 0)
                m_leftCMA = in.readUTF();
        if((code & LEFT_CSD) != 0)
                m_leftCSD = in.readUTF();
        if((code & LEFT_CT) != 0)
                m_leftCT = in.readUTF();

        if((code & RIGHT_DA) != 0)
                m_rightDA = in.readUTF();
        if((code & RIGHT_CMA) != 0)
                m_rightCMA = in.readUTF();
        if((code & RIGHT_CSD) != 0)
                m_rightCSD = in.readUTF();
        if((code & RIGHT_CT) != 0)
                m_rightCT = in.readUTF();

        if((code & LEFT_CD) != 0)
                m_leftCD = in.readUTF();
        if((code & RIGHT_CD) != 0)
                m_rightCD = in.readUTF();

        if((code & LEFT_CSD_NAME) != 0)
            m_leftCSDName = in.readUTF();
        if((code & RIGHT_CSD_NAME) != 0)
            m_rightCSDName = in.readUTF();

        if((code & LEFTCITY) != 0)
            m_leftAreaName3 = in.readUTF();
        if((code & RIGHTCITY) != 0)
            m_rightAreaName3 = in.readUTF();

        if((code & SEGMENT_ID) != 0)
            m_segmentID = in.readUTF();

        m_FSA = in.readUTF();
        m_province = in.readUTF();

        // points
        int pointCount = in.readUnsignedShort();
        // A zero count leaves m_points null, so an empty point list written out comes back as
        // null.
        if(pointCount > 0) 
        {
            m_points = new ArrayList(pointCount);
            for(int i = 0; i < pointCount; ++i)
                m_points.add(new DirectPosition(in.readDouble(), in.readDouble()));
        }

        // ranges
        if((code & RANGES) != 0) 
        {
                // The list is created whenever the flag is set, even for a count of zero.
                int rangeCount = in.readUnsignedShort();
                m_ranges = new ArrayList(rangeCount);
                for(int i =0; i < rangeCount; i++) 
                {
                        // Relies on RangeDataSourceRecord.read consuming exactly the bytes its
                        // write produced, or all later fields shift.
                        RangeDataSourceRecord range = new com.zalberio.mapmarker.CAN.dp.merge.text.RangeDataSourceRecord();
                        range.read(in);
                        m_ranges.add(range); 
                }
        }
    }
    
    /**
     * Swaps every left/right pair, reverses point order and reverses each range in place; FSA,
     * province and id are shared and stay put. Calling it twice restores the original state, and
     * the ranges keep their order in the list.
     */
    public void reverse()
    {
        String temp = m_leftDA;
        m_leftDA = m_rightDA;
        m_rightDA = temp;

        temp = m_leftCMA;
        m_leftCMA = m_rightCMA;
        m_rightCMA = temp;

        temp = m_leftCSD;
        m_leftCSD = m_rightCSD;
        m_rightCSD = temp;

        temp = m_leftCT;
        m_leftCT = m_rightCT;
        m_rightCT = temp;

        temp = m_leftCD;
        m_leftCD = m_rightCD;
        m_rightCD = temp;

        temp = m_leftCSDName;
        m_leftCSDName = m_rightCSDName;
        m_rightCSDName = temp;

        temp = m_leftAreaName3;
        m_leftAreaName3 = m_rightAreaName3;
        m_rightAreaName3 = temp;

        // Reversing the points keeps the geometry in line with the swapped sides.
        if(m_points != null)
            Collections.reverse(m_points);

        if(m_ranges != null)
        {
            for(Iterator iterator = m_ranges.iterator(); iterator.hasNext();)
                ((RangeDataSourceRecord)iterator.next()).reverse();

        }
    }
    
    /**
     * False for null, "" and whitespace-only strings such as "   ", which is why the constructor
     * ignores blank source values.
     */
    private boolean stringExists(String str)
    {
        return str != null && str.trim().length() > 0;
    }
}
