/*
 * Builds this locale's geo info records from data source records. makeGeoInfoRecord lets the
 * superclass build the record, then fills in a default precision. It also keeps each raw area name
 * beside its standardized form, splits alternate area names on '/' into parallel raw and
 * standardized arrays, and copies the first postcode. makeGeoInfoKey builds the index key from the
 * raw names stored by makeGeoInfoRecord.
 */
package com.zalberio.mapmarker.FRA.dp;

import com.zalberio.mapmarker.FRA.dp.binary.FRA_GeoInfoRecord;
import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class FRA_GeoInfoDataSourceRecordConvertorImpl
        extends GeoInfoDataSourceRecordConvertorImpl {

    public FRA_GeoInfoDataSourceRecordConvertorImpl(Properties dataProperties) {
        super(dataProperties);
    }

    /**
     * makeGeoInfoRecord casts the superclass result to FRA_GeoInfoRecord, so the record created
     * here must be of that type.
     */
    protected GeoInfoRecord makeGeoInfoRecordType() {
        return new FRA_GeoInfoRecord();
    }

    protected GeoInfoRecord makeGeoInfoRecord(IGeoInfoDataSourceRecord input)
            throws DataSourceException {
        FRA_GeoInfoRecord record = (FRA_GeoInfoRecord) super.makeGeoInfoRecord(
                input);

        // A null record from the superclass is returned unchanged, with no further processing.
        if (record != null) {
            // The input must implement FRA_IGeoInfoDataSourceRecord, as
            // FRA_GeoInfoDataSourceRecordImpl does, or this cast fails.
            FRA_IGeoInfoDataSourceRecord fraInput = (FRA_IGeoInfoDataSourceRecord)
                    input;
            //
            // determine the right value for precision.
            //
            //8 - area 1
            //9 - area 2
            //10- area 3
            //11-area 4
            if (!input.hasPrecision() && record.getPoint() != null) {
                // Precision is only defaulted when the source gives none and the record has a
                // point. The deepest non-empty level wins: names in levels 1, 2 and 3 but not 4
                // give 10. With no area names at all, precision stays unset. The check reads the
                // names as the superclass left them, before the standardizing below.
                if (!StringUtils.isEmpty(record.getAreaName4())) {
                    record.setPrecision( (byte) 11);
                } else if (!StringUtils.isEmpty(record.getAreaName3())) {
                    record.setPrecision( (byte) 10);
                } else if (!StringUtils.isEmpty(record.getAreaName2())) {
                    record.setPrecision( (byte) 9);
                } else if (!StringUtils.isEmpty(record.getAreaName1())) {
                    record.setPrecision( (byte) 8);
                }
            }
            // The raw name is saved before standardizing. The index key in makeGeoInfoKey is then
            // built from source text, while the record's area name field holds the standardized
            // form.
            String areaname = fraInput.getAreaName1();
            record.setOriginalAreaName1(areaname);
            areaname = FRA_Standardizer.standardizeAreaName(areaname);
            record.setAreaName1(areaname);

            areaname = fraInput.getAreaName2();
            record.setOriginalAreaName2(areaname);
            areaname = FRA_Standardizer.standardizeAreaName(areaname);
            record.setAreaName2(areaname);

            areaname = fraInput.getAreaName3();
            record.setOriginalAreaName3(areaname);
            areaname = FRA_Standardizer.standardizeAreaName(areaname);
            record.setAreaName3(areaname);

            areaname = fraInput.getAreaName4();
            record.setOriginalAreaName4(areaname);
            areaname = FRA_Standardizer.standardizeAreaName(areaname);
            record.setAreaName4(areaname);

            // Alternate names are read from the record the superclass filled, not from the input.
            // The single string is cleared and replaced by two arrays of equal length, where entry
            // i of one is the raw form of entry i of the other.
            areaname = record.getAltAreaName1();
            if (!StringUtils.isEmpty(areaname)) {
                String[] split = splitAltAreaNames(areaname);
                String[] standardized = standardizeAreaNames(split);
                record.setAltAreaName1(null);
                record.setOriginalAltAreaName1Array(split);
                record.setAltAreaName1Array(standardized);
            }
            areaname = record.getAltAreaName2();
            if (!StringUtils.isEmpty(areaname)) {
                String[] split = splitAltAreaNames(areaname);
                String[] standardized = standardizeAreaNames(split);
                record.setAltAreaName2(null);
                record.setOriginalAltAreaName2Array(split);
                record.setAltAreaName2Array(standardized);
            }
            areaname = record.getAltAreaName3();
            if (!StringUtils.isEmpty(areaname)) {
                String[] split = splitAltAreaNames(areaname);
                String[] standardized = standardizeAreaNames(split);
                record.setAltAreaName3(null);
                record.setOriginalAltAreaName3Array(split);
                record.setAltAreaName3Array(standardized);
            }
            areaname = record.getAltAreaName4();
            if (!StringUtils.isEmpty(areaname)) {
                String[] split = splitAltAreaNames(areaname);
                String[] standardized = standardizeAreaNames(split);
                record.setAltAreaName4(null);
                record.setOriginalAltAreaName4Array(split);
                record.setAltAreaName4Array(standardized);
            }

            //postal code
			if(fraInput.hasPostCode1())
				record.setPostCode( fraInput.getPostCode1() ); //take the 1st postcode as being correct.
        }
        return record;
    }

    /**
     * Splits on '/' (StringTokenizer skips empty tokens) and strips every leading '+'. For
     * example, "A/++B" gives ["A", "B"], while a token of just "+" becomes an empty string that is
     * kept. Tokens are not trimmed or upper-cased here.
     */
    private String[] splitAltAreaNames(String areanames) {
        List split = new ArrayList();
        StringTokenizer st = new StringTokenizer(areanames,
                                                 "/");
        while (st.hasMoreTokens()) {
            String s = st.nextToken();
            while (s.startsWith("+")) {
                s = s.substring(1);
            }
            split.add(s);
        }
        return (String[]) split.toArray(new String[split.size()]);
    }

    /**
     * The output has the same length and order as the input, which keeps the raw and standardized
     * arrays aligned by index.
     */
    private String[] standardizeAreaNames(String[] areanames) {
        String[] standardized = new String[areanames.length];
        for (int i = 0; i < areanames.length; i++) {
            standardized[i] = FRA_Standardizer.standardizeAreaName(
                    areanames[i]);
        }
        return standardized;
    }

    /**
     * Concatenates raw area names 1 to 4 with no separator, skipping nulls, and upper-cases the
     * result. For example, "Ile-de-France", null, "Paris", null gives ILE-DE-FRANCEPARIS. Because
     * there is no separator, different splits of the same letters produce the same key.
     */
    protected MapMarkerIndexKey makeGeoInfoKey(GeoInfoRecord record) {
        FRA_GeoInfoRecord rec = (FRA_GeoInfoRecord) record;
        StringBuilder sb = new StringBuilder();
        String tmp = rec.getOriginalAreaName1();
        if (tmp != null) {
            sb.append(tmp);
        }
        tmp = rec.getOriginalAreaName2();
        if (tmp != null) {
            sb.append(tmp);
        }
        tmp = rec.getOriginalAreaName3();
        if (tmp != null) {
            sb.append(tmp);
        }
        tmp = rec.getOriginalAreaName4();
        if (tmp != null) {
            sb.append(tmp);
        }
        return new MiStringIndexKey(sb.toString().toUpperCase());
    }
}
