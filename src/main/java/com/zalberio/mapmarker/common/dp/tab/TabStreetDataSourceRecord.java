/*
 * Maps one row of a TAB street table onto the record objects that street processing reads, by
 * naming the data property keys that select which table field holds each value. Construction
 * builds a left and a right Sac record, an address record and a segment record. The segment record
 * holds a left and a right range record, and each range holds a one-element list containing that
 * side's unit record. TabStreetDataHandler creates one of these for each record through
 * makeDataSourceRecord, using the first constructor.
 */
package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.AbstractStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IAddressDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IIntermediateDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Implementation of AbstractStreetDataSourceRecord for data source records in a tab file.
 */
public class TabStreetDataSourceRecord extends AbstractStreetDataSourceRecord
{

    /**
     * Create a TabStreetDataSourceRecord without setting an Intermediate File Format 
     * Record Handler.
     * @param objects   Objects common to data source records.
     */
    public TabStreetDataSourceRecord(TabDataSourceRecordObjects objects)
    {
        // The Sac records look up the fields named by street_leftSac and street_rightSac;
        // TabSacDataSourceRecordImpl.getSac returns -1 when the key maps to no field name.
        m_leftSacRecord = new TabSacDataSourceRecordImpl(objects, "street_leftSac");
        m_rightSacRecord = new TabSacDataSourceRecordImpl(objects, "street_rightSac");
        // makeAddressRecord and makeSegmentRecord are protected and are called during
        // construction, so a subclass override runs before that subclass's own field initializers
        // and can rely only on its objects argument.
        m_addressRecord = makeAddressRecord(objects);
        m_segmentRecord = makeSegmentRecord(objects);
    }

    /**
     * Create a TabStreetDataSourceRecord using a specific Intermediate File Format Record Handler.
     * @param objects   Objects common to data source records.
     * @param fileHandler  IIntermediateDataFileFormatHandler to use to convert street data to
     *        Intermediate Format.
     */
    public TabStreetDataSourceRecord(TabDataSourceRecordObjects objects
                                   , IIntermediateDataFileFormatHandler fileHandler)
    {
        // Only this constructor assigns the intermediate file handler; the single-argument
        // constructor leaves the inherited field as the superclass sets it.
        m_IntermediateFileHandler = fileHandler;
        m_leftSacRecord = new TabSacDataSourceRecordImpl(objects, "street_leftSac");
        m_rightSacRecord = new TabSacDataSourceRecordImpl(objects, "street_rightSac");
        m_addressRecord = makeAddressRecord(objects);
        m_segmentRecord = makeSegmentRecord(objects);
    }

    /**
     * Writes to the given PrintWriter information about the data source specific properties 
     * which need to be in a properties file.
     * @param writer    PrintWriter to write properties information to.
     */
    public static void writeSampleProperties(PrintWriter writer)
    {
        // Static methods are not overridden, so this only forwards to the abstract class's sample
        // keys and adds none of its own.
        AbstractStreetDataSourceRecord.writeSampleProperties(writer);
    }

    /*--------------------------------------------------------------------------------------
      AbstractStreetDataSourceRecord
    --------------------------------------------------------------------------------------*/

    protected IAddressDataSourceRecord makeAddressRecord(TabDataSourceRecordObjects objects)
    {
        return new TabAddressDataSourceRecordImpl(objects
                                                , "street_genericField1", "street_genericField2"
                                                , "street_genericField3", "street_genericField4"
                                                , "street_mainAddress", "street_alternateMainAddress");
    }

    /**
     * Builds the tree bottom-up because each level takes the level below it in its constructor:
     * unit records first, then the range records that hold them, then the segment that holds the
     * ranges.
     */
    protected ISegmentDataSourceRecord makeSegmentRecord(TabDataSourceRecordObjects objects)
    {
        // Make one unit data source record for each side of the street.
        IUnitDataSourceRecord leftUnitRecord = makeLeftUnitRecord(objects);
        // Each side gets exactly one unit record, so every range's getUnits returns a list of size
        // one.
        ArrayList leftUnits = new ArrayList(1);
        leftUnits.add(leftUnitRecord);

        IUnitDataSourceRecord rightUnitRecord = makeRightUnitRecord(objects);
        ArrayList rightUnits = new ArrayList(1);
        rightUnits.add(rightUnitRecord);

        // Make range data source records.  Each range record gets a reference to the
        // units for the range.  The appropriate units are specified at construction so
        // they can be returned in response to IRangeDataSourceRecord.getUnits().
        IRangeDataSourceRecord leftRangeRecord = makeLeftRangeRecord(objects, leftUnits);
        IRangeDataSourceRecord rightRangeRecord = makeRightRangeRecord(objects, rightUnits);

        // Left is added first, so index 0 is the left range (isLeft true) and index 1 is the right
        // range (isLeft false).
        ArrayList ranges = new ArrayList(2);
        ranges.add(leftRangeRecord);
        ranges.add(rightRangeRecord);

        return makeSegmentRecord(objects, ranges);
    }

    /**
     * Passes all 24 area-name, postcode, alternate and short-name keys plus street_segmentId, so
     * it uses TabSegmentDataSourceRecordImpl's widest constructor and none of the keys fall back
     * to NONE or null.
     */
    protected ISegmentDataSourceRecord makeSegmentRecord(TabDataSourceRecordObjects objects, ArrayList ranges)
    {
        return new TabSegmentDataSourceRecordImpl(objects
                                                , "street_leftAreaName1", "street_leftAreaName2"
                                                , "street_leftAreaName3", "street_leftAreaName4"
                                                , "street_leftPostCode1", "street_leftPostCode2"
                                                , "street_rightAreaName1", "street_rightAreaName2"
                                                , "street_rightAreaName3", "street_rightAreaName4"
                                                , "street_rightPostCode1", "street_rightPostCode2"
                                                , "street_leftAltAreaName3", "street_leftAltAreaName4"
                                                , "street_rightAltAreaName3", "street_rightAltAreaName4"
                                                , "street_leftShortAreaName1", "street_leftShortAreaName2"
                                                , "street_leftShortAreaName3", "street_leftShortAreaName4"
                                                , "street_rightShortAreaName1", "street_rightShortAreaName2"
                                                , "street_rightShortAreaName3", "street_rightShortAreaName4"
                                                , "street_segmentId"
                                                , ranges);
    }

    /**
     * The five keys cover low unit, high unit, unit type, unit place name and unit additional
     * fields; the right-side method uses the same keys with right in place of left.
     */
    protected IUnitDataSourceRecord makeLeftUnitRecord(TabDataSourceRecordObjects objects)
    {
        return new TabUnitDataSourceRecordImpl(objects
                                             , "street_leftLowUnit", "street_leftHighUnit"
                                             , "street_leftUnitType", "street_leftUnitPlaceName"
                                             , "street_leftUnitAddFlds");
    }

    protected IUnitDataSourceRecord makeRightUnitRecord(TabDataSourceRecordObjects objects)
    {
        return new TabUnitDataSourceRecordImpl(objects
                                             , "street_rightLowUnit", "street_rightHighUnit"
                                             , "street_rightUnitType", "street_rightUnitPlaceName"
                                             , "street_rightUnitAddFlds");
    }

    /**
     * true marks this range as the left side. TabRangeDataSourceRecordImpl looks up
     * street_leftRangeAddFlds in the data properties, and the resulting property value, not the
     * key itself, becomes the additional fields definition.
     */
    protected IRangeDataSourceRecord makeLeftRangeRecord(TabDataSourceRecordObjects objects, ArrayList leftUnits)
    {
        return new TabRangeDataSourceRecordImpl(objects
                                              , "street_fromLeft", "street_toLeft"
                                              , "street_leftRangeStatus", "street_leftPlaceName"
                                              , leftUnits, true, "street_leftRangeAddFlds");
    }

    /**
     * Mirrors the left range, using right-side keys, the right unit list and isLeft false.
     */
    protected IRangeDataSourceRecord makeRightRangeRecord(TabDataSourceRecordObjects objects, ArrayList rightUnits)
    {
        return new TabRangeDataSourceRecordImpl(objects
                                              , "street_fromRight", "street_toRight"
                                              , "street_rightRangeStatus", "street_rightPlaceName"
                                              , rightUnits, false, "street_rightRangeAddFlds");
    }
}
