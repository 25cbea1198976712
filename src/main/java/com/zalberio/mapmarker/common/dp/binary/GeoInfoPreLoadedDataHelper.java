/*
 * Decodes a generic data item read from the geoinfo data file into a `GeoInfoRecord`. It supplies
 * `GeoInfoDataItem` as the item type and a plain metadata object, then copies each string,
 * integer, long and byte slot that is present into its record field. A record field whose slot is
 * absent keeps its default. Coordinates are scaled by powers of ten taken from the file's
 * metadata.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.midev.geometry.DirectPosition;

/**
 * Used to manage the data access records, data items and metadata record types.
 */
public class GeoInfoPreLoadedDataHelper implements IDataAccessHelper
{
    /**
     * Method to get an IDataFileDataItem instance.
     *
     * @return an IDataFileDataItem instance.
     */
    public IDataFileDataItem getDataItemType()
    {
        return new GeoInfoDataItem();
    }

    /**
     * Method to get an MMJDataFileMetadata instance.
     *
     * @return an MMJDataFileMetadata instance.
     */
    public MMJDataFileMetadata getMetadataType()
    {
        return new MMJDataFileMetadata();
    }

    /**
     * Override point so a subclass can return a record subclass while reusing the slot decoding
     * below.
     */
    protected GeoInfoRecord makeGeoInfoRecord()
    {
        return new GeoInfoRecord();
    }

    /**
     * Method to get a GeoInfoRecord instance from a generic data item.
     *
     * @param item The data item.
     * @param metadata The metadata object for the data file.
     * @return a GeoInfoRecord instance.
     */
    public Object makeDataRecord(IDataFileDataItem item, MMJDataFileMetadata metadata) throws LocalizationException
    {
        GeoInfoRecord record = makeGeoInfoRecord();
        GenericDataItem genericItem = (GenericDataItem)item;

        // String slots map as 0–3 to area names, 4–7 to alternate area names and 8 to the
        // postcode. Short names 1–4 come from slots 13, 14, 9 and 12 in that order, so the slot
        // numbers are not sequential; slots 10 and 11 are not read here.
        if (genericItem.hasString(0))
            record.setAreaName1(GenericDataItemAccessor.getDataString(0, genericItem));

        if (genericItem.hasString(1))
            record.setAreaName2(GenericDataItemAccessor.getDataString(1, genericItem));

        if (genericItem.hasString(2))
            record.setAreaName3(GenericDataItemAccessor.getDataString(2, genericItem));

        if (genericItem.hasString(3))
            record.setAreaName4(GenericDataItemAccessor.getDataString(3, genericItem));


        if (genericItem.hasString(4))
            record.setAltAreaName1(GenericDataItemAccessor.getDataString(4, genericItem));

        if (genericItem.hasString(5))
            record.setAltAreaName2(GenericDataItemAccessor.getDataString(5, genericItem));

        if (genericItem.hasString(6))
            record.setAltAreaName3(GenericDataItemAccessor.getDataString(6, genericItem));

        if (genericItem.hasString(7))
            record.setAltAreaName4(GenericDataItemAccessor.getDataString(7, genericItem));


        if (genericItem.hasString(13))
            record.setShortAreaName1(GenericDataItemAccessor.getDataString(13, genericItem));

        if (genericItem.hasString(14))
            record.setShortAreaName2(GenericDataItemAccessor.getDataString(14, genericItem));

        if (genericItem.hasString(9))
            record.setShortAreaName3(GenericDataItemAccessor.getDataString(9, genericItem));

        if (genericItem.hasString(12))
            record.setShortAreaName4(GenericDataItemAccessor.getDataString(12, genericItem));

        if (genericItem.hasString(8))
            record.setPostCode(GenericDataItemAccessor.getDataString(8, genericItem));

        // When the integer slot is absent the record keeps a count of 0. When present, the setter
        // raises any value below 1 to 1.
        if (genericItem.hasInteger(0))
            record.setPostCodeCount(GenericDataItemAccessor.getDataInt(0, genericItem));

        // A point is built only when both long slots exist, and precision is read only together
        // with a point, so a record without coordinates also keeps precision 0.
        if (genericItem.hasLong(0))
        {
            long xCoord = GenericDataItemAccessor.getDataLong(0, genericItem);

            if (genericItem.hasLong(1))
            {
                long yCoord = GenericDataItemAccessor.getDataLong(1, genericItem);

                // Stored integers are divided by 10 raised to the metadata exponent. For example,
                // x = 123456789 with an X exponent of 6 gives 123.456789.
                DirectPosition pnt = new DirectPosition((double)xCoord / Math.pow(10, metadata.getXPow10()),
                                                        (double)yCoord / Math.pow(10, metadata.getYPow10()));

                record.setPoint(pnt);

                if (genericItem.hasByte(0))
                    record.setPrecision(GenericDataItemAccessor.getDataByte(0, genericItem));
            }
        }

        return record;
    }
}
