package com.zalberio.mapmarker.cgge.dp.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;
import java.util.function.Function;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.MainInFolder;
import com.zalberio.mapmarker.cgge.LicenceAside;
import com.zalberio.mapmarker.cgge.dp.DataCreationException;
import com.zalberio.mapmarker.cgge.dp.DataDictionary;
import com.zalberio.mapmarker.cgge.dp.DataSetReader;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.ClassicDictionary;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Builds a small cgge street dictionary of a country from its shipped configuration bundles,
 * through the SAC sorting reader (GBR from a TAB table of street lines, ESP from a tab delimited
 * text file of points), and geocodes two addresses in it through MMJEngine. The cgge countries
 * are licensed, so the job runs with the licence left aside by the test's own call.
 */
class DataBuilderTest {

	@TempDir
	Path dir;

	@ParameterizedTest
	@CsvSource(delimiter = ';', value = {
			"GBR; com.zalberio.mapmarker.cgge.dp.builder.reader.TAB_Reader; tab; tab/streets.tab tab/streets.dat tab/streets.map tab/streets.id;"
					+ "15 HIGH STREET|OX1 4AB|OXFORD; HIGH STREET 15 close (-1.2570, 51.7528);"
					+ "4 CHURCH ROAD|M1 1AE|MANCHESTER; CHURCH ROAD 4 close (-2.2394, 53.4805)",
			"ESP; com.zalberio.mapmarker.autosuggest.dp.builder.reader.text.Text_Reader; test; streets.txt;"
					+ "CALLE MAYOR 15|28013|MADRID; CALLE MAYOR 15 close (-3.7080, 40.4165);"
					+ "CALLE SIERPES 3|41004|SEVILLA; CALLE SIERPES 3 close (-5.9950, 37.3920)" })
	void buildsDictionaryAndGeocodesItsStreets(String country, String subDataReader, String provider, String files,
			String address1, String expected1, String address2, String expected2) throws Exception {
		String found = LicenceAside.run(BuildAndGeocode.class,
				String.join("\n", dir.toString(), country, subDataReader, provider, files, address1, address2));

		assertEquals(expected1 + "\n" + expected2, found);
	}

	@Test
	void buildWithoutInputPathFailsWithAnException() {
		assertThrows(DataCreationException.class, () -> new DataBuilder().createData(MainInFolder.properties(
				"outputPath=" + dir.resolve("out"), "dataName=streets", "dataProviderName=test", "buildNumber=1", "country=ESP",
				"dictionaryType=street", "dataReader=" + SACSortingReader.class.getName(), "sac=post_code")));
	}

	@Test
	void buildSkipsALongRunOfRowsWithoutGeometry() throws Exception {
		assertEquals("built", LicenceAside.run(BuildWithoutGeometry.class, dir.toString()));
	}

	/** Builds from a text file of one street line followed by many rows without geometry. */
	public static class BuildWithoutGeometry implements Function<String, String> {

		@Override
		public String apply(String folder) {
			StringBuilder rows = new StringBuilder("STREET\tLSTRUCT\tRSTRUCT\tFROML\tTOL\tFROMR\tTOR\tPC\tCITY\tLAT\tLON\n"
					+ "CALLE MAYOR\t3\t4\t1\t9\t2\t10\t28013\tMADRID\t40.4160\t-3.7070\n");
			for (int i = 0; i < 100000; i++) {
				rows.append("CALLE NUEVA\t3\t4\t1\t9\t2\t10\t28013\tMADRID\t\t\n");
			}
			try {
				Path in = Files.createDirectories(Path.of(folder, "in"));
				Files.writeString(in.resolve("streets.txt"), rows);
				build(in, "ESP", "com.zalberio.mapmarker.autosuggest.dp.builder.reader.text.Text_Reader", "test");
				return "built";
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * The job as a user runs it: the build properties file handed to DataBuilder, the dictionary
	 * folder set as the country's data, then MMJEngine.geocode. Returns per address the first
	 * candidate's street, number, close match and point.
	 */
	public static class BuildAndGeocode implements Function<String, String> {

		@Override
		public String apply(String argument) {
			String[] a = argument.split("\n");
			try {
				Path out = build(copy(a[0], a[4]), a[1], a[2], a[3]);

				DataManagerSettingsProvider.getInstance().setSettingsForCountry(a[1], ClassicDictionary.settings(out));
				StringBuilder found = new StringBuilder();
				for (int i = 5; i < 7; i++) {
					CandidateAddress c = firstCandidate(a[1], a[i]);
					found.append(i > 5 ? "\n" : "").append(String.format(Locale.ROOT, "%s %s %s (%.4f, %.4f)",
							c.getMainAddress(), c.getAddressNumber(), c.isCloseMatch() ? "close" : "not close",
							c.getLocationPoint().getX(), c.getLocationPoint().getY()));
				}
				return found.toString();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Test
	void userDictionaryFormatKeepsTheTextAfterADroppedSeparator() throws Exception {
		// The ", " before the empty area_name_4 is dropped by its (^) meta; the post code after it stays.
		assertEquals("OXFORD OX1 4AB", LicenceAside.run(BuildUserDictionaryAndFormat.class, dir.toString()));
	}

	/**
	 * A GBR user dictionary built from the TAB table, with a location format in its .cnf file;
	 * returns the formatted location of the first candidate of 15 HIGH STREET, OX1 4AB, OXFORD.
	 */
	public static class BuildUserDictionaryAndFormat implements Function<String, String> {

		@Override
		public String apply(String dir) {
			try {
				Path out = build(copy(dir, "tab/streets.tab tab/streets.dat tab/streets.map tab/streets.id"), "GBR",
						"com.zalberio.mapmarker.cgge.dp.builder.reader.TAB_Reader", "tab", "userDictionary=true");
				Files.writeString(out.resolve("streets.cnf"),
						"_CandidateConvertorSettings.set_formatted_location=[area_name_3]{, (^)}[area_name_4]{ (%)}[post_code]\n");

				DataManagerSettingsProvider.getInstance().setSettingsForCountry("GBR", ClassicDictionary.settings(out));
				return firstCandidate("GBR", "15 HIGH STREET|OX1 4AB|OXFORD").getFormattedLocationAddress();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Test
	void aLoadedDictionaryGivesTheCountryAndLanguageOfItsData() throws Exception {
		assertEquals("ESP es", readBack("dictionary"));
	}

	@Test
	void aDataSetReaderParsesWithTheConfigurationOfTheUserDictionary() throws Exception {
		// streets.cnf makes ZZQ a common word
		assertEquals("true", readBack("reader"));
	}

	/** Builds the ESP user dictionary with its streets.cnf, then reads it back by a fresh loader. */
	private String readBack(String how) throws Exception {
		LicenceAside.run(BuildUserDictionary.class, dir.toString());
		return LicenceAside.run(ReadBack.class, dir.resolve("out") + File.separator + "\n" + how);
	}

	public static class BuildUserDictionary implements Function<String, String> {

		@Override
		public String apply(String dir) {
			try {
				Path out = build(copy(dir, "streets.txt"), "ESP", "com.zalberio.mapmarker.autosuggest.dp.builder.reader.text.Text_Reader",
						"test", "userDictionary=true", "dataLanguage=es");
				Files.writeString(out.resolve("streets.cnf"), "_ParserTerms.commonWords=ZZQ\n");
				return "built";
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Loads the dictionary folder as a DataDictionary or through a DataSetReader. */
	public static class ReadBack implements Function<String, String> {

		@Override
		public String apply(String argument) {
			String[] a = argument.split("\n");
			try {
				if (a[1].equals("dictionary")) {
					DataDictionary dictionary = new DataDictionary();
					dictionary.loadDictionary(a[0], 1);
					return dictionary.getCountry() + " " + dictionary.getLanguage();
				}
				DataSetReader reader = new DataSetReader();
				reader.loadData(a[0], "streets");
				return String.valueOf(reader.getParser().getParserTerms().isCommonWord("ZZQ"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Copies the named test files (paths under /cgge) into the folder's "in", which it returns. */
	static Path copy(String folder, String files) throws IOException {
		Path in = Files.createDirectories(Path.of(folder, "in"));
		for (String name : files.split(" ")) {
			try (InputStream s = DataBuilderTest.class.getResourceAsStream("/cgge/" + name)) {
				Files.copy(s, in.resolve(name.substring(name.indexOf('/') + 1)));
			}
		}
		return in;
	}

	/** Builds the streets of the input folder, through a stored build properties file, into "out" beside it, which it returns. */
	static Path build(Path in, String country, String subDataReader, String provider, String... more) throws Exception {
		Path out = in.resolveSibling("out");
		Properties p = MainInFolder.properties("inputPath=" + in, "outputPath=" + out, "dataName=streets",
				"dataProviderName=" + provider, "buildNumber=1", "country=" + country, "dictionaryType=street",
				"dataReader=" + SACSortingReader.class.getName(), "subDataReader=" + subDataReader, "sac=post_code");
		p.putAll(MainInFolder.properties(more));
		new DataBuilder().createData(MainInFolder.store(p, in.resolveSibling("build.properties")));
		return out;
	}

	/** Geocodes "main address|post code|town" in the country and returns the first candidate. */
	static CandidateAddress firstCandidate(String country, String fields) throws Exception {
		String[] f = fields.split("\\|");
		AddressImpl address = new AddressImpl();
		address.setMainAddress(f[0]);
		address.setPostCode1(f[1]);
		address.setAreaName3(f[2]);
		address.setCountry(country);
		return new MMJEngine().geocode(0, address, new GeocodeConstraints()).candidateAt(0);
	}
}
