/*
 * Loads a list sub-index from a file: a short count, then that many key/value records, each stored
 * as a MapMarkerListSubIndexNode. In a non-terminal index, each value's offset is loaded right
 * away as the next level's sub-index. Load therefore reads every deeper level into memory before
 * it returns.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;
import java.util.ArrayList;

public abstract class LoadableMapMarkerListSubIndex extends MapMarkerListSubIndexNoFile implements ILoadableMapMarkerSubIndex
{
	public void load(SeekableDataInput dataInput, long fileOffset, int level, IMultiLevelMapMarkerIndexHelper helper) throws IOException
	{
		dataInput.seek( fileOffset);
		// The count is a signed two-byte short, so one list holds at most 32767 entries.
		short listSize = dataInput.readShort();
		setList( new ArrayList(listSize));
		for( int i=0; i<listSize; ++i)
		{
			// The key and value factories must return a fresh object on each call, because each
			// object is filled in place and then kept in the list.
			MapMarkerIndexKey readLevelKey = getIndexKeyType();
			readLevelKey.read( dataInput);
			Object readLevelVal = getIndexValueType();
			
			if (readLevelVal instanceof MapMarkerIndexValue)
				((MapMarkerIndexValue)readLevelVal).read( dataInput);
			else
				((INextIndexValue)readLevelVal).read( dataInput);
			
			
			if (!isTerminal()){
				// Loading the next level seeks elsewhere in the file. Saving the pointer lets the
				// loop resume at the following record.
				long currentFilePointer = dataInput.getFilePointer();
				ILoadableMapMarkerSubIndex next = helper.getSubIndexAt( level + 1);
				next.load(dataInput, ((INextIndexValue)readLevelVal).getOffset(), level + 1, helper);
				getList().add(new MapMarkerListSubIndexNode(readLevelKey, next));
				dataInput.seek(currentFilePointer);	//Return to current position before recursion
			}
			else
				getList().add(new MapMarkerListSubIndexNode(readLevelKey, readLevelVal));
		}
	}

	protected abstract MapMarkerIndexKey getIndexKeyType();
	protected abstract Object getIndexValueType();
}
