package com.zalberio.mapmarker.NZL.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoPreLoadedDataHelper;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

/**
 * This class implements a data helper components.  It defines
 * all the generic methods for parsing the fields from a database
 * record that are used to define standard geoinformation records.
 * @exclude
 */
public class NZL_GeoInfoPreLoadedDataHelper extends EMEA_GeoInfoPreLoadedDataHelper
{
    
    /**
     * creates one geo info record, appending the alternate language
     * names (field 11) to the alternate area name 3.
     */
    public EMEA_GeoInfoRecord makeDataRecord(GenericDataItem genericItem, MMJDataFileMetadata metadata, EMEA_GeoInfoRecord record)
        throws LocalizationException
    {
	    
        EMEA_GeoInfoRecord emeaRecord = super.makeDataRecord(genericItem, metadata, record);
    
        // Field 11 holds alternate language names. When it is non-empty, it is appended to
        // alternate area name 3 after a "/"; for example, "A" and "B" give "A/B". When area name 3
        // is empty, field 11 replaces it.
        if(genericItem.hasString(11)){
        	String altLangs = GenericDataItemAccessor.getDataString(11, genericItem);
        	if(altLangs != null && altLangs.length() != 0){
        		String altAreaName3 = emeaRecord.getAltAreaName3();
        		if(altAreaName3 != null && altAreaName3.length() != 0){
        			record.setAltAreaName3(altAreaName3+"/"+altLangs);
        		}else{
        			record.setAltAreaName3(altLangs);
        	}
        }
        }
        
        return record;
    
    }

}
