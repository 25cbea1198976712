package com.zalberio.mapmarker.cgge.dp.builder.reader.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.cgge.dp.builder.reader.IRawDataSource;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The delimited text sources of the data builders, with the column mappings a user gives for
 * country ESP (dataName streets, provider test).
 */
class TextDataSourcesTest {

	@TempDir
	Path dir;

	private Properties buildProperties() {
		Properties p = new Properties();
		p.setProperty("country", "ESP");
		p.setProperty("dataName", "streets");
		p.setProperty("dataProviderName", "test");
		p.setProperty("inputPath", dir.toString());
		return p;
	}

	/** Every row of every file set as file set name, street, postcode and geometry. */
	private static List<String> readAll(IRawDataSource source) {
		List<String> rows = new ArrayList<String>();
		// The outer loop moves to the next file set; the inner loop reads the rows of the current
		// one.
		while (source.loadNextFileSet()) {
			while (source.hasNext()) {
				Map<String, String> row = source.next();
				rows.add(source.getCurrentFileSetName() + ": " + row.get("Street") + " | " + row.get("LeftPostcode") + " | "
						+ row.get("Geometry"));
			}
		}
		return rows;
	}

	@Test
	void zipSourceReadsEachPackedFileByItsOwnHeader() throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dir.resolve("streets.zip").toFile()))) {
			zip.putNextEntry(new ZipEntry("north/streets.txt"));
			zip.write("STREET\tPC\tLAT\tLON\nMAIN STREET\t1000\t40.5\t-75.25\n".getBytes(StandardCharsets.UTF_8));
			// readme.txt has none of the mapped columns, and the expected rows show it yields
			// none.
			zip.putNextEntry(new ZipEntry("readme.txt"));
			zip.write("not data\n".getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("south/streets.txt"));
			// The south file has another column order and CRLF line ends; each file is read by its
			// own header.
			zip.write("LON\tLAT\tPC\tSTREET\r\n-76\t41\t2000\tOAK ROAD\r\n".getBytes(StandardCharsets.UTF_8));
		}
		Zip_DataSource source = new Zip_DataSource();

		assertTrue(source.loadData(buildProperties()));
		// Geometry is a WKT point, longitude first, with the values printed as doubles, so -76
		// becomes -76.0.
		List<String> expected = Arrays.asList("streets.zip/north/streets.txt: MAIN STREET | 1000 | POINT ( -75.25 40.5 )",
				"streets.zip/south/streets.txt: OAK ROAD | 2000 | POINT ( -76.0 41.0 )");
		assertEquals(expected, readAll(source));
		// rewind starts again from the first file set, so a second pass gives the same rows.
		source.rewind();
		assertEquals(expected, readAll(source));
	}

	@Test
	void csvSourceKeepsQuotedSeparators() throws Exception {
		Files.write(dir.resolve("streets.csv"),
				"STREET,PC,CITY\n\"MAIN STREET, NORTH\",1000,SPRINGFIELD\n".getBytes(StandardCharsets.UTF_8));
		CSV_DataSource source = new CSV_DataSource();

		assertTrue(source.loadData(buildProperties()));
		// With no LAT or LON columns Geometry is null, and the quoted comma stays inside the
		// street.
		assertEquals(Arrays.asList("streets.csv: MAIN STREET, NORTH | 1000 | null"), readAll(source));
	}
}
