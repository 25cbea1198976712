package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

public class BinaryTreeFileInnerIndex extends AbstractFileInnerIndex
{

	/**
	 * A sentinel to indicate that all leaf nodes
	 * link to it
	 */
  protected TreeFileInnerIndexItem m_Z;

	/**
	 * The root of the index
	 */
  private InnerIndexLink m_root;

  /**
   * Constructor
   */
  public BinaryTreeFileInnerIndex( RandomAccessFile	indexFile, IFileInnerIndexHelper indexFileHelper)
  {
		super( indexFile, indexFileHelper);
		// Starts as the no-link link until create or access fills it.
		m_root = InnerIndexLink.getNoLinkLink();
		// The helper's item type becomes the sentinel every leaf link points to.
		m_Z = (TreeFileInnerIndexItem)indexFileHelper.getIndexFileItemType();
  }


	/**
	 * Write an empty tree to the end of a file
	 */
	public void create( InnerIndexLink root)
		throws IndexAccessException
	{
		try
		{
			RandomAccessFile outfile = this.getIndexFile();
			// New structures are always appended, so existing data is never overwritten.
			outfile.seek( outfile.length());
			// point the given link at the end of the file
			root.setLink(outfile.getFilePointer());

			// write the (still empty) root link
			m_root.write(this.getIndexFile());

			// make sure that we always have a sentinel
			this.addEntry(m_root, m_Z);

			// update - creates an empty index structure
			root.update(outfile);
		}
		catch( IOException IOEx)
		{
			throw new IndexAccessException(IndexAccessException.CREATE, IOEx);
		}
	}



	/**
	 * Access an existing tree from a file.
	 */
	public void access( InnerIndexLink root)
		throws IndexAccessException
	{
		try
		{
			RandomAccessFile infile = this.getIndexFile();
			// Expects the root link followed directly by the sentinel, as create wrote them.
			infile.seek(root.getLink());
			// read the root structures from the file.
			m_root.read(infile);
			m_Z.read(infile);
		}
		catch (java.io.IOException IOEx)
		{
			throw new IndexAccessException(IndexAccessException.ACCESS, IOEx);
		}

	}



	/**
	 * Insert a new entry into a tree.
	 */
	public boolean insert(MapMarkerIndexKey key, MapMarkerIndexValue indexValue)
		throws IndexAccessException
	{
	  InnerIndexLink current = m_root;
	  FileInnerIndexItem newItem = ((IFileInnerIndexHelper)this.getHelper()).makeIndexFileItem( key, indexValue);

		try
		{
			// Reaching the sentinel's self link marks the end of a search path.
			while (current.equals(m_Z.getSelfLink()) == false)
			{

				TreeFileInnerIndexItem traverseItem = (TreeFileInnerIndexItem) this.getItemAt(current);
				int comparison = key.compareTo(traverseItem.getKey());


				if ( comparison == 0)
				{
					// key already present: add the value to the existing item
					this.addValue(traverseItem.getValue().getNextValueLink(), (FileInnerIndexValue) newItem.getValue());
					// False tells the caller no new node was added; duplicates share one node.
					return false;
				}

				else if ( comparison  < 0)
				{
					current = traverseItem.getLeftLink();
				}
				else
				{
					current = traverseItem.getRightLink();
				}
			}

			// get here when the search has hit the sentinel
			addEntry(current, newItem);
			return true;

		}
		catch ( IOException IOEx)
		{
			throw new IndexAccessException(IndexAccessException.INSERT, IOEx);
		}
	}



	/**
	 * Write all the nodes of a tree to a file
	 * recursive traversal would be preferable but could
	 * cause a stack overflow.
	 */
	public void write(InnerIndexLink root, RandomAccessFile outFile)
		throws IndexAccessException
	{
		InnerIndexLinkStack linkStack = new InnerIndexLinkStack();

		try
		{

			outFile.seek( outFile.length());
			root.setLink( outFile.getFilePointer());
			// The caller's link is recorded at the current end of the file before any node is
			// written.
			root.update( outFile);
		}
		catch ( IOException IOEx)
		{
			throw new IndexAccessException(IndexAccessException.ACCESS, IOEx);
		}


		// Wraps the root so writing new positions does not change the in-memory root.
		InnerIndexLink thisLink = new NonUpdatableInnerIndexLink(this.getRoot());


		// An empty tree's root equals the sentinel, so nothing is written.
		while ((thisLink != null) && (thisLink.equals(m_Z.getSelfLink()) == false))
		{
			TreeFileInnerIndexItem writeItem;

			try
			{
				writeItem = (TreeFileInnerIndexItem)this.getItemAt(thisLink);
			}
			catch (IOException IOEx)
			{
				throw new IndexAccessException( IndexAccessException.ACCESS, IOEx);
			}

				try
				{
					// update the self link with the current position
					// and then write it out.
					outFile.seek(outFile.length());
					thisLink.setLink(outFile.getFilePointer());
					thisLink.update( outFile);

					writeItem.getKey().write(outFile);
					this.getValueFor(writeItem).write(outFile);

					if (writeItem.getLeftLink().equals(m_Z.getSelfLink()))
					{
						// Sentinel children are written as the no-link link, so the output has no
						// sentinel.
						InnerIndexLink.getNoLinkLink().write(outFile);
						// no left child: the next node comes from the stack
						thisLink =  null;
					}
					else
					{
						thisLink = writeItem.getLeftLink();
						thisLink.write(outFile);
					}

					if (writeItem.getRightLink().equals(m_Z.getSelfLink()))
					{
						InnerIndexLink.getNoLinkLink().write(outFile);
					}
					else
					{
						writeItem.getRightLink().write(outFile);
						// Right children wait on the stack, giving a pre-order layout of node,
						// left subtree, right subtree.
						linkStack.push(writeItem.getRightLink());
					}

					// When the stack is empty too, thisLink stays null and the loop ends.
					if ( (thisLink == null) && (linkStack.isEmpty() == false) )
					{
						thisLink = linkStack.pop();
					}

				}
				catch (IOException IOEx)
				{
					throw new IndexAccessException( IndexAccessException.ACCESS, IOEx);
				}
		}
	}



	protected void addEntry(InnerIndexLink parent, FileInnerIndexItem insertItem)
		throws IOException
	{
		TreeFileInnerIndexItem taddItem = (TreeFileInnerIndexItem)insertItem;
		// always add the pointers to m_Z (all leaf nodes).
		taddItem.getLeftLink().setLink(m_Z.getSelfLink().getLink());
		taddItem.getRightLink().setLink(m_Z.getSelfLink().getLink());

		super.addEntry(parent, insertItem);
	}



	protected InnerIndexLink getRoot()
	{
		return m_root;
	}



	protected InnerIndexLink getLeftLink(InnerIndexLink parent)
	  throws IOException
	{
		TreeFileInnerIndexItem parentItem = (TreeFileInnerIndexItem)this.getItemAt(parent);
		return parentItem.getLeftLink();
	}



	protected InnerIndexLink getRightLink(InnerIndexLink parent)
  		throws IOException
	{
		TreeFileInnerIndexItem parentItem = (TreeFileInnerIndexItem)this.getItemAt(parent);
		return parentItem.getRightLink();
	}
}
