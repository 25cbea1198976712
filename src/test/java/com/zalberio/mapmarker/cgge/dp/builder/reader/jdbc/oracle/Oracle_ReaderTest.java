package com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.oracle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileOutputStream;
import java.lang.ProcessBuilder.Redirect;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.zalberio.mapmarker.MainInFolder;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestEngine;
import com.zalberio.mapmarker.autosuggest.api.AutoSuggestFactorySettingsProvider;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidates;
import com.zalberio.mapmarker.autosuggest.dp.builder.DataBuilder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Builds a typeahead dictionary of GBR streets through the Oracle reader, by the autosuggest
 * builder's main. No Oracle server runs here, so the reader reads a private PostgreSQL
 * cluster on 127.0.0.1 through the same JDBC path (DriverManager picks the driver by the URL).
 */
class Oracle_ReaderTest {

	// initdb refuses to run as root, so root runs the server as the postgres user
	private static final boolean ROOT = "root".equals(System.getProperty("user.name"));

	@TempDir
	Path dir;

	@Test
	void buildsTypeaheadDictionaryFromDatabase() throws Exception {
		if (ROOT) {
			// The server runs as postgres under root, so postgres must own the temporary folder to
			// create the cluster, log and socket in it.
			Files.setOwner(dir, dir.getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName("postgres"));
		}
		int port;
		// Port 0 lets the system pick a free loopback port; the socket is closed at once so the
		// server can bind that port.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = s.getLocalPort();
		}
		String db = dir.resolve("db").toString();
		// Trust authentication lets tester connect without a password check, so the password given
		// to the reader below is never checked.
		pg("initdb", "-D", db, "-A", "trust", "-U", "tester");
		try {
			// The -k option puts the Unix socket in the temporary folder rather than the system's
			// socket folder, and -h keeps the server on loopback only.
			pg("pg_ctl", "-D", db, "-l", dir.resolve("server.log").toString(), "-o", "-k " + dir + " -h 127.0.0.1 -p " + port, "start");
			String url = "jdbc:postgresql://127.0.0.1:" + port + "/";
			try (Connection c = DriverManager.getConnection(url + "postgres", "tester", "")) {
				c.createStatement().execute("CREATE DATABASE db");
			}
			try (Connection c = DriverManager.getConnection(url + "db", "tester", "")) {
				c.createStatement().execute("CREATE TABLE gbr_streets (street varchar(20), lstruct int, rstruct int, froml int, tol int, "
						+ "fromr int, tor int, pc varchar(8), city varchar(20), lon float8, lat float8)");
				// The two struct columns are fixed at 3 and 4, so each row below fills the
				// remaining nine parameters in column order.
				PreparedStatement insert = c.prepareStatement("INSERT INTO gbr_streets VALUES (?, 3, 4, ?, ?, ?, ?, ?, ?, ?, ?)");
				for (Object[] row : new Object[][] { { "HIGH STREET", 11, 19, 12, 20, "OX1 4AB", "OXFORD", -1.257, 51.7527 },
						{ "CHURCH ROAD", 1, 9, 2, 10, "M1 1AE", "MANCHESTER", -2.24, 53.481 } }) {
					for (int i = 0; i < row.length; i++) {
						insert.setObject(i + 1, row[i]);
					}
					insert.executeUpdate();
				}
			}

			// the query and columns are in pgstreets_TA_OracleColumnMapping.properties, the
			// connection in the data properties, as the builder page's Oracle options send it
			Path out = dir.resolve("out");
			Properties p = MainInFolder.properties("inputPath=" + Files.createDirectories(dir.resolve("in")), "outputPath=" + out,
					"dataName=pgstreets", "dataProviderName=TA", "country=GBR", "dataReader=" + Oracle_Reader.class.getName(),
					"connection_url=" + url + "db", "user_id=tester", "password=secret");
			try (FileOutputStream o = new FileOutputStream(dir.resolve("builder.properties").toFile())) {
				p.store(o, null);
			}
			MainInFolder.run(dir, DataBuilder.class, "builder.properties", "2026.12");

			Properties settings = new Properties();
			settings.setProperty("dictionary_index_file_1", out.resolve("pgstreets.rdx").toString());
			AutoSuggestFactorySettingsProvider.getInstance().setDataSettingsForCountry("GBR", settings);
			// 12 falls in HIGH STREET's right range, 12 to 20, so only that street matches.
			ISuggestedCandidates found = new AutoSuggestEngine().suggest("12 HIGH", "GBR", new AutoSuggestConstraints());
			assertEquals(1, found.getCount());
			assertEquals("12 HIGH STREET, OXFORD, OX1 4AB", found.getCandidateAt(0).getFormattedString());
		} finally {
			// Stops the server even when an assertion fails, so no postgres process outlives the
			// test.
			pg("pg_ctl", "-D", db, "stop");
		}
	}

	private void pg(String... command) throws Exception {
		List<String> c = new ArrayList<>();
		if (ROOT) {
			c.addAll(List.of("runuser", "-u", "postgres", "--"));
		}
		c.addAll(List.of(command));
		// Every command appends to the same pg.out, which the failure message names.
		Process p = new ProcessBuilder(c).redirectErrorStream(true).redirectOutput(Redirect.appendTo(dir.resolve("pg.out").toFile())).start();
		assertEquals(0, p.waitFor(), () -> c + " failed, see " + dir.resolve("pg.out"));
	}
}
