/*
 * Street data index key that defaults to sac -1 and a new MiSoundexKey, giving read an object to
 * fill in place.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;

public class MiSoundexStreetDataIndexKey extends StreetDataIndexKey
{
	public MiSoundexStreetDataIndexKey()
	{
		this( -1, new MiSoundexKey() );
	}

	public MiSoundexStreetDataIndexKey( int sac, ISoundexKey soundex )
	{
		super( sac, soundex );
	}
}
