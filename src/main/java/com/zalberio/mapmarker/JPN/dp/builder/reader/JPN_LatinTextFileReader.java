/*
 * Loads historic city name records from a UTF-8 comma-separated file into a HistoricCityNames
 * index, trims prefecture names at a hyphen and capitalises ooaza names.
 */
package com.zalberio.mapmarker.JPN.dp.builder.reader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.lang3.StringUtils;

public class JPN_LatinTextFileReader extends JPN_TextFileReader {

	@Override
	public HistoricCityNames loadHistoricalCityNameData(String path) throws IOException {
		InputStreamReader in = null;
		in = new InputStreamReader(new FileInputStream(path), "UTF-8");
		BufferedReader r = new BufferedReader(in);
		try {
		String line;

		line = r.readLine(); // header

		HistoricCityNames names = new HistoricCityNames();

		while ((line = r.readLine()) != null) {
			// The -1 limit keeps trailing empty fields, so rows ending in commas still count eight
			// columns.
			String[] cols = line.split(",", -1);
			if (cols == null || cols.length != 8)
				throw new IOException("ChangedCityNames_latin.txt file has malformed record ( should have 8 fields ): "+line);

			// Columns 1, 3, 5 and 7 are prefecture, new city, ooaza prefix and old city.
			names.add(cols[1].trim(), cols[3].trim(), cols[5].trim(), cols[7].trim());
		}
		return names;
		} finally {
			r.close();
		}
	}

	@Override
	protected String removePrefectureSuffix(String pref) {
		if (pref.contains("-"))
			return pref.substring(0, pref.indexOf("-"));
		return pref;
	}

	@Override
	protected String adjustOoazaCase(String ooaza) {
		if (StringUtils.isEmpty(ooaza))
			return ooaza;
		return ooaza.substring(0, 1).toUpperCase() + ooaza.substring(1);
	}

}
