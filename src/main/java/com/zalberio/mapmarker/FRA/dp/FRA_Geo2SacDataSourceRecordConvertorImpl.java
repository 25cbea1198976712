/*
 * Converts a Geo2Sac data source record into this locale's geobase entries and records.
 * makeGeoBases collects entries from area name 3, area name 4 and their alternates. Each field is
 * split on '/' and each name is standardized, then keyed twice: once with the inherited
 * makeSoundexKey and once with FRAFrenchSoundex.getStringKey. All entries go into sets, so entries
 * that the geobase's equality treats as duplicates collapse. makeGeo2SacRecord wraps a SAC value
 * and one base in a FRA_Geo2SacRecord.
 */
package com.zalberio.mapmarker.FRA.dp;

import com.zalberio.mapmarker.FRA.FRAFrenchSoundex;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_Geo2SacRecord;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_GeoBase;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_SoundexKey;
import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IGeo2SacDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;

import java.util.Collection;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class FRA_Geo2SacDataSourceRecordConvertorImpl
        extends Geo2SacDataSourceRecordConvertorImpl {

    public FRA_Geo2SacDataSourceRecordConvertorImpl(Properties dataProperties,
                                                    Soundex soundex) {
        super(dataProperties, soundex);
    }

    protected MMJGeo2SacRecord makeGeo2SacRecord(int sac,
                                                 IGeoBase base) {
        // The cast requires a FRA_GeoBase, such as those built below; any other IGeoBase
        // implementation causes a ClassCastException.
        return new FRA_Geo2SacRecord(sac, (FRA_GeoBase) base);
    }

    protected IGeoBase[] makeGeoBases(IGeo2SacDataSourceRecord input) throws
            DataSourceException {
        Set bases = new HashSet();
        bases.addAll(makeGeoBasesForArea(input.getAreaName3(),FRA_GeoBase.AREA_LEVEL_AN3));
        bases.addAll(makeGeoBasesForArea(input.getAlternateAreaName3(),FRA_GeoBase.AREA_LEVEL_AN3));
        bases.addAll(makeGeoBasesForArea(input.getAreaName4(),FRA_GeoBase.AREA_LEVEL_AN4));
        bases.addAll(makeGeoBasesForArea(input.getAlternateAreaName4(),FRA_GeoBase.AREA_LEVEL_AN4));

        // Returns null rather than an empty array when no area name produced a key, so callers
        // must handle null.
        if(bases.size() > 0) {
            return (IGeoBase[])bases.toArray(new IGeoBase[bases.size()]);
        } else {
            return null;
        }
    }

    private Collection makeGeoBasesForArea(String areaname,byte areaType) {
        Set bases = new HashSet();
        if(!StringUtils.isEmpty(areaname)) {
            // The text is upper-cased before splitting, and StringTokenizer drops empty tokens.
            // For example, "Paris//+Lutece" yields PARIS and +LUTECE, and only one leading plus is
            // removed below.
            StringTokenizer st = new StringTokenizer(areaname.toUpperCase(),"/");
            while(st.hasMoreTokens()) {
                String name = st.nextToken().trim();
                if(name.startsWith("+")) {
                    name = name.substring(1);
                }
                // A token that was only "+" or blanks becomes empty here and is skipped.
                if(!StringUtils.isEmpty(name)) {
                    name = FRA_Standardizer.standardizeAreaName(name);

                    // One name can yield two bases with the same name and area level but different
                    // keys. Both keys must be FRA_SoundexKey instances for the casts to succeed. A
                    // null key is logged and skipped without aborting the rest of the record.
                    ISoundexKey key = makeSoundexKey(name);
                    if(key != null) {
                        FRA_GeoBase base = new FRA_GeoBase((FRA_SoundexKey)key,name,areaType);
                        bases.add(base);
                    } else {
                        DataCreationLogger.getLogger().logError("Null soundex key created for string value: " + name);
                    }
                    key = FRAFrenchSoundex.getStringKey(name);
                    if(key != null) {
                        FRA_GeoBase base = new FRA_GeoBase((FRA_SoundexKey)key,name,areaType);
                        bases.add(base);
                    } else {
                        DataCreationLogger.getLogger().logError("Null string hash key created for string value: " + name);
                    }
                }
            }
        }
        return bases;
    }

}
