package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * <p>
 * An InnerIndexItem for use with binary index files.
 * It extends <code>InnerIndexItem</code> with the capability
 * to write itself to and read itself from a <code>RandomAccessFile</code>.
 * </p>
 *
 */
public class FileInnerIndexItem extends InnerIndexItem
{
	/**
	 * The link that will access this item when stored
	 * in a binary index file.
	 */
  private InnerIndexLink m_selfLink;

	public FileInnerIndexItem( MapMarkerIndexKey keyToInsert, FileInnerIndexValue valueToInsert)
	{
		super(keyToInsert, valueToInsert);
		// Unset until the item is written or read.
		m_selfLink = InnerIndexLink.getNoLinkLink();
	}

	/**
	 * Get a link that can be used to return to this
	 * item.  Useful when writing to binary index files ..
	 *
	 * @return a reference to this internal item.
	 */
	public InnerIndexLink getSelfLink()
	{
		return m_selfLink;
	}

	public void write(RandomAccessFile out)
		throws IOException
	{
		// Records the position before writing, so the self link points at the item's key.
		m_selfLink.setLink( out.getFilePointer() );

		this.getKey().write(out);
		((FileInnerIndexValue)this.getValue()).write(out);

	}





	public void read(RandomAccessFile in)
		throws IOException
	{
		// Records the position before reading, so the self link matches what write recorded.
		m_selfLink.setLink( in.getFilePointer());

		this.getKey().read(in);
		((FileInnerIndexValue)this.getValue()).read(in);
	}
}
