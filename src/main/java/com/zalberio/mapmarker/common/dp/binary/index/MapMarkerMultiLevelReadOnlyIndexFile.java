/*
 * Searches a multi-level index file by matching one sub-key per level. Level 0 starts right after
 * the metadata, and each middle level's hit gives the file offset where the next level's search
 * begins. open must run first: it reads the metadata, records the level count and index start, and
 * loads the first level into memory when the helper provides one. The last level returns the final
 * index value instead of another offset.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

public class MapMarkerMultiLevelReadOnlyIndexFile	implements IMapMarkerReadOnlyIndexFile
{
	private MapMarkerMultiLevelIndexFileMetadata m_metadata;

	private String m_indexFileName;

	private int	m_levels;

	private IMapMarkerReadOnlyMultiLevelIndexFileHelper m_helper;

	private long m_indexStart;

	private ILoadableMapMarkerMultiLevelFirstLevelSubIndex m_firstLevel;

	public MapMarkerMultiLevelReadOnlyIndexFile(IMapMarkerReadOnlyMultiLevelIndexFileHelper helper)
	{
		m_helper = helper;
		// Only this kind of helper supplies a first level; otherwise m_firstLevel stays null and
		// search reads level 0 from the file.
		if (m_helper instanceof IMapMarkerReadOnlyMultiLevelLoadableFirstLevelIndexFileHelper)
		{
			m_firstLevel = ((IMapMarkerReadOnlyMultiLevelLoadableFirstLevelIndexFileHelper)m_helper).getFirstLevel();
		}
	}

	public String getIndexFileName()
	{
		return m_indexFileName;
	}


	public void	open(final String	indexFileName)	throws IOException
	{
		final SeekableDataInput indexFile = FileProviderFactory.getFileProvider().get(indexFileName);
		try
		{
			open(indexFileName, indexFile);
		}
		finally
		{
			// The file is released even when reading the metadata throws.
			FileProviderFactory.getFileProvider().release(indexFile);
		}
	}

	protected void open(String indexFileName, SeekableDataInput indexFile) throws IOException
	{
		m_indexFileName = indexFileName;

		// Metadata sits at offset 0, so the read position is reset before reading it.
		indexFile.seek(0);

		m_metadata = getMetadataType();
		m_metadata.read(indexFile);

		m_levels = m_metadata.getLevels();

		// Level 0 begins just after the metadata, which is where the read position stops.
		m_indexStart = indexFile.getFilePointer();
		if (m_firstLevel != null)
		{
			// Loads the first level once at open, so later searches of level 0 do not read the
			// file.
			m_firstLevel.load(indexFile, m_indexStart);
		}
	}

	public void	close() throws IOException
	{
		if (m_firstLevel != null)
		{
			m_firstLevel.close();
		}
	}

	public MapMarkerIndexValue search(final MapMarkerIndexKey key, final SeekableDataInput file) throws IOException
	{
		final MapMarkerMultiLevelIndexKey multiKey = (MapMarkerMultiLevelIndexKey)key;

		MapMarkerIndexValue result = null;
		INextIndexValue value;
		if (m_firstLevel == null)
		{
			value = (INextIndexValue)m_helper.getSubIndexAt(0).search(multiKey.getKeyAt(0), file, m_indexStart);
		}
		else
		{
			value = (INextIndexValue)m_firstLevel.search(multiKey.getKeyAt(0));
		}
		if (value != null)
		{
			// With 3 levels the loop runs only for level 1 and level 2 gives the result; with 2
			// levels the loop is skipped and level 1 gives the result.
			int lastLevelIndex = m_levels - 1;
			for (int i = 1; i < lastLevelIndex ; ++i)
			{
				value = (INextIndexValue)m_helper.getSubIndexAt(i).search(multiKey.getKeyAt(i), file, value.getOffset());
				// A miss at any middle level makes the whole search return null.
				if (value == null)	break;
			}
			if (value != null)
			{
				result = (MapMarkerIndexValue)m_helper.getSubIndexAt(lastLevelIndex).search(multiKey.getKeyAt(lastLevelIndex), file, value.getOffset());
			}
			return result;
		}
		return null;
	}

	public MapMarkerIndexValue search(final MapMarkerIndexKey key)	throws IOException
	{
		// Each call gets its own file handle from the provider and releases it afterwards, so open
		// must already have set the file name.
		SeekableDataInput file = FileProviderFactory.getFileProvider().get(m_indexFileName);
		try
		{
			return search(key, file);
		}
		finally
		{
			FileProviderFactory.getFileProvider().release(file);
		}
	}

	protected MapMarkerMultiLevelIndexFileMetadata getMetadataType()
	{
		return new MapMarkerMultiLevelIndexFileMetadata();
	}
}
