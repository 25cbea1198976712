/*
 * Looks up a value through a chain of sub-indexes, where each level's key picks the next sub-index
 * and the last level's key yields the value.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public abstract class MultiLevelMapMarkerIndex
	implements IMapMarkerIndex
{
	private ISubIndex m_firstLevel;
	private int m_levels;

	protected void setFirstLevel( ISubIndex firstLevel )
	{
		m_firstLevel = firstLevel;
	}

	protected void setLevels( int levels )
	{
		m_levels = levels;
	}

	public MapMarkerIndexValue search( MapMarkerIndexKey key )
	{
		MapMarkerMultiLevelIndexKey multiKey = ( MapMarkerMultiLevelIndexKey ) key;
		// No first level means nothing was loaded, so every search gives null.
		if ( m_firstLevel == null )
		{
			return null;
		}
		ISubIndex value = ( ISubIndex ) m_firstLevel.search( multiKey.getKeyAt( 0 ) );
		if ( value == null )
		{
			return null;
		}
		// Covers the middle levels 1 to m_levels-2; with 3 levels, level 0 is searched above,
		// level 1 here and level 2 below.
		for ( int i = 1; i < ( m_levels - 1 ); i++ )
		{
			value = ( ISubIndex ) value.search( multiKey.getKeyAt( i ) );
			if ( value == null )
			{
				return null;
			}
		}
		return ( MapMarkerIndexValue ) value.search( multiKey.getKeyAt( m_levels - 1 ) );
	}
}
