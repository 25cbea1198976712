package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * This is the class to use for any index level that is not the last.
 *
 * Its insert method is not supported; instead, getNextIndexLevelLink looks up (or adds) the link to the next-level
 * sub-index for a key, and the values read from this sub-index are collected as next-level sub-index links.
 */
public class NonTerminalTreeNIOInnerSubIndex extends TreeNIOInnerSubIndex implements INonTerminalInnerSubIndex
{
/**
 * Next-level sub-index links.  The external class must be able to alter these, b/c the links are not available until
 * the next-level sub-index is created.
 */
	private List m_nextLevelSubIndexLinks = new LinkedList();

/**
 * Constructor.
 *
 * @param file
 * @param helper
 */
	public NonTerminalTreeNIOInnerSubIndex( RandomAccessDataStream file, INIOInnerIndexHelper helper )
	{
		super( file, helper );
	}

/**
 * Overridden, unsupported version of insert.
 *
 * @param key
 * @param value
 *
 * @exception java.lang.UnsupportedOperationException always
 */
	public boolean insert( MapMarkerIndexKey key, MapMarkerIndexValue value ) throws IndexAccessException
	{
		throw new UnsupportedOperationException();
	}

/**
 * Returns the link to the next-level sub-index for the key.  If the key isn't in the tree yet, a new entry with an
 * empty link is added and that link is returned.
 *
 * @param key
 *
 * @exception com.zalberio.mapmarker.common.dp.binary.index.IndexAccessException
 */
	public InnerIndexLink getNextIndexLevelLink( MapMarkerIndexKey key ) throws IndexAccessException
	{
		NIOInnerIndexLink link = getRoot();
		// The walk stops on the sentinel m_Z; on exit, link is the sentinel link where the missing
		// key belongs, and addEntry uses it.
		while( !link.equals( m_Z.getSelfLink()))
		{
			TreeNIOInnerIndexItem item;
			try
			{
				item = (TreeNIOInnerIndexItem) getItemAt( link );
			}
			catch (IOException IOEx)
			{
				// Failure to read a node while searching is reported as code 5002.
				throw new IndexAccessException( IndexAccessException.ACCESS, IOEx );
			}
			int keyRelation = key.compareTo( item.getKey());
			if( keyRelation == 0 )
			{
			//	Matches -- return this value as a link.  Note that the link is stored as a special value on the index
			//	node.
				return (InnerIndexLink) item.getValue().getValue();
			}
			else if( keyRelation < 0 )
			{
				link = item.getLeftLink();
			}
			else	// keyRelation > 0
			{
				link = item.getRightLink();
			}
		}

	//	Couldn't find the item, so we need to insert a new, empty, inner index:
		NIOInnerIndexLink nextLink = new NIOInnerIndexLink();
		// The new entry stores nextLink as its value, so the caller can fill it in once the
		// next-level sub-index exists.
		NIOInnerIndexItem newItem =
				((INIOInnerIndexHelper) getHelper()).makeIndexFileItem( key, nextLink );
		try
		{
			// nextLink is returned only after addEntry succeeds; a failed write is reported as
			// 5004 and no link is returned.
			addEntry( link, newItem );
			return nextLink;
		}
		catch (IOException IOEx)
		{
			throw new IndexAccessException( IndexAccessException.INSERT, IOEx );
		}
	}

/**
 * Fetching the value for the item, filling the list.
 *
 * @param item
 *
 * @exception com.zalberio.mapmarker.common.dp.binary.index.IndexAccessException
 * @exception java.io.IOException
 */
	protected MapMarkerIndexValue getValueFor( NIOInnerIndexItem item ) throws IndexAccessException, IOException
	{
		MapMarkerIndexValue value = super.getValueFor( item );
		// Every value read through this sub-index is appended, so repeated reads add duplicates;
		// the list is never cleared here.
		m_nextLevelSubIndexLinks.add( value );
		return value;
	}

/**
 * Returns the list of next-level links.
 */
	public List getNextLevelSubIndexLinks()
	{
		return m_nextLevelSubIndexLinks;
	}
}
