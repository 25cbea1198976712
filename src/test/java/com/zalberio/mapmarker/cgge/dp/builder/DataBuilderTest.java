package com.zalberio.mapmarker.cgge.dp.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.cgge.dp.DataSetReader;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.api.io.TempDir;

/**
 * Builds a cgge street dictionary of the test country XTS through the SAC sorting reader, from a
 * tab delimited text file and from a TAB table holding the same streets, and reads it back.
 */
class DataBuilderTest {

	@TempDir
	Path dir;

	@ParameterizedTest
	@CsvSource({ "com.zalberio.mapmarker.autosuggest.dp.builder.reader.text.Text_Reader, test, streets.txt",
			"com.zalberio.mapmarker.cgge.dp.builder.reader.TAB_Reader, tab, tab/streets.tab tab/streets.dat tab/streets.map tab/streets.id" })
	void buildsStreetDictionary(String subDataReader, String provider, String files) throws Exception {
		Path in = Files.createDirectories(dir.resolve("in"));
		for (String name : files.split(" ")) {
			try (InputStream s = getClass().getResourceAsStream("/cgge/" + name)) {
				Files.copy(s, in.resolve(name.substring(name.indexOf('/') + 1)));
			}
		}
		Path out = dir.resolve("out");
		Properties p = new Properties();
		p.setProperty("inputPath", in.toString());
		p.setProperty("outputPath", out.toString());
		p.setProperty("dataName", "streets");
		p.setProperty("dataProviderName", provider);
		p.setProperty("buildNumber", "1");
		p.setProperty("country", "XTS");
		p.setProperty("dataLanguage", "en");
		p.setProperty("dictionaryType", "street");
		p.setProperty("dataReader", SACSortingReader.class.getName());
		p.setProperty("subDataReader", subDataReader);
		p.setProperty("sac", "post_code");
		File props = dir.resolve("build.properties").toFile();
		try (FileOutputStream o = new FileOutputStream(props)) {
			p.store(o, null);
		}

		new DataBuilder().createData(props.getPath());

		for (String ext : new String[] { ".adi", ".adr", ".adw", ".arw", ".ard", ".sac" }) {
			assertTrue(new File(out.toFile(), "streets" + ext).isFile(), ext);
		}
		// read back through the engine's own data set reader: one street per SAC (from the
		// postcode), a range for each side of each row
		DataSetReader data = new DataSetReader();
		data.loadData(out.toString(), "streets");
		assertEquals("XTS", data.getMetaData().getCountry());
		Map<String, Integer> ranges = new TreeMap<String, Integer>();
		for (int sac : data.getSacs()) {
			Iterator<InternalStreetAddress> it = data.getAddressIterator(sac);
			while (it.hasNext()) {
				InternalStreetAddress a = it.next();
				ranges.put(a.getField(FieldType.STREET_NAME_FIELD_TYPE).getFieldValue()[0].getWord() + " "
						+ a.getField(FieldType.AREA_NAME_3_FIELD_TYPE).getFieldValue()[0].getWord(), a.getRangeCount());
			}
		}
		assertEquals("{MAIN SPRINGFIELD=4, OAK RIVERTON=2}", ranges.toString());
	}
}
