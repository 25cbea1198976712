/*
 * Converts XWG geo-info source records into XWG_GeoInfoRecord binary records and builds their
 * index keys. makeGeoInfoRecord lets the base class build the record, then adds country and city
 * rank, fills in a missing precision from the area names, upper-cases the area names, and turns
 * delimited alternate strings into arrays. Extra alternates come from AlternatesProviderFactory
 * through addCustomAlternates. Both overrides cast their arguments, so inputs must implement
 * XWG_IGeoInfoDataSourceRecord and records must be XWG_GeoInfoRecord.
 */
package com.zalberio.mapmarker.XWG.dp;

import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_GeoInfoRecord;
import com.zalberio.mapmarker.XWG.utils.AlternatesProviderFactory;
import com.zalberio.mapmarker.XWG.utils.IAlternatesProvider;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class XWG_GeoInfoDataSourceRecordConvertorImpl extends GeoInfoDataSourceRecordConvertorImpl {

	
	public XWG_GeoInfoDataSourceRecordConvertorImpl(Properties dataProperties) {
		super(dataProperties);
	}

	
	/**
	 * Returns the XWG record type; makeGeoInfoRecord and makeGeoInfoKey cast records to
	 * XWG_GeoInfoRecord and fail on any other type.
	 */
	protected GeoInfoRecord makeGeoInfoRecordType() {
		return new XWG_GeoInfoRecord();
	}
	
	
	@Override
	protected GeoInfoRecord makeGeoInfoRecord(IGeoInfoDataSourceRecord input) throws DataSourceException {
		// The base class may return null, and a null record is passed straight back with none of
		// the steps below applied.
		XWG_GeoInfoRecord record = (XWG_GeoInfoRecord)super.makeGeoInfoRecord(input);
		
		if (record != null) {
			XWG_IGeoInfoDataSourceRecord xwgInput = (XWG_IGeoInfoDataSourceRecord)input;
			String country = xwgInput.getCountry();
			record.setCountry(country);
			// Country alternates start from an empty array, so the result is either that empty
			// array or only the provider's alternates for this country.
			record.setAlternateCountryArray(addCustomAlternates(country, country, new String[0], COUNTRY_ALTERNATES));
			// City rank is set only when the source has the field; otherwise the record keeps
			// whatever rank it already had.
			if(xwgInput.hasCityRank()) {
				byte ctyRank = xwgInput.getCityRank();
				record.setCityRank(ctyRank);
			}
			
			
			//check precision
			if(!input.hasPrecision() && record.getPoint() != null){
				// Precision comes from the deepest non-empty area name, from 11 for name 4 down to
				// 8 for name 1. With names 1 and 3 set and name 4 empty, it is 10.
				if(!StringUtils.isEmpty(record.getAreaName4())){
					record.setPrecision((byte)11);
				}else if(!StringUtils.isEmpty(record.getAreaName3())){
					record.setPrecision((byte)10);
				}else if(!StringUtils.isEmpty(record.getAreaName2())){
					record.setPrecision((byte)9);
				}else if(!StringUtils.isEmpty(record.getAreaName1())){
					record.setPrecision((byte)8);
				}else{
					// A record that has a point but no area name gets null, which drops it from
					// the output.
					return null;
				}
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
			
			//split the alt values and add to the array
			record.setAltAreaName1Array(addCustomAlternates(country, record.getAreaName1(), splitAltAreaNames(record.getAltAreaName1()), AREANAME1_ALTERNATES));
			// The delimited string is cleared once it has been split, so the array is the only
			// form of the alternates left on the record.
			record.setAltAreaName1(null);			
			// splitAltAreaNames returns null for an empty string, and addCustomAlternates accepts
			// a null existing array.
			String[] split = addCustomAlternates(country, record.getAreaName2(), splitAltAreaNames(record.getAltAreaName2()), AREANAME2_ALTERNATES);
			//if USA, also add areaname2 without a trailing 'County'/'Parish' as an alternate
			if ("USA".equalsIgnoreCase(record.getCountry())) {
				// For "COOK COUNTY", this adds the name without its last token as one more
				// alternate.
				split = addUSA_CountyAltNoWordCounty(record.getAreaName2(), split);
			}
			record.setAltAreaName2Array(split);
			record.setAltAreaName2(null);
			// Area names 3 and 4 get only their split values, with no provider alternates.
			record.setAltAreaName3Array(splitAltAreaNames(record.getAltAreaName3()));
			record.setAltAreaName3(null);
			record.setAltAreaName4Array(splitAltAreaNames(record.getAltAreaName4()));
			record.setAltAreaName4(null);
			
			// Upper-casing happens last so the "USA" check above works for any case; a null
			// country is left unset.
			record.setCountry(StringUtils.upperCase(record.getCountry()));
		}
		return record;
	}
	


	/**
	 * Returns a new array holding the existing alternates plus areaName2 without a trailing
	 * "County" or "Parish", compared without regard to case. Any other name gets
	 * existingAlternates back unchanged, which may be null.
	 */
	protected String[] addUSA_CountyAltNoWordCounty(String areaName2, String[] existingAlternates) {
		int size = 1;
		if (existingAlternates != null) size += existingAlternates.length;
		ArrayList<String> alternates = new ArrayList<String>(size);
		if (existingAlternates != null) alternates.addAll(Arrays.asList(existingAlternates));
		
		StringWithTokens toks = new StringWithTokens(areaName2);
		// A name with one token is skipped, so a name that is just "County" never yields an empty
		// alternate.
		if (toks.size() > 1) {
			if (toks.getLastToken().equalsIgnoreCase("County") || toks.getLastToken().equalsIgnoreCase("Parish")) {
				toks.removeLast();
				alternates.add(toks.toString());
				return alternates.toArray(new String[alternates.size()]);
			}
		}
		
		return existingAlternates;
	}
	
	
	//If there are any alternate values that are custom defined, add them onto the array
	protected String[] addCustomAlternates(String country, String areaname, String[] existingAlternates, int field) throws DataSourceException {
		// The field constant picks the provider. Country is ignored for COUNTRY_ALTERNATES, and
		// any other value throws DataSourceException.
		try {
			IAlternatesProvider provider;
			switch (field) {
				case COUNTRY_ALTERNATES: provider = AlternatesProviderFactory.getCountryAlternatesProvider(); break;
				case AREANAME1_ALTERNATES: provider = AlternatesProviderFactory.getAreaName1AlternatesProvider(country); break;
				case AREANAME2_ALTERNATES: provider = AlternatesProviderFactory.getAreaName2AlternatesProvider(country); break;
				default: throw new DataSourceException(-1, "Illegal CustomAlternate type: " + field);
			}
			
			Collection<String> alts = provider.getAlternates(areaname);
			
			// With no provider alternates, the existing array is returned as it is, possibly null.
			if (alts == null || alts.size() <= 0) {
				return existingAlternates;
			}
			
			int size = alts.size();
			if (existingAlternates != null) size += existingAlternates.length;
			ArrayList<String> alternates = new ArrayList<String>(size);
			if (existingAlternates != null) {
				alternates.addAll(Arrays.asList(existingAlternates));
			}
			
			alternates.addAll(alts);
			return alternates.toArray(new String[alternates.size()]);
		} catch (MapMarkerInternalException ex) {
			// A provider failure is rethrown unchecked here, while the post-info convertor wraps
			// it in DataSourceException.
			throw new RuntimeException(ex);
		}		
	}
	
	
	
	/**
	 * Selectors for addCustomAlternates.
	 */
	static final int COUNTRY_ALTERNATES = 0;
	static final int AREANAME1_ALTERNATES = 1;
	static final int AREANAME2_ALTERNATES = 2;
	
	/**
	 * Each character is a separate delimiter for StringTokenizer.
	 */
	private static String AltSeps = ",/;";
	
	/**
	 * Returns null for null or empty input. Otherwise it upper-cases, splits on any of ",/;",
	 * trims each token and strips leading '+'. "+Foo; bar/ +baz" gives FOO, BAR, BAZ, and a token
	 * of only spaces becomes an empty string.
	 */
	String[] splitAltAreaNames(String areanames) {
		
		if (StringUtils.isEmpty(areanames)) return null;
		
		ArrayList<String> split = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(areanames.toUpperCase(), AltSeps);
		while (st.hasMoreTokens()) {
			String s = st.nextToken().trim();
			while (s.startsWith("+")) {
				s = s.substring(1);
			}
			split.add(s.trim());
		}
		
		return split.toArray(new String[split.size()]);
	}
	
	
	@Override
	protected MapMarkerIndexKey makeGeoInfoKey(GeoInfoRecord record) {
		// Country, area names 1 to 4 and post code are joined with no separator, and a null field
		// is appended as the text "null".
		XWG_GeoInfoRecord rec = (XWG_GeoInfoRecord)record;
		StringBuilder sb = new StringBuilder();
		sb.append(rec.getCountry());
		sb.append(rec.getAreaName1());
		sb.append(rec.getAreaName2());
		sb.append(rec.getAreaName3());
		sb.append(rec.getAreaName4());
		sb.append(rec.getPostCode());
		// Upper-casing makes the key independent of the letter case of the source.
		return new MiStringIndexKey(sb.toString().toUpperCase());
	}	

	
}
