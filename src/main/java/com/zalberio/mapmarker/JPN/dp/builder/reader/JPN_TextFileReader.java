package com.zalberio.mapmarker.JPN.dp.builder.reader;

import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.builder.InvalidFieldMappingException;
import com.zalberio.mapmarker.cgge.dp.builder.RawDataReader;
import com.zalberio.mapmarker.cgge.dp.builder.reader.DataReadException;
import com.zalberio.mapmarker.cgge.utils.CGGEResourceBundle;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to read the japanese text format addresses delimited by
 * semicolon.
 * 
 */
public class JPN_TextFileReader extends RawDataReader {

	static final Logger logger = LoggerFactory
			.getLogger(JPN_TextFileReader.class);

	private String m_filepath = null;

	private String m_filename = null;

	private BufferedReader m_reader = null;
	private int m_recordsRead = 0;

	private static final String KEY_FILE_NAME = "file_name";
        private static final String KEY_HISTROIC_CITY_FILE_NAME = "historic_city_file_name";

	/**
	 * The conversion factor to convert datum values. When reading the
	 * japanese latitude/longitude data form this reader we check for
	 * the presence of an integral value at which point we divide it by this number.
	 */
	private static final double DATUM_CONVERSION_DIVISOR = 3600.0 * 256.0;

	public static final String KEY_PREF_CODE_COL = "pref_code_column"; //$NON-NLS-1$
	public static final String KEY_CITY_CODE_COL = "city_code_column"; // $NON-NLS-1$
	public static final String KEY_OOAZA_CODE_COL = "ooaza_code_column"; // $NON-NLS-1$
	public static final String KEY_PREF_COL = "pref_column"; // $NON-NLS-1$
	public static final String KEY_CITY_COL = "city_column"; // $NON-NLS-1$
	public static final String KEY_OOAZA_COL = "ooaza_column"; // $NON-NLS-1$
	public static final String KEY_OOAZA_ALT_COL = "ooaza_alt_column"; // $NON-NLS-1$
	public static final String KEY_CHOME_CODE_COL = "chome_code_column"; // $NON-NLS-1$
	public static final String KEY_CHOME_COL = "chome_column"; // $NON-NLS-1$
	public static final String KEY_BLOCK_COL = "block_column"; // $NON-NLS-1$
	public static final String KEY_LOT_COL = "lot_column"; // $NON-NLS-1$
	public static final String KEY_PC_COL = "pc_column"; // $NON-NLS-1$
	public static final String KEY_X_COL = "x_column"; // $NON-NLS-1$
	public static final String KEY_Y_COL = "y_column"; // $NON-NLS-1$

	private int PREF_CODE_COL = 0;
	private int CITY_CODE_COL = 3;
	private int OOAZA_CODE_COL = 6;
	private int PREF_COL = 1;
	private int CITY_COL = 4;
	private int OOAZA_COL = 7;
	private int OOAZA_ALT_COL = 8;
	private int CHOME_CODE_COL = 11;
	private int CHOME_COL = 12;
	private int BLOCK_COL = 16;
	private int LOT_COL = 19;
	private int PC_COL = 14;
	private int X_COL = 21;
	private int Y_COL = 22;

	private String m_coordSys = "epsg:4301";

	/**
	 * The old and new city names
	 */
	private HistoricCityNames m_histroicCityNames;

	/**
	 * The jusho code field
	 */
	private FieldType m_jushoCodeField = null;
	
	/**
	 * The "old" city fields
	 */
	private FieldType m_oldCityField = null;
	
	/**
	 * An old city has new ooaza name with certain prefix
	 */
	private FieldType m_ooazaPrefixIndicator = null;
	
	/**
	 * Boolean value to indicate if address data is part of geographic dictionary or not.
	 */
	private boolean m_geographicType = false;

	/**
	 * This method is not used as we load data in our own fashion in our own
	 * loadData method.
	 */
	@Override
	protected void confirmMappings() throws InvalidFieldMappingException {
	}

	/** {@inheritDoc} */
	@Override
	public String getCurrentFileSetName() {
		return m_filename;
	}

	/** {@inheritDoc} */
	@Override
	public RawAddress getNextRecord() {
		RawAddress addr = null;
		String addrLine = null;

		try {
			addrLine = m_reader.readLine();
		} catch (IOException e) {
			throw new DataReadException(e);
		}
		if (addrLine != null) {
			m_recordsRead++;
			addr = new JPN_RawAddress();

			// String.split drops trailing empty fields, so a line ending in empty columns yields a
			// shorter array; getFieldValue returns null for any column past its end.
			String[] fields = addrLine.split(";");
			setField(addr, FieldType.AREA_NAME_1_FIELD_TYPE, fields, PREF_COL);
			setField(addr, FieldType.AREA_NAME_2_FIELD_TYPE, fields, CITY_COL);
			setField(addr, FieldType.AREA_NAME_3_FIELD_TYPE, fields, OOAZA_COL);
			AddressFieldValue fv = addr
					.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
			if (fv != null) {
				setAltField(fv, fields, OOAZA_ALT_COL);
			}

			setField(addr, FieldType.AREA_NAME_4_FIELD_TYPE, fields, CHOME_COL);
			setField(addr, FieldType.STREET_NAME_FIELD_TYPE, fields, BLOCK_COL);
			setField(addr, FieldType.POST_CODE_FIELD_TYPE, fields, PC_COL);

			String lot = getFieldValue(fields, LOT_COL);
			if (lot != null) {
				addr.setField(FieldType.ADDRESS_NUMBER_FROM_FIELD_TYPE,
						new AddressFieldValue(lot));
			}
			if (m_oldCityField != null) {
				assignOldCities(addr);
			}
			if (m_jushoCodeField != null) {
				fv = new AddressFieldValue(getJushoCode(fields));
				addr.setField(m_jushoCodeField, fv);
			}
			addr.setSac(getSac(fields));
			addr.setCoordinates(getCoordinates(fields));
		} else {
			logger.debug("Records processed " + m_recordsRead);
		}

		return addr;
	}

	/**
	 * Returns the coordinate value from the fields array.
	 * 
	 * @param fields
	 *            address field values.
	 * @return coordinates for this address.
	 */
	protected DirectPosition[] getCoordinates(String[] fields) {
		DirectPosition point = new DirectPosition();

		try {
			String x = getFieldValue(fields, X_COL);
			String y = getFieldValue(fields, Y_COL);

			// A missing X or Y column gives null, which Double.parseDouble rejects; that and any
			// other parse failure become a DataReadException, so one bad coordinate stops the
			// read.
			double x_coord = adjustForDatum(Double.parseDouble(x));
			double y_coord = adjustForDatum(Double.parseDouble(y));

			point.setX(x_coord);
			point.setY(y_coord);
		} catch (Exception e) {
			throw new DataReadException("Error parsing coordinate values: "
					+ e.toString());
		}

		return new DirectPosition[] { point };
	}

	/**
	 * Returns the sac for the address record in the fields array.
	 * <p>
	 * 
	 * @param fields
	 *            address values for this address.
	 */
	protected String getSac(String[] fields) {
		StringBuilder sb = new StringBuilder(15);
		String prefCode = getFieldValue(fields, PREF_CODE_COL);
		String cityCode = getFieldValue(fields, CITY_CODE_COL);
		String ooazaCode = getFieldValue(fields, OOAZA_CODE_COL);

		sb.append(prefCode);
		sb.append(cityCode);
		// The ooaza code is appended only when it is wholly numeric or starts with digits, in
		// which case only the leading digits are kept; other codes add nothing to the sac.
		if (ooazaCode != null && MMUtils.isNumber(ooazaCode)) {
			sb.append(ooazaCode);
		} else if (ooazaCode != null && MMUtils
				.startsWithDigits(ooazaCode.toCharArray())) {
			ooazaCode = MMUtils.getStartingNumberPart(ooazaCode);
			if (ooazaCode != null) {
				sb.append(ooazaCode);
			}
		}

		return sb.toString();
	}

	/**
	 * Returns the jusho code (prefecture, city, ooaza and chome codes) for the
	 * address record in the fields array.
	 * 
	 * @param fields
	 *            address values for this address.
	 */
	protected String getJushoCode(String[] fields) {
		StringBuilder sb = new StringBuilder(15);
		String prefCode = getFieldValue(fields, PREF_CODE_COL);
		String cityCode = getFieldValue(fields, CITY_CODE_COL);
		String ooazaCode = getFieldValue(fields, OOAZA_CODE_COL);
		String chomeCode = getFieldValue(fields, CHOME_CODE_COL);

		// Unlike getSac, every part is appended as read, so a null code becomes the text "null"
		// and non-numeric ooaza codes are kept whole.
		sb.append(prefCode);
		sb.append(cityCode);
		sb.append(ooazaCode);
		sb.append(chomeCode);

		return sb.toString();
	}

	/**
	 * If an input file uses uppercase for the ooaza name this method can be
	 * used to adjust the case of the old city name before comparing it with the
	 * ooaza name to see if it has a special ooaza prefix.
	 * 
	 * This method does nothing by default;
	 * 
	 * @param ooaza
	 *            as passed in from the address record
	 * @return ooaza
	 */
	protected String adjustOoazaCase(String ooaza) {
		return ooaza;
	}

	/**
	 * Retrieves the old city names.
	 * 
	 * @param addr
	 */
	protected void assignOldCities(RawAddress addr) {
		if (m_histroicCityNames != null) {
			String pref = getFieldValue(addr, FieldType.AREA_NAME_1_FIELD_TYPE);
			String city = getFieldValue(addr, FieldType.AREA_NAME_2_FIELD_TYPE);
			String ooaza = adjustOoazaCase(getFieldValue(addr,
					FieldType.AREA_NAME_3_FIELD_TYPE));
			String chome = getFieldValue(addr, FieldType.AREA_NAME_4_FIELD_TYPE);
			String street = getFieldValue(addr, FieldType.STREET_NAME_FIELD_TYPE);

			// The flag ends false for a city-level address or when only the ooaza-free lookup
			// matched, and true only when a non-empty ooaza matched directly.
			boolean matchOoazaPrefix = true;
			if (pref != null && city != null) {
				List<HistoricCityNames.OldCity> oldCities = null;
				// Each lookup is tried once with the prefecture as given and once with
				// removePrefectureSuffix applied; the retry only differs when a subclass overrides
				// that method.
				if (MMUtils.isEmpty(ooaza)
						&& MMUtils.isEmpty(chome)
						&& MMUtils.isEmpty(street)) {
					// The address is at city/gun level so look for a match
					// using only the old city name and prefecture name.
					oldCities = m_histroicCityNames.getOldCities(pref, city);
					if (oldCities == null) {
						// Try again with suffix removed before assuming we've
						// totally failed
						oldCities = m_histroicCityNames.getOldCities(removePrefectureSuffix(pref), city);
					}
					matchOoazaPrefix = false;
				} else {
					oldCities = m_histroicCityNames.getOldCities(pref, city,
							ooaza == null ? "" : ooaza);
					if (oldCities == null) {
						// Try again with suffix removed before assuming we've
						// totally failed
						oldCities = m_histroicCityNames.getOldCities(removePrefectureSuffix(pref), city,
								ooaza == null ? "" : ooaza);
					}
					// Falling back to the old city alone drops the ooaza, so the match cannot be
					// trusted as an ooaza prefix and the flag is cleared.
					if ((oldCities == null) && (ooaza != null)) {
						// The ooaza could not be matched so look again using
						// the old city name (only) which may have an ooaza
						// prefix we can use as an alternate ooaza.
						matchOoazaPrefix = false;
						oldCities = m_histroicCityNames.getOldCities(pref, city,
								"");
						if (oldCities == null) {
							// Try again with suffix removed before assuming we've
							// totally failed
							oldCities = m_histroicCityNames.getOldCities(removePrefectureSuffix(pref), city, "");
						}
					} else {
						// An ooaza was provided, usable for prefix match
						matchOoazaPrefix = ooaza != null && ooaza.length() > 0;
					}
				}
				// The first old city becomes the field value and the rest, in list order, become
				// its alternates.
				int n = oldCities == null ? 0 : oldCities.size();
				if (n > 0) {
					AddressFieldValue fv = new AddressFieldValue(
							oldCities.get(0).m_oldCityName);
					if (n > 1) {
						String oldCityNames[] = new String[n - 1];
						for (int i = 1; i < n; i++) {
							oldCityNames[i - 1] = oldCities.get(i).m_oldCityName;
						}
						fv.setAlternateValues(oldCityNames);
					}
					addr.setField(m_oldCityField, fv);
					// Every old city, including the first, is appended to the existing city
					// alternates.
					assignOldCityAsCityAlternates(oldCities, addr);

					// We make a "useful" assumption here that if the address
					// has an ooaza and we have a match based on the old city
					// and its ooaza prefix then the ooaza is a prefix to match
					// against. If there is no ooaza and you get a match on an
					// old city which has a new ooaza prefix then likely the
					// record should have had an ooaza - so use this ooaza
					// prefix data as alternates
					if (matchOoazaPrefix && m_ooazaPrefixIndicator != null) {
						addr.setField(m_ooazaPrefixIndicator,
								new AddressFieldValue("Y"));
					}
					// Old city names are added as ooaza alternates only for geographic
					// dictionaries and only after a direct ooaza match.
					if (m_geographicType && matchOoazaPrefix) {
						assignOldCityAsOoazaAlternates(oldCities, addr);
					}
				}
			}
		}
	}

	/**
	 * Returns the string without prefecture suffix
	 * @param pref prefecture with suffix
	 * @return prefecture without suffix
	 */
	protected String removePrefectureSuffix(String pref)
	{
		return pref;
	}
	/**
	 * Adds the names of old cities that have a new ooaza prefix as ooaza
	 * alternates.
	 * @param oldCities
	 * @param addr
	 */
	private void assignOldCityAsOoazaAlternates(List<HistoricCityNames.OldCity> oldCities,
			RawAddress addr) {
		AddressFieldValue fv = addr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
		if (fv != null) {
			String[] alts = fv.getAlternateValues();
			List<String> altList = new ArrayList<String>(10);

			if (alts != null) {
				altList.addAll( Arrays.asList( alts));
			}

			// Only old cities with a non-empty new ooaza prefix are added; those without one leave
			// the alternates untouched.
			for (HistoricCityNames.OldCity oldCity : oldCities) {
				if ((oldCity.m_newOoazaPrefix != null) && (oldCity.m_newOoazaPrefix.length() > 0)) {
					// Uses old city name as our ooaza because its a
					// geographic type data set.
					altList.add(oldCity.m_oldCityName);
				}
			}
			// Alternates are replaced only when the list is non-empty, so an ooaza without
			// alternates and no qualifying old city keeps a null alternate list.
			if (altList.size() > 0) {
				fv.setAlternateValues(altList.toArray(new String[altList
						.size()]));
			}
		}
	}

	/**
	 * Adds old city name as new city name.
	 * 
	 * @param oldCities
	 * @param addr
	 */
	private void assignOldCityAsCityAlternates(List<HistoricCityNames.OldCity> oldCities,
			RawAddress addr) {
		AddressFieldValue fv = addr.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
		if (fv != null) {
			String[] alts = fv.getAlternateValues();
			List<String> altList = new ArrayList<String>(10);

			if (alts != null) {
				altList.addAll( Arrays.asList( alts));
			}

			for (HistoricCityNames.OldCity oldCity : oldCities) {
				altList.add(oldCity.m_oldCityName);
			}
			if (altList.size() > 0) {
				fv.setAlternateValues(altList.toArray(new String[altList
						.size()]));
			}
		}
	}
	
	private String getFieldValue(RawAddress addr,FieldType type) {
		AddressFieldValue fv = addr.getField(type);
		if (fv != null) {
			return fv.getFieldValue();
		}
		return null;
	}

	/**
	 * {inheritDoc}
	 */
	@Override
	public final boolean isSacFromFile() {
		return true;
	}

	/**
	 * Populates the address field values.
	 * <p>
	 * 
	 * @param address
	 * @param type
	 * @param fields
	 * @param column
	 */
	private void setField(RawAddress address, FieldType type, String[] fields,
			int column) {
		String fv = getFieldValue(fields, column);
		if (fv != null && fv.length() > 0) {
			AddressFieldValue afv = new AddressFieldValue(fv);
			address.setField(type, afv);
		}
	}

	/**
	 * Populates the alternate values for the field value.
	 * 
	 * @param fv
	 * @param fields
	 * @param column
	 */
	private void setAltField(AddressFieldValue fv, String[] fields, int column) {
		String v = getFieldValue(fields, column);
		if (v != null && v.length() > 0) {
			String[] alts = MMUtils.splitString(v, '|');
			fv.setAlternateValues(alts);
		}
	}

	/**
	 * Returns the field value of the specified column.
	 * 
	 * @param fields
	 * @param column
	 * @return
	 */
	private String getFieldValue(String[] fields, int column) {
		String fv = null;
		// A column of -1, which getColumnNumber returns for an unmapped key, always yields null
		// here.
		if ((column > -1) && (column < fields.length)) {
			fv = fields[column];
			if (fv != null) {
				fv = fv.trim();
				// Remove start
				if ((fv.length() > 0) && (fv.startsWith("\""))) {
					fv = fv.substring(1);
				}
				// Remove end
				if ((fv.length() > 0) && (fv.endsWith("\""))) {
					fv = fv.substring(0, fv.length() - 1);
				}
			}
		}

		return fv;
	}

	/**
	 * @param prop
	 * @param key
	 * @return
	 * @throws Exception
	 */
	private int getColumnNumber(Properties prop, String key) throws Exception {
		// A key absent from the mapping gives -1, so that column is treated as missing rather than
		// raising an error.
		String strCol = prop.getProperty(key);
		int col = -1;
		if (strCol != null) {
			try {
				col = Integer.parseInt(strCol);
			} catch (NumberFormatException e) {
				throw new Exception("Invalid column mapping. ", e);
			}
		}
		return col;
	}

	/**
	 * Return true if the double has no fractional part.
	 * <p>
	 * Any double with no fractional part is an integral type.
	 * <p>
	 * Infinite values would otherwise count as integral, so they are excluded.
	 */
	private boolean isDoubleIntegralType(double doub) {
		return doub == Math.floor(doub) && !Double.isInfinite(doub);
	}

	/**
	 * Divides integral coordinate values by DATUM_CONVERSION_DIVISOR; other
	 * values are returned unchanged.
	 */
	private double adjustForDatum(double coord) {
		// A whole-degree value written with no fraction, such as 135.0, is also treated as
		// integral and divided, giving about 0.000146.
		if (isDoubleIntegralType(coord)) {
			return coord / DATUM_CONVERSION_DIVISOR;
		}
		return coord;
	}

	/**
	 * Reads the "column mapping" properties file for use by this class.
	 */
	@Override
	public boolean loadData(Properties prop) throws Exception {
		String country = prop.getProperty("country");
		String dn = prop.getProperty("dataName");
		String dp = prop.getProperty("dataProviderName");
		String path = "/com/zalberio/mapmarker/" + country + "/config/" + dn
				+ "_" + dp + "_TextColumnMapping.properties";
		// Column positions and the data file name come from a resource bundle whose path is built
		// from the country, dataName and dataProviderName properties.
		m_properties = null;
		m_properties = CGGEResourceBundle.getBundle(path);
		m_filepath = (String) prop.get("inputPath");

		m_filename = (String)m_properties.get( KEY_FILE_NAME);

		m_filepath = MMUtils.appendToPath( m_filepath, m_filename);

                // Pull in old and new names (used when building additional address fields)
                String fileName = (String) m_properties.get(KEY_HISTROIC_CITY_FILE_NAME);
                // Historic city data is loaded only when the mapping names a file; otherwise
                // assignOldCities does nothing.
                if (fileName != null && fileName.trim().length() > 0) {
                        String historicFilepath = MMUtils.appendToPath( (String) prop.get("inputPath"), fileName.trim());
                        m_histroicCityNames = loadHistoricalCityNameData(historicFilepath); 
                }
		
		// These assignments overwrite every default column, so a mapping file that omits a key
		// disables that column instead of keeping its default. OOAZA_ALT_COL keeps its default of 8
		// unless the mapping sets it.
		PREF_CODE_COL = getColumnNumber(m_properties, KEY_PREF_CODE_COL);
		CITY_CODE_COL = getColumnNumber(m_properties, KEY_CITY_CODE_COL);
		OOAZA_CODE_COL = getColumnNumber(m_properties, KEY_OOAZA_CODE_COL);
		PREF_COL = getColumnNumber(m_properties, KEY_PREF_COL);
		CITY_COL = getColumnNumber(m_properties, KEY_CITY_COL);
		OOAZA_COL = getColumnNumber(m_properties, KEY_OOAZA_COL);
		if (m_properties.getProperty(KEY_OOAZA_ALT_COL) != null) {
			OOAZA_ALT_COL = getColumnNumber(m_properties, KEY_OOAZA_ALT_COL);
		}
		CHOME_COL = getColumnNumber(m_properties, KEY_CHOME_COL);
		BLOCK_COL = getColumnNumber(m_properties, KEY_BLOCK_COL);
		LOT_COL = getColumnNumber(m_properties, KEY_LOT_COL);
		PC_COL = getColumnNumber(m_properties, KEY_PC_COL);
		X_COL = getColumnNumber(m_properties, KEY_X_COL);
		Y_COL = getColumnNumber(m_properties, KEY_Y_COL);
		CHOME_CODE_COL = getColumnNumber(m_properties, KEY_CHOME_CODE_COL);

		if (m_dditionalFieldNames != null) {
			m_jushoCodeField = m_dditionalFieldNames
					.get("JUSHO_CODE");
			m_ooazaPrefixIndicator = m_dditionalFieldNames
					.get("HAS_NEW_CITY_OOAZA_PREFIX");
			m_oldCityField = m_dditionalFieldNames
					.get("old_city");
		}

		String dictType = prop.getProperty("dictionaryType", "");
		// Only the exact lowercase value "geographic" enables geographic handling.
		m_geographicType = "geographic".equals(dictType);
		
		return true;
	}

	/**
	 * Reads the list of historical city names
	 * 
	 * @param path
	 * @return
	 * @throws IOException 
	 */
	public HistoricCityNames loadHistoricalCityNameData(String path) throws IOException {
		InputStreamReader in = new InputStreamReader(new FileInputStream( path), "UTF-8");
		BufferedReader r = new BufferedReader(in);
		try {

		// The first line is read and discarded as a header.
		String line = r.readLine();

		HistoricCityNames names = new HistoricCityNames();
		while ((line = r.readLine()) != null) {
			// The -1 limit keeps trailing empty fields, so a line with four fields of which the
			// last is empty still passes the length check.
			String[] cols = line.split(",", -1 );
			if (cols == null || cols.length != 4) {
				throw new IOException("ChangedCityNames.txt file has malformed record (should have four fields): " + line);
			}
			names.add(cols[0].trim(), cols[1].trim(), cols[2].trim(), cols[3].trim() );
		}
		
		return names;
		} finally {
			r.close();
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean loadNextFileSet() {
		// If the input file could not be opened this method
		// will not allow further processing by forcing a "false"
		// to be returned.
		try {
			// A reader already open means the single file set was consumed; it is closed and false
			// ends processing. rewind must clear m_reader before the file can be read again.
			if (m_reader != null) {
				m_reader.close();
				return false;
			} else {
				InputStreamReader in = new InputStreamReader(new FileInputStream( m_filepath), "UTF-8");
				m_reader = new BufferedReader( in );
				// The header line is skipped before the first record is returned.
				m_reader.readLine();
				m_recordsRead = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * This method does not do anything as additional fields are already added
	 * in our getNextRecord method
	 */
	@Override
	protected void populateAdditionalFields(RawAddress address) {
	}

	/** {@inheritDoc} */
	@Override
	public void rewind() {
		// Setting m_reader to null lets the next loadNextFileSet reopen the file from the start.
		if (m_reader != null) {
			try {
				m_reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		m_reader = null;
	}

	// ______________________________________________
	class JPN_RawAddress extends RawAddress {
		private int m_oddEvenType = 0;
		private int m_streetSide = 0;
		DirectPosition[] m_points;
		private String m_sac;

		/**
		 * Returns the coordinates.
		 * 
		 * @return
		 */
		@Override
		public DirectPosition[] getCoordinates() {
			return m_points;
		}

		@Override
		public int getOddEvenType() {
			return m_oddEvenType;
		}

		@Override
		public String getSac() {
			return m_sac;
		}

		@Override
		public int getStreetSide() {
			return m_streetSide;
		}

		@Override
		public void setCoordinates(DirectPosition[] points) {
			m_points = points;
		}

		@Override
		public void setOddEvenType(int type) {
			m_oddEvenType = type;
		}

		@Override
		public void setSac(String sac) {
			m_sac = sac;
		}

		@Override
		public void setStreetSide(int side) {
			m_streetSide = side;
		}
	}

	@Override
	public String getCoordSysString() {
		return m_coordSys;
	}
}
