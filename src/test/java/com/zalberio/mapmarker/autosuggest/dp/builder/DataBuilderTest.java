package com.zalberio.mapmarker.autosuggest.dp.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import com.zalberio.mapmarker.autosuggest.api.AutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestEngine;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestFactorySettingsProvider;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidates;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Builds a typeahead dictionary of ESP from a tab delimited text file, the way main does, and
 * reads it back.
 */
class DataBuilderTest {

	@TempDir
	Path dir;

	@Test
	void buildsTypeaheadDictionaryFromText() throws Exception {
		Path out = buildStreets();

		for (String ext : new String[] { ".rdx", ".add", ".qad", ".ssm" }) {
			assertTrue(new File(out.toFile(), "streets" + ext).isFile(), ext);
		}
		assertEquals("2026.12", new String(Files.readAllBytes(out.resolve("dictionarydesc_streets.txt")), "UTF-8"));

		// the dictionary answers a typed prefix through the autosuggest API
		// "12" lies in the even range 12-20 of the second CALLE MAYOR row
		ISuggestedCandidates found = new AutoSuggestEngine().suggest("12 CALLE MAYOR", "ESP", new AutoSuggestConstraints());
		assertEquals(1, found.getCount());
		assertEquals("12 CALLE MAYOR, MADRID, 28013", found.getCandidateAt(0).getFormattedString());
	}

	@Test
	void compressedAreaResultsKeepAStreetMatch() throws Exception {
		buildStreets();
		// a street match is not grouped by area, so its street and house number stay
		AutoSuggestConstraints constraints = new AutoSuggestConstraints();
		constraints.setCompressAreaResults(true);
		ISuggestedCandidates found = new AutoSuggestEngine().suggest("12 CALLE MAYOR", "ESP", constraints);
		assertEquals(1, found.getCount());
		assertEquals("12 CALLE MAYOR, MADRID, 28013", found.getCandidateAt(0).getFormattedString());
	}

	/** Builds the ESP streets dictionary the way main does and names it in the ESP settings. */
	private Path buildStreets() throws Exception {
		Path in = Files.createDirectories(dir.resolve("in"));
		try (InputStream s = getClass().getResourceAsStream("/cgge/streets.txt")) {
			Files.copy(s, in.resolve("streets.txt"));
		}
		Path out = dir.resolve("out");
		Properties p = new Properties();
		p.setProperty("inputPath", in.toString());
		p.setProperty("outputPath", out.toString());
		p.setProperty("dataName", "streets");
		p.setProperty("dataProviderName", "test");
		p.setProperty("country", "ESP");
		p.setProperty("dataReader", "com.zalberio.mapmarker.autosuggest.dp.builder.reader.text.Text_Reader");
		File props = dir.resolve("builder.properties").toFile();
		try (FileOutputStream o = new FileOutputStream(props)) {
			p.store(o, null);
		}

		DataBuilder builder = new DataBuilder();
		Properties prop = builder.initProperties(new String[] { props.getPath(), "2026.12", "$code" });
		builder.createDictionary(prop.getProperty("dataName"), prop.getProperty("outputPath"), prop);

		Properties settings = new Properties();
		settings.setProperty("dictionary_index_file_1", out.resolve("streets.rdx").toString());
		AutoSuggestFactorySettingsProvider.getInstance().setDataSettingsForCountry("ESP", settings);
		return out;
	}
}
