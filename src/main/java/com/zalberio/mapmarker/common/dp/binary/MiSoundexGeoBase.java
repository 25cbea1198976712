package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.MiSoundexKey;

/**
 * GeoBase key built on a MiSoundexKey.
 */
public class MiSoundexGeoBase extends MiSoundexKey implements IGeoBase
{
    public MiSoundexGeoBase()
    {
        super();
    }

    /**
     * Only the first character and numeric value are copied from the source key.
     */
    public MiSoundexGeoBase(MiSoundexKey geoBase)
    {
        this.setFirstChar( geoBase.getFirstChar() );
        this.setNumericValue( geoBase.getNumericValue() );
    }

    public IGeoBase newInstance()
    {
        return new MiSoundexGeoBase();
    }

    public String toString()
    {
        return super.toString();
    }


    /**
     * The hash code is the key's numeric value alone; the first character and any
     * other state of the key do not contribute to it.
     */
    public int hashCode()
    {
        return getNumericValue();
    }
}
