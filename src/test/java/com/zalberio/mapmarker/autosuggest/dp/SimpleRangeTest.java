package com.zalberio.mapmarker.autosuggest.dp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.cgge.utils.io.ByteArrayDataStream;
import com.zalberio.mapmarker.cgge.utils.io.IOUtil;

import org.junit.jupiter.api.Test;

class SimpleRangeTest {

	@Test
	void rewriteWithoutUnitsDropsTheUnitCount() throws Exception {
		SimpleRange range = new SimpleRange("1", "9");
		range.addUnit(new SimpleUnit());
		range.write(new ByteArrayDataStream(IOUtil.IO_MODE.READ_WRITE));
		range.getUnits().clear();

		ByteArrayDataStream stream = new ByteArrayDataStream(IOUtil.IO_MODE.READ_WRITE);
		range.write(stream);
		stream.writeUTF("next");
		stream.seek(0);
		new SimpleRange(null, null).read(stream);
		assertEquals("next", stream.readUTF());
	}
}
