/*
 * Converts XWG post-info source records into XWG_PostInfoRecord binary records and builds their
 * index keys. makePostInfoRecord lets the base class build the record, then sets an upper-cased
 * country, attaches country alternates and upper-cases the area names. Provider failures surface
 * as DataSourceException. makePostInfoIndexKey joins the non-null key fields and upper-cases them.
 * Inputs must implement XWG_IPostInfoDataSourceRecord, because of the cast.
 */
package com.zalberio.mapmarker.XWG.dp;

import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_PostInfoRecord;
import com.zalberio.mapmarker.XWG.utils.AlternatesProviderFactory;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IPostInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.util.Collection;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public class XWG_PostInfoDataSourceRecordConvertorImpl extends PostInfoDataSourceRecordConvertorImpl {

	public XWG_PostInfoDataSourceRecordConvertorImpl(Properties dataProperties) {
		super(dataProperties);
	}

	/**
	 * Returns the XWG record type that makePostInfoRecord and makePostInfoIndexKey cast to.
	 */
	protected PostInfoRecord makePostInfoRecordType() {
		return new XWG_PostInfoRecord();
	}
	
	

	@Override
	protected PostInfoRecord makePostInfoRecord(IPostInfoDataSourceRecord srcRecIn) throws DataSourceException {
		// A null record from the base class is returned unchanged.
		XWG_PostInfoRecord record = (XWG_PostInfoRecord)super.makePostInfoRecord(srcRecIn);
		
		if (record != null) {
			
			XWG_IPostInfoDataSourceRecord xwgRecIn = (XWG_IPostInfoDataSourceRecord)srcRecIn;
			
			// A null input country leaves the country unset.
			record.setCountry(StringUtils.upperCase(xwgRecIn.getCountry()));
			
			try {
				// Alternates are looked up with the already upper-cased country. When none are
				// found, the alternate array is left unset, not set to an empty array.
				Collection<String> alternates = AlternatesProviderFactory.getCountryAlternatesProvider().getAlternates(record.getCountry());
				if (!alternates.isEmpty()) {
					String[] array = new String[alternates.size()];
					record.setAlternateCountryArray(alternates.toArray(array));
				}
				
			        //Upper case area names
				if(!StringUtils.isEmpty(record.getAreaName1()))
					record.setAreaName1(record.getAreaName1().toUpperCase());
				if(!StringUtils.isEmpty(record.getAreaName2()))
					record.setAreaName2(record.getAreaName2().toUpperCase());
				if(!StringUtils.isEmpty(record.getAreaName3()))
					record.setAreaName3(record.getAreaName3().toUpperCase());
				if(!StringUtils.isEmpty(record.getAreaName4()))
					record.setAreaName4(record.getAreaName4().toUpperCase());
			} catch (MapMarkerInternalException MMIEx) {
				// The provider's exception is wrapped so that callers see only the declared
				// DataSourceException.
				throw new DataSourceException(-1, MMIEx);
			}
		}
		
		return record;
	}

	/**
	 * make the key for the index
	 * @param record
	 * @return the index key
	 */
	protected MapMarkerIndexKey makePostInfoIndexKey(PostInfoRecord record) {
		// Null fields are skipped. Country "GB", postal code "AB1", area name 1 "x" and the rest
		// null give the key "GBAB1X".
		XWG_PostInfoRecord rec = (XWG_PostInfoRecord)record;
		StringBuilder sb = new StringBuilder();
		String tmp = rec.getCountry();
		if (tmp!= null) sb.append(tmp);
		tmp = rec.getPostalCode1();
		if (tmp!= null) sb.append(tmp);
		tmp = rec.getAreaName1();
		if (tmp!= null) sb.append(tmp);
		tmp = rec.getAreaName2();
		if (tmp!= null) sb.append(tmp);
		tmp = rec.getAreaName3();
		if (tmp!= null) sb.append(tmp);
		tmp = rec.getAreaName4();
		if (tmp!= null) sb.append(tmp);
		return new MiStringIndexKey(sb.toString().toUpperCase());
	}	

	
}
