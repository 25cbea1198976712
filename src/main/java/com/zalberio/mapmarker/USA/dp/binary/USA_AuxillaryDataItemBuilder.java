package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.IFrequentStringsMetadata;
import com.zalberio.mapmarker.common.dp.binary.InvalidCustomDataTypeException;

/**
 * The class USA_AuxillaryDataItemBuilder is used to build data items for the auxillary binary files.
 * Each method contains default behavior to build the associated data item.  This default behaviour is then used
 * when creating the binary data files.
 */


public class USA_AuxillaryDataItemBuilder {

    /** Creates a new USA_AuxillaryDataItemBuilder */
    public USA_AuxillaryDataItemBuilder() {
    }

    
    /**
     * Builds a city_urb data item.  This item contains information about each state and city:urbanization
     * combination found in the USA.
     * Only the urbanization will be set on the data item.
     *
     * @param   cityUrbRecord the city urb record used to build the data item
     *
     * @return a CityUrb data item
     *
     * @exception DataCreationException thrown when any errors are encountered while creating the cityUrb data item
     */
    public USA_CityUrbDataItem buildCityUrbDataItem(ICityUrbRecord cityUrbRecord)
        throws DataCreationException
    {
        // Custom data slot 0 holds the compressed urbanization. A blank urbanization is passed to
        // compress as null, and the outcome depends on USA_StringCompressor.
        USA_CityUrbDataItem cityUrb = null;

        cityUrb = new USA_CityUrbDataItem(new USA_CustomDataHandler());
            
        try {
            cityUrb.putCustomData((byte) 0, 0,USA_StringCompressor.compress(emptyToNull(cityUrbRecord.getUrbanization())));
            
        } catch(com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException e) {
            // Both failure kinds are reported with the same code 3005.
            throw new USA_DataCreationException(USA_DataCreationException.CITYURB_RECORD, e);
        } catch (InvalidCustomDataTypeException  e) {
            throw new USA_DataCreationException(USA_DataCreationException.CITYURB_RECORD, e);
        }

                                     
        return cityUrb;
    }


    /**
     * Builds a last line data item.  This item contains information about each state and cityName:cityAbbr
     * combination found in the USA.
     *
     * @param   lastLineRecord the Last Line record used to build the data item
     * @param   metadata the file metadata
     *
     * @return a LastLine data item
     *
     * @exception DataCreationException thrown when any errors are encountered while creating the lastline data item
     */
    public LastLineDataItem buildLastLineDataItem(ILastLineRecord lastLineRecord, IFrequentStringsMetadata metadata)
        throws DataCreationException
    {
        LastLineDataItem lastLine = null;
        String temp = null;

        lastLine = new LastLineDataItem(new USA_CustomDataHandler());
        FrequentDataFileStrings lastLineFrequentStrings = metadata.getFrequentStrings();

        // Order matters: the state must be found in the frequent strings table built for this
        // metadata, or the record fails with code 3000.
        try {
            // get the state and put it as the byte.
            temp = emptyToNull(lastLineRecord.getState());
            if (temp != null) {
                int areaName1Index = lastLineFrequentStrings.getStringNumber(0, temp);
                if (areaName1Index != -1) {
                    // Only the table index is stored, not the state text, so a reader needs the
                    // same frequent strings table.
                    lastLine.putByte(0, FrequentDataFileStrings.convertIndexToByte(areaName1Index));
                } else {
                    throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_RECORD,
                                                        "Cannot find State: " + temp + " in frequent strings.");
                }
            } else {
                throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_RECORD,
                                                    "No State on record.");
            }

            // cityName
            temp = emptyToNull(lastLineRecord.getCityName());
            if (temp != null) {
                // City name is required and goes in custom slot 0. Abbreviation is optional and
                // goes in slot 1, so slot 1 is left empty when there is no abbreviation.
                lastLine.putCustomData((byte) 0, 0, USA_StringCompressor.compress(temp));
            } else {
                throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_RECORD,
                                                    "No cityName on record.");
            }


            // cityAbbr
            temp = emptyToNull(lastLineRecord.getCityAbbr());
            if (temp != null) {
                lastLine.putCustomData((byte) 0, 1, USA_StringCompressor.compress(temp));
            }
            
        } catch(com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException e) {
            DataCreationLogger.getLogger().logInternalError("ERROR: Unable to build lastLine data item.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);

            throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_RECORD, e);
        } catch (InvalidCustomDataTypeException  e) {
            DataCreationLogger.getLogger().logInternalError("ERROR: Unable to build lastLine data item.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);

            throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_RECORD, e);
        }


                                     
        return lastLine;
    }

    /**
     * Returns null for null or blank input, otherwise the trimmed string; for example "  AL "
     * becomes "AL".
     */
    protected String emptyToNull(String s) {
        if (s == null) {
            return s;
        }
        if (s.trim().length() == 0) {
            return null;
        }
        return s.trim();
    }

}
