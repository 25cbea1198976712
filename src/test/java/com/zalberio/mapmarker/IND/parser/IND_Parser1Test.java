package com.zalberio.mapmarker.IND.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.mapmarker.cgge.LicenceAside;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;

import java.util.function.Function;

import org.junit.jupiter.api.Test;

/**
 * Parses a single line with the shipped IND configuration. The cgge countries are licensed, so the
 * job runs with the licence left aside by the test's own call.
 */
class IND_Parser1Test {

	/**
	 * A long line on a geographic data set is parsed again from its latter half; the sub-locality
	 * and highway words found in the whole line stay on the result.
	 */
	@Test
	void geographicReparseKeepsSubLocalityAndHighway() throws Exception {
		assertEquals("SECTOR 5|NH 48", LicenceAside.run(ParseGeographic.class, "SECTOR 5 NEAR NH 48 GURGAON"));
	}

	/** Parses the street line on a geographic data set and gives its sub-locality and highway words. */
	public static class ParseGeographic implements Function<String, String> {

		@Override
		public String apply(String street) {
			IND_Parser1 parser = new IND_Parser1();
			parser.setDataSetInfo(new DataSetInfo(null, null, 0, 0, 3));
			parser.init("IND", "en");
			InputAddress input = new InputAddress();
			input.setField(FieldType.STREET_NAME_FIELD_TYPE, street);
			ParsedAddress parsed = parser.parse(input, null)[0];
			return words(parsed.getField(FieldType.GENERIC_FIELD_2_FIELD_TYPE)) + "|"
					+ words(parsed.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE));
		}

		private static String words(AddressWord[] words) {
			StringBuilder text = new StringBuilder();
			for (AddressWord word : words == null ? new AddressWord[0] : words) {
				text.append(text.length() == 0 ? "" : " ").append(word.getWord());
			}
			return text.toString();
		}
	}
}
