package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

public abstract class ReadOnlyTreeSubIndex implements IReadOnlySubIndex
{
	private static final long NO_OFFSET = -1L;

	/**
	 * @param searchKey the key to look for
	 * @param file the file to read from
	 * @param searchStart the offset at which to start searching for the searchKey
	 * @return the value stored for the searchKey, null if the searchKey is not in this index
	 * @throws IOException if the read fails
	 */
	public Object search( MapMarkerIndexKey searchKey, SeekableDataInput file, long searchStart ) throws IOException
	{
		// -1 marks a missing child, so the search ends with no match.
		if ( searchStart == NO_OFFSET )
		{
			return null;
		}
		file.seek( searchStart );
		MapMarkerIndexKey key = getIndexKeyType();
		key.read( file );
		Object value = getIndexValueType();
		// Terminal entries hold final values; others hold pointers to the next index.
		if ( isTerminal() )
		{
			( ( MapMarkerIndexValue ) value ).read( file );
		}
		else
		{
			( ( INextIndexValue ) value ).read( file );
		}
		// Each record is key, value, left child offset, right child offset, eight bytes each for
		// the two offsets.
		int keyRelation = key.compareTo( searchKey );
		if ( keyRelation == 0 )
		{
			return value;
		}
		else if ( keyRelation > 0 )
		{
			// The stored key is larger, so the next long, the left child, is followed.
			return search( searchKey, file, file.readLong() );
		}
		else
		{
			// Skips the left offset to read the right one.
			file.skipBytes( 8 );
			return search( searchKey, file, file.readLong() );
		}
	}

	protected abstract MapMarkerIndexKey getIndexKeyType();

	protected abstract boolean isTerminal();

	protected abstract Object getIndexValueType();
}
