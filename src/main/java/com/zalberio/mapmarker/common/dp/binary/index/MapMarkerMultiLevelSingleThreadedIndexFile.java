package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.SeekableDataInputNIO;

import java.io.File;
import java.io.IOException;

/** NOT MULTITHREADED */
public class MapMarkerMultiLevelSingleThreadedIndexFile
	implements IMapMarkerReadOnlyIndexFile
{
	private SeekableDataInput m_indexStream;

	private MapMarkerMultiLevelIndexFileMetadata m_metadata;

	private int	m_levels;

	private IMapMarkerSingleThreadedMultiLevelIndexFileHelper	m_helper;

	private ISingleThreadedSubIndex m_firstLevel;

	/**
	 * Keeps one open stream for all searches, so calls must not overlap.
	 */
	public MapMarkerMultiLevelSingleThreadedIndexFile(IMapMarkerSingleThreadedMultiLevelIndexFileHelper helper)
	{
		m_helper = helper;
		m_metadata = getMetadataType();
	}

	/**	This needs to be called before calling	subsequent	search(...) */
	public void	open(String	fileSpec)	throws IOException
	{
		// The stream stays open until close(); open() must run before search().
		m_indexStream	= new SeekableDataInputNIO(new File(fileSpec));

		m_metadata.read(m_indexStream);

		m_levels = m_metadata.getLevels();

		m_firstLevel = m_helper.getSubIndexAt(0);
		// Level 0 starts where the header ends.
		m_firstLevel.open(m_indexStream, m_indexStream.getFilePointer());
	}

	public void	close() throws IOException
	{
		m_indexStream.close();
		m_metadata = getMetadataType();
	}

	public MapMarkerIndexValue search(final MapMarkerIndexKey key) throws IOException
	{
		MapMarkerMultiLevelIndexKey multiKey =	(MapMarkerMultiLevelIndexKey)key;

		ISingleThreadedNextIndexValue next;

		int i;

		// Level 0 is opened once in open(); deeper levels are opened the first time a search
		// reaches them.
		next = (ISingleThreadedNextIndexValue)m_firstLevel.search(multiKey.getKeyAt(0), m_indexStream);

		if(	next ==	null)
		{
			return null;
		}

		// After this loop i is the last level, which the final lookup below uses.
		for(i	= 1;i	< m_levels - 1;++i)
		{
			// Not thread-safe: the sub index is attached lazily here
			if (next.getNextIndex()	== null)
			{
				attachSubIndexIndex(next, m_helper.getSubIndexAt(i));
			}
			next = (ISingleThreadedNextIndexValue)next.getNextIndex().search(multiKey.getKeyAt(i), m_indexStream);
			if(	next ==	null)
			{
				return null;
			}
		}

		// Not thread-safe: the sub index is attached lazily here
		if (next.getNextIndex()	== null)
		{
			attachSubIndexIndex(next, m_helper.getSubIndexAt(i));
		}
		// The last level's result is the final value, not a pointer to another level.
		return (MapMarkerIndexValue)next.getNextIndex().search(multiKey.getKeyAt(i), m_indexStream);
	}

	protected MapMarkerMultiLevelIndexFileMetadata getMetadataType()
	{
		return new MapMarkerMultiLevelIndexFileMetadata();
	}

	/**	Given a pointer to the next index subIndex ,	get the file pointer position of the
			offset of this next	index and open a	subIndex
	*/
	private void attachSubIndexIndex(ISingleThreadedNextIndexValue	next, ISingleThreadedSubIndex index)
		throws IOException
	{
		// The sub index is opened at the offset stored in the parent entry, then cached on that
		// entry for later searches.
		index.open(m_indexStream, next.getOffset());
		next.attachIndex(index);
	}

}
