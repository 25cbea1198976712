package com.zalberio.mapmarker.common.dp.binary.index;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A red-black tree file.
 */
public class RedBlackTreeFileInnerIndex extends BinaryTreeFileInnerIndex
{
/**
 * Constructor.
 *
 * @param file
 * @param helper
 */
	public RedBlackTreeFileInnerIndex( RandomAccessFile file, IFileInnerIndexHelper helper )
	{
		super( file, helper );
	}

	public void create( InnerIndexLink link ) throws IndexAccessException
	{
		super.create( link );
	//	Maintain invariant.
		try
		{
			// The sentinel must be black: balance reads the colour of the parent and uncle, and
			// those can be the sentinel.
			makeBlack( m_Z.getSelfLink());
		}
		catch (IOException IOEx)
		{
			throw new IndexAccessException( IndexAccessException.CREATE, IOEx );
		}
	}

/**
 * Adds the entry, then sets its parent link and rebalances the tree.
 *
 * @param link
 * @param item
 *
 * @exception java.io.IOException
 */
	protected void addEntry( InnerIndexLink link, FileInnerIndexItem item ) throws IOException
	{
		super.addEntry( link, item );

	//	Mark the parent of this link in the insert.
		findParent((RedBlackTreeFileInnerIndexItem) item );

	//	Rebalance the tree
		balance( item.getSelfLink());
	}

/**
 * Searches for the parent of this item and puts in the appropriate link.
 *
 * @param item
 *
 * @exception java.io.IOException
 */
	private void findParent( RedBlackTreeFileInnerIndexItem item ) throws IOException
	{
	//	If the new node is the root, it has no parent.
		if( item.getSelfLink().equals( getRoot()))
			return;

	//	...but in other cases, there is a parent node -- search for it!
		InnerIndexLink link = getRoot();
		RedBlackTreeFileInnerIndexItem parent;
		// The loop ends only when a node has the item as a direct child; if the keys compare
		// equal, the link does not change and the loop never ends.
		for(;;)
		{
			parent = (RedBlackTreeFileInnerIndexItem) getItemAt( link );
			if( parent.getLeftLink().equals( item.getSelfLink())
			 || parent.getRightLink().equals( item.getSelfLink()))
				break;

			int keyRelation = item.getKey().compareTo( parent.getKey());
			if( keyRelation < 0 )
			{
				link = parent.getLeftLink();
			}
			else if( keyRelation > 0 )
			{
				link = parent.getRightLink();
			}
		}

	//	Update the link in the item.
		InnerIndexLink parentLink = item.getParent();
		parentLink.setLink( parent.getSelfLink().getLink());

		// The parent link is written to the file right away, because balance re-reads items from
		// the file.
		updateLink( parentLink );
	}

/**
 * Balances the tree around the newly added node.
 *
 * @param node
 *            the node that's just been added
 *
 * @exception java.io.IOException
 */
	private void balance( InnerIndexLink node ) throws IOException
	{
	//	Need to balance the entire tree
		while( !getRoot().equals( node ) && isRed( getParentLink( node )))
		{
		//	If the parent is the grandparent's left link:
			if( getParentLink( node ).equals(
							getLeftLink( getParentLink(
							getParentLink( node )))))
			{
				InnerIndexLink uncle =
						getRightLink(
							getParentLink(
								getParentLink( node )));
				// Red uncle: recolour and move two levels up; the loop then checks the
				// grandparent.
				if( isRed( uncle ))
				{
				//	Swap parent colors
					makeBlack( getParentLink( node ));
					makeBlack( uncle );
					makeRed( getParentLink(
								getParentLink(
									node )));
					node = getParentLink(
								getParentLink( node ));
				}
				else
				{
					// Inner child case: rotate it to the outer position first, so that one
					// rotation at the grandparent finishes the fix.
					if( node.equals(
						getRightLink(
							getParentLink( node ))))
					{
						node = getParentLink( node );
						leftRotate( node );
					}
					makeBlack( getParentLink( node ));
					makeRed( getParentLink( getParentLink( node )));
					// After this rotation the parent is black, so the loop condition fails and the
					// loop ends.
					rightRotate( getParentLink( getParentLink( node )));
				}
			}
			else
			{
				InnerIndexLink uncle =
						getLeftLink(
							getParentLink(
								getParentLink( node )));
				if( isRed( uncle ))
				{
				//	Swap parent colors
					makeBlack( getParentLink( node ));
					makeBlack( uncle );
					makeRed( getParentLink(
								getParentLink(
									node )));
					node = getParentLink(
								getParentLink( node ));
				}
				else
				{
					if( node.equals(
						getLeftLink(
							getParentLink( node ))))
					{
						node = getParentLink( node );
						rightRotate( node );
					}
					makeBlack( getParentLink( node ));
					makeRed( getParentLink( getParentLink( node )));
					leftRotate( getParentLink( getParentLink( node )));
				}
			}
		}
	//	Maintain invariant
		makeBlack( getRoot());
	}

	private InnerIndexLink updateLink( InnerIndexLink dest, InnerIndexLink src ) throws IOException
	{
		return updateLink( dest, src.getLink());
	}

	private InnerIndexLink updateLink( InnerIndexLink dest, long src ) throws IOException
	{
		dest.setLink( src );
		updateLink( dest );
		return dest;
	}

	private void leftRotate( InnerIndexLink node ) throws IOException
	{
		InnerIndexLink y = getRightLink( node );
		// The right link of node now takes y's left subtree. t is the same object as node's right
		// link, so it is reused below.
		InnerIndexLink t = updateLink( getRightLink( node ), getLeftLink( y ));
		if( t.isLink())
		{
			updateLink( getParentLink( t ), node );
		}
		updateLink( getParentLink( y ), getParentLink( node ));

		// No parent link means node was the root, so the root link has to move to y.
		if( !getParentLink( node ).isLink())
		{
			updateLink( getRoot(), y.getLink());
		}
		else
		{
			if( node.equals(
				getLeftLink(
					getParentLink(
						node ))))
			{
				t = getLeftLink( getParentLink( node ));
			}
			else
			{
				t = getRightLink( getParentLink( node ));
			}
			updateLink( t, y );
		}

		// Links are set from the bottom up. Each updateLink writes straight away, so the file
		// matches the tree after each call.
		updateLink( getLeftLink( y ), node );
		updateLink( getParentLink( node ), y );
	}

	private void rightRotate( InnerIndexLink node ) throws IOException
	{
		InnerIndexLink y = getLeftLink( node );
		InnerIndexLink t = updateLink( getLeftLink( node ), getRightLink( y ));
		if( t.isLink())
		{
			updateLink( getParentLink( t ), node );
		}
		updateLink( getParentLink( y ), getParentLink( node ));

		if( !getParentLink( node ).isLink())
		{
			updateLink( getRoot(), y.getLink());
		}
		else
		{
			if( node.equals(
				getLeftLink(
					getParentLink(
						node ))))
			{
				t = getLeftLink( getParentLink( node ));
			}
			else
			{
				t = getRightLink( getParentLink( node ));
			}
			updateLink( t, y );
		}

		updateLink( getRightLink( y ), node );
		updateLink( getParentLink( node ), y );
	}

	private void updateItem( RedBlackTreeFileInnerIndexItem item ) throws IOException
	{
		RandomAccessFile file = getIndexFile();
		// The item is rewritten in place at its self link, so its written size must not change.
		file.seek( item.getSelfLink().getLink());
		item.write( file );
	}

	private InnerIndexLink getParentLink( InnerIndexLink link ) throws IOException
	{
		return ((RedBlackTreeFileInnerIndexItem) getItemAt( link )).getParent();
	}

	private boolean isRed( InnerIndexLink link ) throws IOException
	{
		return ((RedBlackTreeFileInnerIndexItem) getItemAt( link )).isRed();
	}

	private void makeRed( InnerIndexLink link ) throws IOException
	{
		// Skipping an unchanged colour avoids a needless write to the file.
		if( isRed( link ))
			return;

		RedBlackTreeFileInnerIndexItem item = (RedBlackTreeFileInnerIndexItem) getItemAt( link );
		item.makeRed();
		updateItem( item );
	}

	protected void makeBlack( InnerIndexLink link ) throws IOException
	{
		if( !isRed( link ))
			return;

		RedBlackTreeFileInnerIndexItem item = (RedBlackTreeFileInnerIndexItem) getItemAt( link );
		item.makeBlack();
		updateItem( item );
	}
}
