/*
 * Street data index value holding one street offset, which starts at -1 until read replaces it.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MiSoundexStreetDataIndexValue extends StreetDataIndexValue
{
	public MiSoundexStreetDataIndexValue( long streetOffset )
	{
		super( streetOffset );
	}

	public MiSoundexStreetDataIndexValue()
	{
		this( -1L );
	}
}
