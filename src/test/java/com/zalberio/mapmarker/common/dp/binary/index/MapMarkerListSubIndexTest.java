package com.zalberio.mapmarker.common.dp.binary.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A two-level index built on list levels, written and searched the way the multi-level index file
 * does it.
 */
class MapMarkerListSubIndexTest
{
	@TempDir
	Path dir;

	@Test
	void nonTerminalListLinksItsChildIndexes() throws Exception
	{
		try (RandomAccessFile file = new RandomAccessFile(dir.resolve("list.idx").toFile(), "rw"))
		{
			IntList parent = new IntList(file, false);
			IntList child = new IntList(file, true);
			parent.insert(new MapMarkerIntSubIndexKey(7), null).setValue(child);
			child.insert(new MapMarkerIntSubIndexKey(3), new MapMarkerIndexSingleValue(42));

			long parentOffset = parent.write();
			MapMarkerSubIndexNonTerminalValue link = (MapMarkerSubIndexNonTerminalValue) parent.getSubIndexLinks().get(0);
			long childOffset = ((MapMarkerSubIndex) link.getSubIndex()).write();
			link.setIndexOffset(childOffset);
			link.update(file);

			MapMarkerSubIndexNonTerminalValue read = (MapMarkerSubIndexNonTerminalValue)
				new IntList(parentOffset, file, false).search(new MapMarkerIntSubIndexKey(7));
			assertEquals(childOffset, read.getIndexOffset());
			MapMarkerIndexSingleValue value = (MapMarkerIndexSingleValue)
				new IntList(childOffset, file, true).search(new MapMarkerIntSubIndexKey(3));
			assertEquals(42, value.getOffset());
		}
	}

	@Test
	void sharedFirstLevelKeyKeepsEveryEntry() throws Exception
	{
		IntList parent = new IntList(null, false);
		IntList child = new IntList(null, true);
		parent.insert(new MapMarkerIntSubIndexKey(7), null).setValue(child);

		assertSame(child, parent.insert(new MapMarkerIntSubIndexKey(7), null).getValue());
	}

	private static class IntList extends MapMarkerListSubIndex
	{
		IntList(RandomAccessFile file, boolean terminal)
		{
			super(file);
			m_isTerminal = terminal;
		}

		IntList(long origin, RandomAccessFile file, boolean terminal) throws IOException
		{
			super(origin, file, false);
			m_isTerminal = terminal;
		}

		protected Comparable getSubIndexKey()
		{
			return new MapMarkerIntSubIndexKey();
		}

		protected Object getSubIndexValue()
		{
			return m_isTerminal ? new MapMarkerIndexSingleValue() : new MapMarkerSubIndexNextIndexValue();
		}
	}
}
