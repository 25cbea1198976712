package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

public abstract class MultiLevelLoadableMapMarkerIndex
	extends MultiLevelMapMarkerIndex
	implements IMapMarkerReadOnlyIndexFile
{
	private IMultiLevelMapMarkerIndexHelper m_helper;

	public MultiLevelLoadableMapMarkerIndex( IMultiLevelMapMarkerIndexHelper helper )
	{
		m_helper = helper;
	}

	public void open( String fileName ) throws IOException
	{
		SeekableDataInput file = FileProviderFactory.getFileProvider().get( fileName );
		try
		{
			// Metadata sits at the start of the file and the first level begins right after it.
			file.seek( 0 );
			MapMarkerMultiLevelIndexFileMetadata metadata = getMetadataType();
			metadata.read( file );
			// Levels must be set before search(), which walks exactly this many keys.
			setLevels( metadata.getLevels() );
			ILoadableMapMarkerSubIndex index = m_helper.getSubIndexAt( 0 );
			setFirstLevel( index );
			// The first-level index loads from the current pointer, just past the metadata.
			index.load( file, file.getFilePointer(), 0, m_helper );
		}
		finally
		{
			// The file goes back to the provider even when reading fails; loaded levels must not
			// keep using it.
			FileProviderFactory.getFileProvider().release( file );
		}
	}

	public void close()
	{
		/*
		 * This index uses no resources which can be expired and requires no persistent resource other than the actual
		 * file. As such there is nothing to do here.
		 */
	}

	protected MapMarkerMultiLevelIndexFileMetadata getMetadataType()
	{
		return new MapMarkerMultiLevelIndexFileMetadata();
	}
}
