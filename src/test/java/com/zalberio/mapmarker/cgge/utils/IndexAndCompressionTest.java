package com.zalberio.mapmarker.cgge.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalberio.mapmarker.cgge.utils.compress.CompHeader;
import com.zalberio.mapmarker.cgge.utils.compress.CompHeaderCreatorOutput;
import com.zalberio.mapmarker.cgge.utils.compress.NotFoundException;
import com.zalberio.mapmarker.cgge.utils.compress.StringCompressor;
import com.zalberio.mapmarker.autosuggest.dp.builder.IntKey;
import com.zalberio.mapmarker.cgge.utils.index.BTree;
import com.zalberio.mapmarker.cgge.utils.index.DiskBTree;
import com.zalberio.mapmarker.cgge.utils.io.DataStreamFactory;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataStream;
import com.zalberio.mapmarker.cgge.utils.io.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The B-tree and the string compression that the cgge and typeahead dictionaries are built on.
 */
class IndexAndCompressionTest {

	@Test
	void bTreeKeepsEveryKeyInOrderAcrossSplits() {
		// Keys are the multiples of 3 from 0 to 1497.
		List<Integer> keys = new ArrayList<Integer>();
		for (int i = 0; i < 500; i++) {
			keys.add(i * 3);
		}
		// The fixed seed keeps the shuffled insertion order the same on every run.
		Collections.shuffle(keys, new Random(7));
		BTree<Integer, String> tree = new BTree<Integer, String>(4);
		for (Integer k : keys) {
			tree.put(k, "v" + k);
		}
		// put on an existing key returns the old value and replaces it; the size stays 500.
		assertEquals("v300", tree.put(300, "w300"));

		assertEquals(500, tree.size());
		assertEquals("w300", tree.get(300));
		assertEquals("v1497", tree.get(1497));
		// 301 lies between two stored keys.
		assertNull(tree.get(301));
		int expected = 0;
		for (Map.Entry<Integer, String> e : tree.entrySet()) {
			assertEquals(expected, e.getKey().intValue());
			expected += 3;
		}
		// The entry set is in ascending key order; after 500 keys, 500 × 3 = 1500.
		assertEquals(1500, expected);
	}

	@Test
	void stringsCompressedWithTheBuildHeaderDecompressWithTheStoredOne() throws Exception {
		CompHeaderCreatorOutput output = new CompHeaderCreatorOutput();
		for (String s : new String[] { "MAIN STREET", "OAK ROAD", "SPRINGFIELD", "RIVERTON" }) {
			output.writeUTF(s);
		}
		// Every character of this text, space included, occurs in the strings written above;
		// "ZETA" has a Z, which none of them has, so it cannot be compressed.
		BitArray bits = new StringCompressor(output.getCompressor()).compress("ROAD IN SPRINGFIELD");
		assertThrows(NotFoundException.class, () -> new StringCompressor(output.getCompressor()).compress("ZETA"));

		ByteArrayOutputStream stored = new ByteArrayOutputStream();
		output.getCompressor().write(new DataOutputStream(stored));
		CompHeader loaded = new CompHeader();
		// The header goes through a byte stream, so decompression below depends only on what was
		// stored.
		loaded.read(new DataInputStream(new ByteArrayInputStream(stored.toByteArray())));

		assertEquals("ROAD IN SPRINGFIELD", new StringCompressor(loaded).decompress(bits));
	}

	@Test
	void textOfOneRepeatedCharacterSurvivesCompression() {
		CompHeader header = new CompHeader();
		// A header built from only one distinct character is the edge case here.
		header.processString("AAAA");
		BitArray bits = new StringCompressor(header).compress("AAA");

		assertEquals("AAA", new StringCompressor(header).decompress(bits));
	}

	@Test
	void emptyDiskTreeCommittedAndLoadedIsEmpty(@TempDir File dir) throws Exception {
		File file = new File(dir, "tree.tmp");
		ICGGEDataStream stream = DataStreamFactory.getDataStream(file, IOUtil.IO_MODE.READ_WRITE, false);
		// Committed with no entries, the tree must still load back as empty.
		DiskBTree.create(stream, new IntKey(0), new IntKey(0), 50, 100).commit();
		stream.close();

		DiskBTree<IntKey, IntKey> loaded = DiskBTree.load(file, new IntKey(0), new IntKey(0));
		assertEquals(0, loaded.size());
		assertNull(loaded.get(new IntKey(5)));
	}
}
