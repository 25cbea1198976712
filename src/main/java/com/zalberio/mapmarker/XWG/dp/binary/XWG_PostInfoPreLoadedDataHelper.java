/*
 * Turns one generic data item into an XWG_PostInfoRecord slot by slot. String slots 0 and 2 to 5
 * become postal code 1 and area names 1 to 4, long slots 0 and 1 become the scaled centroid, byte
 * 0 becomes the precision, and slot 32 supplies the country and the alternate-country list. A slot
 * is read only when the item has it, so a missing slot leaves that record field unset.
 */
package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.PostInfoDataItem;
import com.zalberio.mapmarker.utils.BlobUtilities;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.IOException;

public class XWG_PostInfoPreLoadedDataHelper implements IDataAccessHelper
{
    public XWG_PostInfoPreLoadedDataHelper()
    {
    }

    /**
     * makeDataRecord casts the metadata it receives to MMJComplexDataFileMetadata, so that
     * metadata must be of this type.
     */
    public MMJDataFileMetadata getMetadataType()
    {
        return new MMJComplexDataFileMetadata();
    }

    public IDataFileDataItem getDataItemType()
    {
        return new PostInfoDataItem();
    }

    public XWG_PostInfoRecord makeDataRecord(IDataFileDataItem item, MMJDataFileMetadata metadata) throws LocalizationException
    {
    	
        XWG_PostInfoRecord record = new XWG_PostInfoRecord();
        GenericDataItem genericItem = (GenericDataItem)item;

       
        if (genericItem.hasString(0))
        {
            record.setPostalCode1(GenericDataItemAccessor.getDataString(0, genericItem));
        }


        if (genericItem.hasString(2))
        {
            record.setAreaName1(GenericDataItemAccessor.getDataString(2, genericItem));
        }
        if (genericItem.hasString(3))
        {
            record.setAreaName2(GenericDataItemAccessor.getDataString(3, genericItem));
        }
        if (genericItem.hasString(4))
        {
            record.setAreaName3(GenericDataItemAccessor.getDataString(4, genericItem));
        }
        if (genericItem.hasString(5))
        {
            record.setAreaName4(GenericDataItemAccessor.getDataString(5, genericItem));
        }


        if (genericItem.hasLong(0))
        {

            long xCoord = GenericDataItemAccessor.getDataLong(0, genericItem);

            // A centroid needs both coordinates; with only the x value, neither the centroid nor
            // the precision is set.
            if (genericItem.hasLong(1))
            {
                long yCoord = GenericDataItemAccessor.getDataLong(1, genericItem);
                // Coordinates are stored as scaled integers, and each is divided by 10 raised to
                // the power given in the metadata; for example, x = 123456789 with XPow10 6 gives
                // 123.456789.
                DirectPosition pnt = new DirectPosition(xCoord / Math.pow(10, metadata.getXPow10()), yCoord / Math.pow(10, metadata.getYPow10()));
                record.setCentroid(pnt);

                if (genericItem.hasByte(0))
                {
                    record.setPrecision(GenericDataItemAccessor.getDataByte(0, genericItem));
                }

            }
        }       

        MMJComplexDataFileMetadata complexMetadata = (MMJComplexDataFileMetadata)metadata;
        
        // Runs before the blob read; the country lookup and the alternate list both use slot 32
        // under different types.
        lookupCountryCode(genericItem, record);    
    
        // Alternate country list
        if (genericItem.hasBlob(32))
        {
        	try
        	{
        		record.setAlternateCountryArray( BlobUtilities.decodeStringArray( GenericDataItemAccessor.getDataBlob(32, genericItem)));
        	}
        	catch ( IOException IOEx)
        	{
        		// A decoding failure surfaces as LocalizationException, the only checked exception
        		// makeDataRecord declares.
        		throw new LocalizationException(IOEx);
        	}
        
        }
        
        return record;
    }

    /**
     * Sets the country to an ISO three-letter code when slot 32 holds a known ISO 3166 number.
     * Otherwise it uses the string in slot 32 as stored, and if that is absent it leaves the
     * country unset.
     */
    protected void lookupCountryCode(GenericDataItem genericItem, XWG_PostInfoRecord record) throws LocalizationException
    {

        short isoNumCode = -1;
        
        // ISO country number, stored as byte or short
        if (genericItem.hasByte(32))
        {
        	isoNumCode = (short)GenericDataItemAccessor.getDataByte(32, genericItem);
        }
        
       
        // Checked after the byte, so the short wins when the item has both.
        if (genericItem.hasShort(32))
        {
        	isoNumCode = GenericDataItemAccessor.getDataShort(32, genericItem);
        }
        	
        // -1 means no number was found, so a stored -1 is treated as absent too.
        if (isoNumCode != -1)
        {
        
	        // The number is formatted by intToLeadingZeroString with width 3 before the ISO 3166
	        // lookup.
	        ISO3166 isoRec=  ISO3166.findCountryByNumber(StringUtilities.intToLeadingZeroString(3, isoNumCode));
	
	
	        	
		        if (isoRec != null)  
		        {
		        	record.setCountry(isoRec.getISO3Country());
		        	// Returning here skips the string fallback below.
		        	return;
		        }
        	
        }
        
        if (genericItem.hasString(32))
        {		
        	record.setCountry(GenericDataItemAccessor.getDataString(32, genericItem));
        }
       
     }
}
