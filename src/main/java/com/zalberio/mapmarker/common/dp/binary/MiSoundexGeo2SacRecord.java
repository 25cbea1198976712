package com.zalberio.mapmarker.common.dp.binary;

/**
 * Class representing geo2sac.mmj record data where the key is a MiSoundexKey.
 */
public class MiSoundexGeo2SacRecord extends MMJGeo2SacRecord
{

    public MiSoundexGeo2SacRecord()
    {
        // Starts with SAC 0 and an empty key so read() can fill both from the stream.
        super(0, new MiSoundexGeoBase());
    }


    public MiSoundexGeo2SacRecord(int sac, IGeoBase base)
    {
        super(sac, base);
    }


    public MMJGeo2SacRecord newInstance()
    {
        return new MiSoundexGeo2SacRecord();
    }
}
