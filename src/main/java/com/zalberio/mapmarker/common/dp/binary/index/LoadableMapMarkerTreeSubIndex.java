/*
 * Loads a binary-tree sub-index into memory under root, starting at the root's file offset and
 * following the stored child offsets. Each node record holds a key, a value, and then the left and
 * right child offsets as longs, with -1 meaning no child. In a non-terminal index, each node's
 * value offset is loaded at once through the helper as the next level's sub-index.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

public abstract class LoadableMapMarkerTreeSubIndex extends MapMarkerTreeSubIndexNoFile implements ILoadableMapMarkerSubIndex
{
	private static final long NO_OFFSET = -1;
	
	public void load( SeekableDataInput dataInput, long fileOffset, int level, IMultiLevelMapMarkerIndexHelper helper) throws IOException
	{
		root = readNodeAt( dataInput, fileOffset, level, helper);
	}
		
	private BinaryTreeNode readNodeAt(SeekableDataInput dataInput, long fileOffset, int level, IMultiLevelMapMarkerIndexHelper helper) throws IOException
	{
		// A missing child becomes the sentinel z rather than null, which matches how
		// BinaryTreeNode marks empty links and where its insert and dispose stop.
		if (fileOffset == NO_OFFSET)
		{
			return z;
		}
		dataInput.seek(fileOffset);
		
		MapMarkerIndexKey readLevelKey = getIndexKeyType();
		readLevelKey.read( dataInput);
		
		Object readLevelVal = getIndexValueType();
		
		if(readLevelVal instanceof MapMarkerIndexValue)
		{
			((MapMarkerIndexValue)readLevelVal).read( dataInput);
		}
		else
		{
			((INextIndexValue)readLevelVal).read( dataInput);
		}
		
		// Both child offsets are read before anything else seeks, because loading the next level
		// or the children moves the file pointer.
		long leftFileOffset = dataInput.readLong();
		long rightFileOffset = dataInput.readLong();

		BinaryTreeNode readNode = null;
		
		// For a non-terminal index the value must be an INextIndexValue, and its offset is where
		// the next level's sub-index starts.
		if (!isTerminal()){
	        ILoadableMapMarkerSubIndex next = helper.getSubIndexAt( level + 1);
			next.load( dataInput, ((INextIndexValue)readLevelVal).getOffset(), level + 1, helper);
			readNode = new MapMarkerTreeSubIndexNoFileNode(new TreeItem( readLevelKey, next));
		}
		else
		{
			readNode = new MapMarkerTreeSubIndexNoFileNode(new TreeItem( readLevelKey, readLevelVal));
		}
		// The left subtree loads completely before the right one. Each call seeks to its own
		// offset, so no pointer needs restoring between them.
		readNode.attachLeft(readNodeAt(dataInput, leftFileOffset, level, helper));
		readNode.attachRight(readNodeAt(dataInput, rightFileOffset, level, helper));
		return readNode;
	}
	
	protected abstract MapMarkerIndexKey getIndexKeyType();
	protected abstract Object getIndexValueType();
}
