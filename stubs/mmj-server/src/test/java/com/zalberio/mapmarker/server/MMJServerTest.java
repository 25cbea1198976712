package com.zalberio.mapmarker.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreator;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJClient;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.mapmarker.user.MapMarkerClientException;
import com.zalberio.mapmarker.user.MapMarkerException;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.midev.geometry.DirectPosition;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MMJClient against the server stand-in, which runs the engine on a FIN dictionary built by
 * DataCreator from the product's test TAB tables.
 */
class MMJServerTest
{
	@TempDir
	Path dict;

	@Test
	void clientGeocodesThroughTheServer() throws Exception
	{
		buildFinnishDictionary();
		int port;
		try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress()))
		{
			port = free.getLocalPort();
		}
		HttpServer server = MMJServer.start(port);
		MMJClient client = new MMJClient("http://127.0.0.1:" + port + "/mmj");
		try
		{
			assertTrue(client.ping());
			for (AddressImpl address : new AddressImpl[] { address("Mannerheimintie 11"), address("Fleminginkatu 5") })
			{
				ClientGeocodeResponse engine = new MMJEngine().geocode(0, address, new GeocodeConstraints());
				ClientGeocodeResponse served = client.geocode(0, address, new GeocodeConstraints());
				assertEquals(1, served.candidateCount());
				assertEquals(engine.totalPossibleCandidates(), served.totalPossibleCandidates());
				CandidateAddress expected = engine.candidateAt(0);
				CandidateAddress candidate = served.candidateAt(0);
				assertTrue(candidate.isCloseMatch());
				assertEquals(expected.getMainAddress(), candidate.getMainAddress());
				assertEquals(expected.getAddressNumber(), candidate.getAddressNumber());
				assertEquals(expected.getPostCode1(), candidate.getPostCode1());
				assertEquals(expected.getLocationPoint().getX(), candidate.getLocationPoint().getX(), 1e-6);
				assertEquals(expected.getLocationPoint().getY(), candidate.getLocationPoint().getY(), 1e-6);
			}

			// An empty address names no country: the engine refuses it, and the client gets its refusal.
			MapMarkerException engine = assertThrows(MapMarkerException.class,
				() -> new MMJEngine().geocode(0, new AddressImpl(), new GeocodeConstraints()));
			MapMarkerException served = assertThrows(MapMarkerException.class,
				() -> client.geocode(0, new AddressImpl(), null));
			assertEquals(engine.getCode(), served.getCode());
			assertEquals(engine.getMessage(), served.getMessage());

			ReverseGeocodeLocation at = new ReverseGeocodeLocation(new DirectPosition(24.955, 60.185));
			ReverseGeocodeCandidateAddress expected = new MMJEngine().reverseGeocode("FIN", at, null).candidateAt(0);
			ReverseGeocodeCandidateAddress found = client.reverseGeocode("FIN", at, null).candidateAt(0);
			assertEquals(expected.getMainAddress() + " " + expected.getAddressNumber(),
				found.getMainAddress() + " " + found.getAddressNumber());
			assertEquals(expected.getLocationPoint().getX(), found.getLocationPoint().getX(), 1e-6);
		}
		finally
		{
			server.stop(0);
		}
		MapMarkerClientException refused = assertThrows(MapMarkerClientException.class,
			() -> client.geocode(0, address("Mannerheimintie 11"), null));
		assertEquals(2404, refused.getCode());
		assertFalse(client.ping());
	}

	private static AddressImpl address(String main)
	{
		AddressImpl address = new AddressImpl();
		address.setMainAddress(main);
		address.setPostCode1("00530");
		address.setAreaName3("Helsinki");
		address.setCountry("FIN");
		return address;
	}

	/**
	 * The FIN build of the product's EngineGeocodeTest, from its TAB tables.
	 */
	private void buildFinnishDictionary() throws Exception
	{
		String tabDir = Path.of("../../src/test/resources/engine").toAbsolutePath().normalize().toString();
		String out = dict.toString();
		Properties p = logs("areas");
		p.setProperty("COUNTRY", "FIN");
		for (String table : new String[] { "geoInfo", "postInfo" })
		{
			p.setProperty(table + "_create", "YES");
			p.setProperty(table + "_outputFile", table.toLowerCase());
			p.setProperty(table + "_outputFilePath", out);
			p.setProperty(table + "_inputTable", tabDir + "/areas.tab");
			for (int i = 1; i <= 4; i++)
			{
				p.setProperty(table + "_areaName" + i, "AREA" + i);
			}
		}
		p.setProperty("postInfo_postCode1", "PCODE");
		for (String table : new String[] { "geo2sac", "post2sac" })
		{
			p.setProperty(table + "_create", "YES");
			p.setProperty(table + "_outputFilePath", out);
			p.setProperty(table + "_inputTable", tabDir + "/areas.tab");
			p.setProperty(table + "_sac", "SAC");
		}
		p.setProperty("geo2sac_flag", "YES");
		p.setProperty("geo2sac_areaName3", "AREA3");
		p.setProperty("geo2sac_areaName4", "AREA4");
		p.setProperty("post2sac_postCode1", "PCODE3");
		new DataCreator().runProcess(p);

		Properties s = logs("streets");
		s.setProperty("COUNTRY", "FIN");
		s.setProperty("street_create", "YES");
		s.setProperty("street_outputFile", "fin0");
		s.setProperty("street_outputFilePath", out);
		s.setProperty("dataSetPath", out);
		s.setProperty("street_inputTable", tabDir + "/streets.tab");
		s.setProperty("startRow", "0");
		s.setProperty("endRow", "0");
		s.setProperty("street_mainAddress", "NAME");
		for (String side : new String[] { "left", "right" })
		{
			s.setProperty("street_" + side + "Sac", "SAC");
			s.setProperty("street_" + side + "PostCode1", "PCODE");
			for (int i = 1; i <= 4; i++)
			{
				s.setProperty("street_" + side + "AreaName" + i, "AREA" + i);
			}
		}
		for (String[] range : new String[][] { { "Left", "L" }, { "Right", "R" } })
		{
			s.setProperty("street_from" + range[0], "FROM" + range[0].toUpperCase());
			s.setProperty("street_to" + range[0], "TO" + range[0].toUpperCase());
			s.setProperty("street_" + range[0].toLowerCase() + "RangeStatus", range[1] + "STATUS");
		}
		new DataCreator().runProcess(s);
		// What MMJSac2FnCombiner makes of a single street file's sac2fn.
		Files.copy(dict.resolve("fin0_sac2fn.mmj"), dict.resolve("sac2fn.mmj"));

		Properties settings = new Properties();
		settings.setProperty("DICTIONARY_COUNT", "1");
		settings.setProperty("DICTIONARY_PATH1", out);
		DataManagerSettingsProvider.getInstance().setSettingsForCountry("FIN", settings);
	}

	private Properties logs(String name)
	{
		Properties p = new Properties();
		p.setProperty("statusLog", dict.resolve(name + "-status.log").toString());
		p.setProperty("errorLog", dict.resolve(name + "-error.log").toString());
		p.setProperty("internalErrorLog", dict.resolve(name + "-internal.log").toString());
		return p;
	}
}
