/*
 * Looks up merge records for one province, FSA and street name. The street name is parsed and
 * turned into a post-parse string, which is joined with province and FSA into a collator key and
 * searched in a multi-level read-only index. Each offset the index returns is used to seek the
 * data file and read one CombinedRecord. open must run before getMergeData, and close releases
 * both files and clears both fields.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost.combined;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.CAN.dp.CANPost.index.CollatorMergeAccessIndex;
import com.zalberio.mapmarker.CAN.dp.CANPost.index.CollatorMergeKey;
import com.zalberio.mapmarker.CAN.dp.merge.IMergeSource;
import com.zalberio.mapmarker.CAN.dp.merge.MergeUtilities;
import com.zalberio.mapmarker.CAN.dp.text.CombinedRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelReadOnlyIndexFile;
import com.zalberio.mapmarker.utils.SeekableDataInputStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class MergeSource implements IMergeSource
{
	private SeekableDataInputStream m_dataStream;
	private MapMarkerMultiLevelReadOnlyIndexFile m_index;

	private static final boolean m_bUseCollator = true;
	private static final boolean m_bCleanMainAddress = true;

	public void open( String path,
			String province ) throws DataSourceException
	{
		// Both file names come from the same directory and province, differing only in the "tdr"
		// and "mdx" part, so a province's data and index files are always opened as a pair.
		String dataPath = StringUtilities.appendToPath( path, province, "tdr" );
		String indexPath = StringUtilities.appendToPath( path, province, "mdx" );

		try
		{
			m_dataStream = new SeekableDataInputStream( new File( dataPath ) );
		} catch ( IOException IOEx )
		{
			throw new DataSourceException( DataSourceException.OPEN, "Unable to open merge data file: " + dataPath );
		}

		// The data stream is opened first, so if it fails no index object is created or opened.
		m_index = getIndex( );
		try
		{
			m_index.open( indexPath );
		} catch ( IOException IOEx )
		{
			throw new DataSourceException( DataSourceException.OPEN, "Unable to open merge index file." );
		}
	}

	private static MapMarkerMultiLevelReadOnlyIndexFile getIndex( )
	{
		return new CollatorMergeAccessIndex( );
	}

	public void close( ) throws DataSourceException
	{
		if ( m_dataStream != null )
		{
			try
			{
				m_dataStream.close( );
			} catch ( IOException IOEx )
			{
				throw new DataSourceException( DataSourceException.CLOSE, "Unable to close data stream." );
			} finally
			{
				// The finally block clears the field even when close throws, so a second close
				// call skips the stream.
				m_dataStream = null;
			}
		}

		if ( m_index != null )
		{
			try
			{
				m_index.close( );
			} catch ( IOException IOEx )
			{
				throw new DataSourceException( DataSourceException.CLOSE, "Unable to close index." );
			} finally
			{
				m_index = null;
			}
		}
	}

	@Override
	public Collection getMergeData( String province,
			String FSA,
			String streetName ) throws DataSourceException
	{
		MapMarkerIndexKey key = makeMergeKey( province, FSA, streetName );
		// A null key means the street name could not be parsed. Both this case and "no index
		// match" return null, not an empty list, so callers must check for null.
		if ( key == null ) return null;
		MapMarkerIndexMultiValue value;
		try
		{
			// The cast relies on the collator index returning multi-value entries, each holding a
			// list of data-file offsets.
			value = (MapMarkerIndexMultiValue) m_index.search( key );
		} catch ( IOException IOEx )
		{
			throw new DataSourceException( DataSourceException.ACCESS, "Unable to search for key.", IOEx );
		}
		if ( value == null ) return null;

		CombinedRecord record;
		List data = new LinkedList( );

		// Records are read in the order the index stores their offsets. A fresh CombinedRecord is
		// made for each offset because the list keeps every one.
		for ( short i = 0; i < value.getValueCount( ); i++ )
		{
			long offset = value.getOffsetAt( i );

			try
			{
				m_dataStream.seek( offset );
				record = new CombinedRecord( );
				record.read( m_dataStream );
				data.add( (Object) record );

			} catch ( IOException IOEx )
			{
				throw new DataSourceException( DataSourceException.ACCESS, "Unable to access data stream.", IOEx );
			}
		}

		return data;
	}

	private MapMarkerIndexMultiValue dummyUnused;

	private MapMarkerIndexKey makeMergeKey( String province,
			String FSA,
			String streetName )
	{
		String streetString = makeStreetString( streetName );
		if ( streetString == null ) return null;

		return new CollatorMergeKey( province, FSA, streetString );
	}

	private String makeStreetString( String streetName )
	{
		CAN_ParsedAddress parsed = MergeUtilities.parse( streetName );
		if ( parsed == null ) return null;
		// m_bUseCollator is always true, so the string is built in the collator form that
		// CollatorMergeKey and CollatorMergeAccessIndex are searched with.
		return MergeUtilities.makePostParseString( parsed, m_bUseCollator );
	}

}
