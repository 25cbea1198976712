/*
 * Builds the set of soundex geo-base keys for a data-source record's area names. makeGeoBases
 * picks which names to use, makeGeoBasesForArea turns each name into soundex and string keys for
 * both the full name and its common-terms-stripped form, and splitAlternates breaks
 * slash-separated alternates apart.
 */
package com.zalberio.mapmarker.FIN.dp;

import com.zalberio.mapmarker.FIN.FINLanguageSoundex;
import com.zalberio.mapmarker.FIN.parser.FIN_AddressTerm;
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

public class FIN_Geo2SacDataSourceRecordConvertorImpl  extends Geo2SacDataSourceRecordConvertorImpl
{
	public FIN_Geo2SacDataSourceRecordConvertorImpl(Properties dataProperties, Soundex soundex)
	{
		super(dataProperties, soundex);
	}

	protected IGeoBase[] makeGeoBases(IGeo2SacDataSourceRecord input) throws DataSourceException
	{
		HashSet<MiSoundexGeoBase> baseHolder = new HashSet<MiSoundexGeoBase>();

		// Area name 4 wins: when it exists, area name 3 and its alternates are not used, and the
		// level-4 alternate is added whole without splitting on slashes.
		if (input.hasAreaName4())
		{
			makeGeoBasesForArea(input.getAreaName4(), baseHolder);
			if (input.hasAlternateAreaName4())
				makeGeoBasesForArea(input.getAlternateAreaName4(), baseHolder);
		}
		else
		{
			if (input.hasAreaName3())
				makeGeoBasesForArea(input.getAreaName3(), baseHolder);
			if (input.hasAlternateAreaName3())
				for (String alternate : splitAlternates(input.getAlternateAreaName3()))
					makeGeoBasesForArea(alternate, baseHolder);
		}

		// Null rather than an empty array signals that no non-empty name was found.
		if (baseHolder.size() > 0)
			return baseHolder.toArray(new MiSoundexGeoBase[baseHolder.size()]);
		return null;
	}

	private void makeGeoBasesForArea(String areaname, HashSet<MiSoundexGeoBase> bases) throws DataSourceException
	{
		if (StringUtils.isEmpty(areaname)) return;
		areaname = areaname.toUpperCase();
		// If stripping common terms yields null, the uppercased full name is reused, so the same
		// two keys are added twice and the HashSet can hold them once.
		String shortVersion = FIN_AddressTerm.removeCommonTerms(areaname);
		if (shortVersion == null) shortVersion = areaname;

		bases.add(new MiSoundexGeoBase((MiSoundexKey) makeSoundexKey(areaname)));
		bases.add(new MiSoundexGeoBase(getStringKey(areaname)));
		bases.add(new MiSoundexGeoBase((MiSoundexKey) makeSoundexKey(shortVersion)));
		bases.add(new MiSoundexGeoBase(getStringKey(shortVersion)));
		return;
	}

	private MiSoundexKey getStringKey(String str)
	{
		FINLanguageSoundex m_soundex = (FINLanguageSoundex) this.m_soundex;
		return (MiSoundexKey) FINLanguageSoundex.getStringKey(str);
	}

	/**
	 * String.split keeps inner empty pieces and does not trim, e.g. "A//B" gives "A", "", "B";
	 * makeGeoBasesForArea skips the empty piece.
	 */
	private String[] splitAlternates(String originalValue)
	{
		if (StringUtils.isEmpty(originalValue))
			return new String[0];
		return originalValue.split("/");

	}
}
