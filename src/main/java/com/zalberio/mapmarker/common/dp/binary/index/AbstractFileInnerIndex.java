package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * this class provides the abstract class on which all
 * file based inner indices are based.  This class provides
 * all of the basic file access required for managing the inner
 * index and its values.
 */
public abstract class AbstractFileInnerIndex
		implements IInnerIndex
{
	/**
	 * the file that holds the index.
	 */
	private RandomAccessFile m_file;
	
	/**
	 * the helper for reading and writing inner index values.
	 */
	private IInnerIndexHelper m_helper;
	
	/**
	 * standard constructor.
	 */
	public AbstractFileInnerIndex(RandomAccessFile file, IInnerIndexHelper helper)
	{
		m_file = file;
		m_helper = helper;
	}
	
	/**
	 * this little method is used to access the values when multiple 
	 * values are associated with the index entry.
	 */
	public InnerIndexValue getValueAt(InnerIndexLink link)
			throws IndexAccessException
	{
		try
		{
			RandomAccessFile file = getIndexFile();
			// point to the link
			file.seek(link.getLink());
			FileInnerIndexValue value 
				= ((IFileInnerIndexHelper)getHelper()).getIndexFileValueType();
			value.read(file);
			return value;
		}
		catch (IOException ioe)
		{
			// Read failures are rethrown as IndexAccessException with code 5002.
			throw new IndexAccessException(IndexAccessException.ACCESS,ioe);
		}
	}
	
	protected RandomAccessFile getIndexFile()
	{
		return m_file;
	}
	
	protected IInnerIndexHelper getHelper()
	{
		return m_helper;
	}
	
	/**
	 * a little routine used by the inheriting classes to decide
	 * whether the value present in the node is the final value
	 * and also returns the value.
	 */
	protected MapMarkerIndexValue getValueFor(FileInnerIndexItem item)
				throws IOException, IndexAccessException
	{
		// In multi-value mode the item's own value comes first, then each chained value in link
		// order until a link that is not a link ends the chain.
		if (getHelper().supportsMultiValue())
		{
			MapMarkerIndexMultiValue multiValue 
				= new MapMarkerIndexMultiValue();
			// Chained values must be single values, or these casts throw.
			multiValue.addOffset(((MapMarkerIndexSingleValue)
				item.getValue().getValue()).getOffset());
			InnerIndexLink link = item.getValue().getNextValueLink();
			while (link.isLink())
			{
				InnerIndexValue value = getValueAt(link);
				multiValue.addOffset(((MapMarkerIndexSingleValue)value.getValue())
					.getOffset());
				link = value.getNextValueLink();
			}
			return multiValue;
		}
		else
		{
			return item.getValue().getValue();
		}
	}
	
	/**
	 * this convenience method is used to retrieve an item given a link.
	 */
	protected FileInnerIndexItem getItemAt(InnerIndexLink link)
			throws IOException
	{
		RandomAccessFile file = getIndexFile();
		// seek to the item and read it
		file.seek(link.getLink());
		FileInnerIndexItem item 
			= ((IFileInnerIndexHelper)getHelper()).getIndexFileItemType();
		item.read(file);
		return item;
	}
	
	/**
	 * this method is used to update all link information.  This
	 * is required so that the position of the Sub Index can be
	 * captured for later updating.
	 */
	protected final void updateLink(InnerIndexLink link)
			throws IOException
	{
		link.update(getIndexFile());
	}
	
	/**
	 * this little utility routine will add the supplied
	 * value (and occurrence) to the index at the given link.
	 */
	protected final void addValue(InnerIndexLink link,
			FileInnerIndexValue value)
			throws IOException
	{
		RandomAccessFile file = getIndexFile();
		// walk the list to the end...
		while (link.isLink())
		{
			// the new index to get to is specified by the
			// current index...
			FileInnerIndexValue tempValue 
				= ((IFileInnerIndexHelper)getHelper()).
					getIndexFileValueType();
			file.seek(link.getLink());
			tempValue.read(file);
			link = tempValue.getNextValueLink();
		}
		// seek to the end and update the link
		file.seek(file.length());
		link.setLink(file.getFilePointer());
		// The link is written back to its own position in the file before the value is written, so
		// the chain stays connected to the new record.
		updateLink(link);
		value.write(file); 
	}
	
	/**
     * this method will add an entry to the end of the linked list.
     */
    protected void addEntry(InnerIndexLink link,
            FileInnerIndexItem item)
            throws IOException
    {
        RandomAccessFile file = getIndexFile();
        // we always write at the end of all the items 
        // so make a note of the ending point
        file.seek(file.length());
        link.setLink(file.getFilePointer());
        // now we write the item
        item.write(file);
        // now we need to update the new link inserted
        updateLink(link);
    }
}
