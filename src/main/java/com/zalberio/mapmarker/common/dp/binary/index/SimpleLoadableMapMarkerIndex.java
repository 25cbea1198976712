/*
 * Loads a whole binary search tree index from a file into memory. The file holds metadata first,
 * then the root node, and each node leads to its children through stored offsets. Subclasses
 * choose the key and value types built for every node, and searches then run on the in-memory
 * tree.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

public abstract class SimpleLoadableMapMarkerIndex
	extends SimpleMapMarkerIndex
	implements IMapMarkerReadOnlyIndexFile
{
	private static final long NO_OFFSET = -1L;
	private MapMarkerIndexFileMetadata m_metadata;

	public SimpleLoadableMapMarkerIndex()
	{
		m_metadata = getMetadataType();
	}

	public final void open( String filename ) throws IOException
	{
		SeekableDataInput file = FileProviderFactory.getFileProvider().get( filename );
		try
		{
			file.seek( 0 );
			m_metadata.read( file );
			// The root node begins right after the metadata, where the file pointer now sits.
			root = readNodeAt( file, file.getFilePointer() );
		}
		finally
		{
			FileProviderFactory.getFileProvider().release( file );
		}
	}

	public void close() throws IOException
	{
		root = null;
	}

	private BinaryTreeNode readNodeAt( SeekableDataInput file, long offset ) throws IOException
	{
		// An offset of -1 marks an absent child, which becomes the shared sentinel z.
		if ( offset == NO_OFFSET )
		{
			return SimpleMapMarkerIndex.z;
		}
		MapMarkerIndexKey key = getIndexKeyType();
		MapMarkerIndexValue value = getIndexValueType();
		// The seek is needed because reading a child node moves the file pointer elsewhere.
		file.seek( offset );
		key.read( file );
		value.read( file );
		// Node layout is key, value, left offset, right offset, each offset an eight-byte long;
		// both are read before recursing, since recursion moves the pointer.
		long leftNodeOffset = file.readLong();
		long rightNodeOffset = file.readLong();
		BinaryTreeNode node = new SimpleMapMarkerIndexNode( new TreeItem( key, value ) );
		node.attachLeft( readNodeAt( file, leftNodeOffset ) );
		node.attachRight( readNodeAt( file, rightNodeOffset ) );
		return node;
	}

	protected abstract MapMarkerIndexKey getIndexKeyType();

	protected abstract MapMarkerIndexValue getIndexValueType();

	protected MapMarkerIndexFileMetadata getMetadataType()
	{
		return new MapMarkerIndexFileMetadata();
	}
}
