/*
 * Builds the Geo2Sac search keys for one geo record from its finest area level. When area name 4
 * exists, the keys come from area name 4 and its alternates; otherwise they come from area name 3
 * and its alternates. makeGeoBases collects the bases in a HashSet and returns them as an array,
 * or null if there are none. For each non-empty name, makeGeoBasesForArea adds a soundex key and a
 * string key for the uppercased name, and the same two keys for that name with common terms
 * removed.
 */
package com.zalberio.mapmarker.SWE.dp;

import com.zalberio.mapmarker.SWE.SWELanguageSoundex;
import com.zalberio.mapmarker.SWE.parser.SWE_AddressTerm;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IGeo2SacDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeoBase;

import java.util.HashSet;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * Convert a geo data source record into Geo2Sac GeoBase array.
 *
 */
public class SWE_Geo2SacDataSourceRecordConvertorImpl extends Geo2SacDataSourceRecordConvertorImpl
{

  /**
   *  @param dataProperties Properties map.
   *  @param soundex soundex used to build the keys.
   */
  public SWE_Geo2SacDataSourceRecordConvertorImpl(Properties dataProperties, Soundex soundex)
  {
    super(dataProperties, soundex);
  }

  /** {@inheritDoc} */
  @Override
  protected IGeoBase[] makeGeoBases(IGeo2SacDataSourceRecord input) throws DataSourceException {
    HashSet<MiSoundexGeoBase> baseHolder = new HashSet<MiSoundexGeoBase>();

    // When area name 4 exists, area 3 and its alternates get no keys; the area 4 alternate is split
    // on "/" like the area 3 alternate.
    if (input.hasAreaName4()) {
      makeGeoBasesForArea(input.getAreaName4(), baseHolder);
      if (input.hasAlternateAreaName4()) {
        for (String alternate: splitAlternates(input.getAlternateAreaName4())) {
          makeGeoBasesForArea(alternate, baseHolder);
        }
      }
    } else {
      // Area 3 alternates are keyed even when the record has no area name 3 itself.
      if (input.hasAreaName3()) {
        makeGeoBasesForArea(input.getAreaName3(), baseHolder);
      }
      if (input.hasAlternateAreaName3()) {
        for (String alternate: splitAlternates(input.getAlternateAreaName3())) {
          makeGeoBasesForArea(alternate, baseHolder);
        }
      }
    }

    // Null, not an empty array, is returned when no name produced a key, e.g. an empty area name
    // with an alternate of just "/".
    if (baseHolder.size() > 0) {
      return baseHolder.toArray(new MiSoundexGeoBase[baseHolder.size()]);
    } else {
      return null;
    }
  }

  private void makeGeoBasesForArea(String areaname, HashSet<MiSoundexGeoBase> bases) throws DataSourceException {
    if (StringUtils.isEmpty(areaname)) {
      return;
    }

    // Uppercased once here so the full-name keys and the removeCommonTerms input share one case.
    areaname = areaname.toUpperCase();
    String shortVersion = SWE_AddressTerm.removeCommonTerms(areaname);
    // A null from removeCommonTerms falls back to the full name, so the two short-form keys are
    // then built from the same text as the full-name keys.
    if (shortVersion == null) {
      shortVersion = areaname;
    }

    bases.add(new MiSoundexGeoBase((MiSoundexKey) makeSoundexKey(areaname)));
    bases.add(new MiSoundexGeoBase(getStringKey(areaname)));

    bases.add(new MiSoundexGeoBase((MiSoundexKey) makeSoundexKey(shortVersion)));
    bases.add(new MiSoundexGeoBase(getStringKey(shortVersion)));
  }

  private MiSoundexKey getStringKey(String areaName) {
    SWELanguageSoundex m_soundex = (SWELanguageSoundex) this.m_soundex;
    return (MiSoundexKey) SWELanguageSoundex.getStringKey(areaName);
  }

  /**
   * String.split drops trailing empty parts, so "A/B/" gives two names and "/" gives none; an
   * inner empty part, as in "A//B", is skipped by makeGeoBasesForArea. Parts are not trimmed, so
   * "A / B" yields "A " and " B".
   */
  private String[] splitAlternates(String originalValue) {
    if (StringUtils.isEmpty(originalValue)) {
      return new String[0];
    }

    return originalValue.split("/");
  }
}
