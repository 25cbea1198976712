/*
 * Parses the text header of a MapInfo TAB file into a TABFile, picking a view, simple, seamless,
 * raster, GeoPackage, FDO or empty table from the clauses it finds. The three public entry points
 * all lead to one private read. That method checks the !table and !version lines, settles the
 * charset, then passes a Tokenizer over the BufferedReader to the parse helpers in the order the
 * file lays out its clauses. parseMetadata reads raw lines from the same reader the Tokenizer
 * wraps, so each branch calls it last, after its tokenized clauses. Every helper is static and
 * keeps no state between calls.
 */
package com.zalberio.midev.dp.tab.tab;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.dp.tab.UnknownTABVersionException;
import com.zalberio.midev.dp.tab.ind.IndexInfo;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.style.IRasterStyle;
import com.zalberio.midev.style.RasterStyle;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;

/**
 * This is a utility class used for either reading schemas from Mapinfo TAB
 * files.
 */

public final class TABReader {

	/**
	 * Highest !version number accepted: a header of "!version 1500" parses, while "!version 1700"
	 * raises UnknownTABVersionException.
	 */
	private static final int MAX_VERSION = 1600;

	/**
	 * Line that opens a metadata block; parseMetadata compares it exactly, without ignoring case.
	 */
	protected static final String BEGIN_METADATA_TAG = "begin_metadata";
	/**
	 * Line that closes a metadata block; parseMetadata compares it both exactly and ignoring case.
	 */
	protected static final String END_METADATA_TAG = "end_metadata";

	// do not instantiate this class
	private TABReader() {
	}

	/**
	 * Read-only, non-robust read: an unrecognised table type throws instead of giving an empty
	 * table.
	 */
	public static TABFile read(InputStream in) throws IOException {
		return read(in, true);
	}

	public static TABFile read(InputStream in, boolean isReadOnly) throws IOException {
		return read(in, isReadOnly, false);
	}

	/**
	 * Robust variant: where read would throw UnsupportedFormatException for an unrecognised type
	 * clause, this returns an empty table carrying the metadata.
	 */
	public static TABFile robustRead(InputStream in, boolean isReadOnly) throws IOException {
		return read(in, isReadOnly, true);
	}

	/**
	 * Header lines are checked by prefix ignoring case, so "!Table" and "!TABLE extra" both pass.
	 * Only the final reader is closed, in the finally block.
	 */
	private static TABFile read(InputStream in, boolean isReadOnly, boolean isRobust) throws IOException {

		BOMInputStream stream;
		stream = new BOMInputStream(in);
		// Only a UTF-8 byte order mark counts; it later forces UTF-8 decoding whatever the
		// !charset line names.
		boolean bomDetected = stream.hasBOM() && stream.hasBOM(ByteOrderMark.UTF_8);

		// Windows Latin-1 decodes the header until a !charset line says otherwise.
		CharSet tabCharSet = CharSet.windowsLatin1;
		TABFile result = null;

		// The rewindable wrapper lets the header be decoded again under another charset once
		// !charset is known.
		RewindableInputStream rewindableInputStream = new RewindableInputStream(stream, 128);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(rewindableInputStream, tabCharSet.getJavaIOEncoding()));

			String line = reader.readLine();
			if (line == null || !line.toLowerCase().startsWith("!table")) {
				throw new IOException("Missing !table line");
			}

			line = reader.readLine();
			if (line == null || !line.toLowerCase().startsWith("!version")) {
				throw new IOException("Missing !version line");
			}

			// Takes the text after "!version" as an integer, so "!version 450" gives 450; a
			// non-numeric value throws NumberFormatException.
			int version = Integer.parseInt(line.substring("!version".length()).trim());
			if (version > MAX_VERSION) {
				throw new UnknownTABVersionException(version);
			}

			// Marks the position so a missing !charset line can be given back to the tokenizer
			// unread.
			reader.mark(256);
			line = reader.readLine();
			if (line == null || !line.toLowerCase().startsWith("!charset")) {
				reader.reset();
			} else {
				tabCharSet = CharSet.getCharSet(line.substring("!charset".length()).trim());
				// A BufferedReader has already pulled bytes through the Latin-1 decoder, so
				// switching charset means rewinding the raw stream and building a fresh reader
				// rather than reusing the old one.
				if (bomDetected) {
					rewindableInputStream.rewind();
					reader = new BufferedReader(
							new InputStreamReader(rewindableInputStream, CharSet.UTF_8.getJavaIOEncoding()));
				} else if (!tabCharSet.equals(CharSet.windowsLatin1)) {
					rewindableInputStream.rewind();
					reader = new BufferedReader(
							new InputStreamReader(rewindableInputStream, tabCharSet.getJavaIOEncoding()));
				}
			}

			Tokenizer t = new Tokenizer(reader);

			// A file starting with "Open" is a view script; its metadata is read and a view table
			// is returned at once.
			if (t.looktok("Open")) {
				ViewInfo viewInfo = parseView(t);
				Metadata metadata = parseMetadata(reader, t.looktok(BEGIN_METADATA_TAG));
				result = TABFile.createViewTable(tabCharSet, metadata, null, viewInfo);
				return result;
			}

			if (t.looktok("Definition")) {
				t.gettok(); // Definition
				t.matchtok("Table");
			}

			String description = parseDescription(t);
			String rasterFile = parseRasterFileName(t);

			// The optional token 15 after "type" or "format" is consumed before the type name is
			// read.
			if (t.looktok("type") || t.looktok("format")) {

				t.gettok(); // type or format
				if (t.looktok(15)) {
					t.gettok();
				}

				String sType = t.matchstring();

				if (sType.equalsIgnoreCase(DBType.NATIVE.toString()) || sType.equalsIgnoreCase(DBType.NATIVEX.toString())
						|| sType.equalsIgnoreCase(DBType.DBF.toString())
						|| sType.equalsIgnoreCase(NativeType.LINKED.toString())
						|| sType.equalsIgnoreCase(NativeType.LINKEDX.toString())) {

					DBType dbType;
					// Linked maps to NATIVE and LinkedX to NATIVEX, so linked tables share the
					// native column rules.
					switch (sType.toUpperCase()) {
					case "NATIVE":
					case "LINKED":
						dbType = DBType.NATIVE;
						break;
					case "LINKEDX":
					case "NATIVEX":
						dbType = DBType.NATIVEX;
						break;
					case "DBF":
						dbType = DBType.DBF;
						break;
					default:
						throw new IllegalStateException("Unexepcted sType: " + sType);
					}

					// Only NATIVE and NATIVEX stay writable; a DBF table is forced read-only even
					// when the caller asked for writable.
					isReadOnly = isReadOnly || (dbType != DBType.NATIVE && dbType != DBType.NATIVEX);

					CharSet dataCharSet;
					// The data charset falls back to the header charset when no charset clause
					// follows the type.
					if (t.looktok("charset")) {
						t.gettok(); // charset
						dataCharSet = CharSet.getCharSet(t.matchstring());
					} else {
						dataCharSet = tabCharSet;
					}

					// Without a Locale clause the data locale is the JVM default.
					Locale dataLocale = Locale.getDefault();
					if (t.looktok("Locale")) {
						t.gettok(); // Locale
						dataLocale = new Locale(t.matchstring());
					}

					ColumnInfo columnInfo = parseColumns(t, dbType, isReadOnly);

					Metadata metadata = parseMetadata(reader, t.looktok(BEGIN_METADATA_TAG));

					Metadata seamlessTag = metadata.get("ISSEAMLESS");

					// ISSEAMLESS must equal TRUE, ignoring case, for a seamless raster table; a
					// missing tag or any other value gives a simple table.
					if (seamlessTag != null && seamlessTag.getValue().equalsIgnoreCase("TRUE")) {
						result = TABFile.createSeamlessRasterTable(tabCharSet, metadata, description,
								columnInfo.getColumnInfos(), columnInfo.getIndexInfo(), dbType, dataCharSet,
								dataLocale);
					} else {
						result = TABFile.createSimpleTable(tabCharSet, metadata, description,
								columnInfo.getColumnInfos(), columnInfo.getIndexInfo(), dbType, dataCharSet, dataLocale,
								isReadOnly);
					}

				} else if (sType.equalsIgnoreCase(NativeType.RASTER.toString())) {
					RasterInfo rasterInfo = parseRaster(t, rasterFile);
					Metadata metadata = parseMetadata(reader, t.looktok(BEGIN_METADATA_TAG));
					result = TABFile.createRasterTable(tabCharSet, metadata, description, rasterInfo);
				} else if (sType.equalsIgnoreCase(NativeType.GPKG.toString())) {
					Metadata metadata = parseMetadata(reader, t.looktok(BEGIN_METADATA_TAG));
					result = TABFile.createGeoPackageTable(tabCharSet, metadata, description);
				} else if (sType.equalsIgnoreCase(NativeType.ODBC.toString())) {
					Metadata metadata = parseMetadata(reader, t.looktok(BEGIN_METADATA_TAG));
					Metadata toolkitTag = metadata.get("DATALINK\\ToolKit");
					String toolkit = (toolkitTag == null) ? null : toolkitTag.getValue();
					// Only an FDO toolkit gives an ODBC table; any other toolkit leaves result
					// null and falls to the unsupported or robust path below.
					if ("FDO".equalsIgnoreCase(toolkit)) {
						result = TABFile.createFdoTable(tabCharSet, metadata, description);
					}
				}
				if (result != null) {
					return result;
				} else if (!isRobust) {
					throw new UnsupportedFormatException(sType);
				} else {
					// Robust mode returns an empty table instead of throwing for an unrecognised
					// type.
					Metadata metadata = parseMetadata(reader, t.looktok(BEGIN_METADATA_TAG));
					return TABFile.createEmptyTable(tabCharSet, metadata, description);
				}
			} else if (version < 300) {
				ColumnInfo columnInfo = parseColumns(t, DBType.NATIVE, isReadOnly);
				Metadata metadata = parseMetadata(reader, t.looktok(BEGIN_METADATA_TAG));
				result = TABFile.createSimpleTable(tabCharSet, metadata, description, columnInfo.getColumnInfos(),
						columnInfo.getIndexInfo(), DBType.NATIVE, tabCharSet, Locale.getDefault(), isReadOnly);
				return result;
			} else {
				throw new IOException("Unsupported format");
			}

		} finally {
			IOUtils.closeQuietly(reader);
		}

	}

	/**
	 * Builds a tree of Metadata nodes from raw lines. When inPlace is false, lines are skipped
	 * until begin_metadata switches parsing on. Lines without '=' that are not blank become
	 * key-only nodes. Reading stops at end_metadata (ignoring case) or end of input, and the tree
	 * is returned unmodifiable.
	 */
	private static Metadata parseMetadata(BufferedReader reader, boolean inPlace) throws IOException {
		Metadata result = new Metadata();

		String keyValuePair = reader.readLine();
		boolean ended = false;
		while ((keyValuePair != null) && !ended) {
			if (inPlace) {
				int sepIndex = keyValuePair.indexOf('=');
				if (sepIndex == -1) {
					if (keyValuePair.trim().length() != 0) {
						result.put(new Metadata(stripQuotes(keyValuePair)));
					}
				} else {
					String key = keyValuePair.substring(0, sepIndex).trim();
					String value = keyValuePair.substring(sepIndex + 1).trim();

					// An empty value means the value is on the following line.
					if (value.length() == 0) {
						// A key followed by "=" and nothing else takes the whole next line,
						// trimmed, as its value.
						value = reader.readLine().trim();
					}

					key = stripQuotes(key);
					value = stripQuotes(value);

					// Each key is split into path tokens and walked from the root, creating
					// missing nodes. With tokens DATALINK and ToolKit, componentKey becomes
					// "DATALINK" then "DATALINK\ToolKit", and the value lands on the ToolKit
					// child.
					String[] tokenizedKey = Metadata.tokenizeKey(key);

					Metadata curMetadata = result;
					Metadata tmp;
					String componentKey = "";
					String tokenKey = "";
					for (int index = 0; index <= tokenizedKey.length - 1; index++) {
						if (index == 0) {
							tokenKey = tokenizedKey[0];
							componentKey = tokenKey;
						} else {
							tokenKey = tokenizedKey[index];
							componentKey = componentKey + "\\" + tokenizedKey[index];
						}

						// Lookup goes through the root with the joined path, so a node made for an
						// earlier key is reused and not duplicated.
						tmp = result.get(componentKey);

						if (tmp == null) {
							tmp = new Metadata(tokenKey);
							curMetadata.put(tmp);
						}
						curMetadata = tmp;
					}
					curMetadata.setValue(value);
				}
			} else {
				if (keyValuePair.equals(END_METADATA_TAG)) {
					ended = true;
				}
				if (keyValuePair.equals(BEGIN_METADATA_TAG)) {
					inPlace = true;
				}
			}
			if (!ended) {
				keyValuePair = reader.readLine();
				// This check ignores case, unlike the exact check above, so "END_METADATA" also
				// ends the block.
				if (keyValuePair == null || keyValuePair.equalsIgnoreCase(END_METADATA_TAG)) {
					ended = true;
				}
			}
		}
		return result.getUnmodifiableMetadata();
	}

	/**
	 * Returns null when there is no "file" clause; otherwise returns the string after it, skipping
	 * an optional token 15.
	 */
	private static String parseRasterFileName(Tokenizer t) {
		String result = null;
		if (t.looktok("file")) {
			t.gettok(); // file
			if (t.looktok(15)) {
				t.gettok();
			}
			result = t.matchstring(); // the raster filename
		}
		return result;
	}

	/**
	 * With token 15 after "description", the rest of the raw line is the description, trimmed, and
	 * one more token is consumed. Otherwise the next string token is used. No clause gives null.
	 */
	private static String parseDescription(Tokenizer t) throws IOException {
		String result = null;
		if (t.looktok("description")) {
			t.gettok();
			if (t.looktok(15)) {
				result = t.readLine();
				if (result == null) {
					throw new IOException("Error reading DESCRIPTION clause: Unexpected end of file.");
				}
				result = result.trim();
				t.gettok();
			} else {
				result = t.matchstring();
			}
		}
		return result;
	}

	/**
	 * Drops at most one leading and one trailing quote, each on its own: "\"abc\"" and "\"abc"
	 * both give abc. Strings shorter than two characters are returned unchanged, so a lone quote
	 * stays.
	 */
	private static String stripQuotes(String s) {
		if (s.length() >= 2) {
			int startIndex = 0;
			int endIndex = s.length();

			if (s.charAt(0) == '"') {
				startIndex++;
			}
			if (s.charAt(s.length() - 1) == '"') {
				endIndex--;
			}
			s = s.substring(startIndex, endIndex);
		}
		return s;
	}

	/**
	 * Expects a fixed script: two "open table ... hide" statements, each with an optional "as
	 * alias", then "create view name as Select" with columns separated by token 13, a From clause
	 * and a Where clause. Any other keyword in a matchtok step fails the tokenizer match.
	 */
	private static ViewInfo parseView(Tokenizer t) throws IOException {
		t.matchtok("open");
		t.matchtok("table");
		String firstTableName = t.matchstring();
		if (t.looktok("as")) {
			t.gettok(); // as
			t.gettok(); // alias1
		}
		t.matchtok("hide");
		t.matchtok("open");
		t.matchtok("table");
		String secondTableName = t.matchstring();
		if (t.looktok("as")) {
			t.gettok(); // as
			t.gettok(); // alias
		}
		t.matchtok("hide");
		t.matchtok("create");
		t.matchtok("view");
		String name = t.matchstring();
		t.matchtok("as");
		t.matchtok("Select");

		List<String> columns = new ArrayList<String>();

		columns.add(t.matchstring());
		while (t.looktok(13)) {
			t.gettok();
			columns.add(t.matchstring());
		}
		t.matchtok("From");
		t.matchstring(); // Alias 1
		t.gettok(); // table 1
		t.matchstring(); // Alias 2
		t.matchtok("Where");

		String joinColumnName = t.matchstring();
		// Keeps the text after the first dot: "T1.ID" gives ID, and a name with no dot gives
		// indexOf -1 plus one, which is 0, so the whole string is kept.
		joinColumnName = joinColumnName.substring(joinColumnName.indexOf('.') + 1);

		// The second table name goes before the first in the ViewInfo constructor.
		return new ViewInfo(name, secondTableName, firstTableName, columns, joinColumnName);
	}

	private static ColumnInfo parseColumns(Tokenizer t, DBType dbType, boolean isReadOnly) throws IOException {
		// Only NATIVEX columns default to nullable. Date, time and datetime columns below are
		// always created nullable, whatever the table type.
		boolean deafultNullablility = dbType == DBType.NATIVEX;

		t.matchtok("fields");
		if (t.looktok(15)) {
			t.gettok();
		}
		int nColumns = (int) t.matchnum();
		// Zero fields is allowed and gives an empty column list; a negative count is rejected.
		if (nColumns < 0) {
			throw new IOException("Invalid number of fields: " + nColumns);
		}
		List<IAttributeDefinition> columnInfos = new ArrayList<IAttributeDefinition>();
		IndexInfo indexInfo = new IndexInfo();
		for (int i = 0; i < nColumns; i++) {
			String name = t.matchstring();
			String stype = t.matchstring();
			IAttributeDefinition columnInfo;

			// Char reads one size between tokens 10 and 11. Decimal also reads a decimal count
			// after token 13, and its string definition is replaced by a decimal one.
			if (stype.equalsIgnoreCase("char") || stype.equalsIgnoreCase("decimal")) {
				t.matchtok(10);
				int cbSize = (int) t.matchnum();
				columnInfo = AttributeDefinitionFactory.createStringAttributeDefinition(name, cbSize,
						deafultNullablility, false, isReadOnly);

				if (stype.equalsIgnoreCase("decimal")) {
					t.matchtok(13);
					int cbDecimal = (int) t.matchnum();
					columnInfo = AttributeDefinitionFactory.createDBaseDecimalAttributeDefinition(name, cbSize,
							cbDecimal, deafultNullablility, false, isReadOnly);
				}

				t.matchtok(11);
			} else if (stype.equalsIgnoreCase("integer")) {
				columnInfo = AttributeDefinitionFactory.createIntegerAttributeDefinition(name, deafultNullablility,
						false, isReadOnly);
			} else if (stype.equalsIgnoreCase("smallint")) {
				columnInfo = AttributeDefinitionFactory.createShortAttributeDefinition(name, deafultNullablility,
						false, isReadOnly);
			} else if (stype.equalsIgnoreCase("float")) {
				columnInfo = AttributeDefinitionFactory.createDoubleAttributeDefinition(name, deafultNullablility,
						false, isReadOnly);
			} else if (stype.equalsIgnoreCase("date")) {
				columnInfo = AttributeDefinitionFactory.createDateAttributeDefinition(name, true, false, isReadOnly);
			} else if (stype.equalsIgnoreCase("logical")) {
				columnInfo = AttributeDefinitionFactory.createBooleanAttributeDefinition(name, deafultNullablility,
						false, isReadOnly);
			} else if (stype.equalsIgnoreCase("time")) {
				columnInfo = AttributeDefinitionFactory.createTimeAttributeDefinition(name, true, false, isReadOnly);
			} else if (stype.equalsIgnoreCase("datetime")) {
				columnInfo = AttributeDefinitionFactory.createDateTimeAttributeDefinition(name, true, false,
						isReadOnly);
			} else if (stype.equalsIgnoreCase("largeint") || stype.equalsIgnoreCase("integer64")) {
				columnInfo = AttributeDefinitionFactory.createLongAttributeDefinition(name, deafultNullablility,
						false, isReadOnly);
			} else {
				// Unknown column types stop the whole parse, not just the column.
				throw new UnsupportedOperationException("Invalid column type: " + stype);
			}
			columnInfos.add(columnInfo);

			// "index N" records the column name with index number N in the shared IndexInfo.
			if (t.looktok("index")) {
				t.gettok(); // skip "index"
				int indexNum = (int) t.matchnum();
				indexInfo.add(name, indexNum);
			}

			// One autokey or readonly keyword per column is skipped without effect; the column
			// keeps the isReadOnly passed in.
			if (t.looktok("autokey") || t.looktok("readonly")) { // TODO: Handle autokey and readonly.
				t.gettok();
			}

			if (t.looktok(16)) {
				t.gettok();
			}
		}
		return new ColumnInfo(columnInfos.toArray(new IAttributeDefinition[columnInfos.size()]), indexInfo);
	}

	/**
	 * Each loop pass reads a map point and a raster point, each as two numbers between tokens 10
	 * and 11 split by token 13, then an optional label. A token 13 after the pair continues the
	 * loop, anything else ends it. The rest of that line is then parsed as a MapBasic CoordSys
	 * clause.
	 */
	private static RasterInfo parseRaster(Tokenizer t, String rasterFile) throws IOException {

		List<DirectPosition> mapRegistrationPoints = new ArrayList<>();
		List<DirectPosition> rasterRegistrationPoints = new ArrayList<>();
		List<String> label = new ArrayList<>();

		// first it has several lines of registration point specifications. etc.
		int numberOfRegistrationPoints = 0;
		boolean isGrid = false;

		while (true) {
			t.matchtok(10);
			double x = t.matchnum();
			t.matchtok(13);
			double y = t.matchnum();
			mapRegistrationPoints.add(new DirectPosition(x, y));
			t.matchtok(11);
			t.matchtok(10);
			x = t.matchnum();

			t.matchtok(13);
			y = t.matchnum();
			rasterRegistrationPoints.add(new DirectPosition(x, y));
			t.matchtok(11);

			if (t.looktok("label")) {
				t.gettok();
				label.add(t.matchstring());
			} else {
				// Unlabelled points are numbered from one by position, so an unlabelled third
				// point becomes "Pt 3".
				label.add("Pt " + (numberOfRegistrationPoints + 1));
			}
			numberOfRegistrationPoints++;
			if (t.looktok(13)) {
				t.gettok();
			} else {
				break;
			}
		}

		// create a coord sys
		CoordSys rasterCoordSys = CoordSysFactory.getDefaultCoordSysFactory()
				.getCoordSysFromMapBasic("CoordSys " + t.readLine());
		t.gettok();
		if (t.looktok("units")) {
			t.gettok();
			String sUnit = t.matchstring();
			if (sUnit.equalsIgnoreCase("degree") && CoordSysUtilities.isProjected(rasterCoordSys)) {
				GeographicCoordSys csys = (GeographicCoordSys) rasterCoordSys;
				csys = new GeographicCoordSys(null, null, csys.getAffineTransform(),
						csys.getGeodeticDatumOperation(), csys.getAngularUnit(), null);

				CoordTransform xform = csys.createCoordTransform(rasterCoordSys);
				for (DirectPosition pt : mapRegistrationPoints) {
					xform.transform(pt, pt);
				}
			}
		}

		String filenamelc = rasterFile.toLowerCase();
		// Grid status comes from the file name ending in grc or grd, or from rasterstyle 6 below
		// with value 1; nothing sets it back to false.
		if (filenamelc.endsWith("grc") || filenamelc.endsWith("grd")) {
			isGrid = true;
		}

		// Defaults before any rasterstyle lines: transparency off, with black as the transparent
		// color.
		IRasterStyle rasterStyle = new RasterStyle();
		rasterStyle.setTransparentColorEnabled(false);
		rasterStyle.setTransparentColor(Color.BLACK);

		// Each rasterstyle line carries a type code and an integer value. Codes 5 and 9 are read
		// and ignored, and an unlisted code throws UnsupportedOperationException.
		while (t.looktok("rasterstyle")) {
			t.gettok();
			int type = (int) t.matchnum();
			int value = (int) t.matchnum();

			Color c;

			switch (type) {
			case 1: // brightness
				rasterStyle.setBrightness(value);
				break;
			case 2: // contrast
				rasterStyle.setContrast(value);
				break;
			case 3: // greyscale
				rasterStyle.setRenderGrayscale(value == 1);
				break;
			case 4:
				rasterStyle.setTransparentColorEnabled(value == 1);
				break;
			case 5:
			case 9:
				// ignored
				break;
			case 6: // isgrid
				if (value == 1) {
					isGrid = true;
				}
				break;
			case 7: // transparent color

				// The integer is read as RGB, then red and blue are swapped: 0x0000FF gives
				// Color(0,0,255), stored as Color(255,0,0).
				c = new Color(value);
				c = new Color(c.getBlue(), c.getGreen(), c.getRed());
				rasterStyle.setTransparentColor(c);
				break;
			case 8: // opacity
				// Scales a 0 to 255 value to a fraction: 255 gives 1.0 and 128 about 0.502.
				rasterStyle.setOpacity(value / 255.0);
				break;
			default:
				throw new UnsupportedOperationException();
			}
		}

		return new RasterInfo(rasterFile, rasterCoordSys,
				new RasterRegistrationInfo(mapRegistrationPoints, rasterRegistrationPoints), rasterStyle, isGrid);

	}

	/**
	 * Pairs the parsed column definitions with their index assignments so parseColumns can return
	 * both.
	 */
	private static class ColumnInfo {
		private final IAttributeDefinition m_columnInfos[];
		private final IndexInfo m_indexInfo;

		/**
		 * A null argument is replaced with an empty array or a new IndexInfo, so the getters never
		 * return null.
		 */
		public ColumnInfo(IAttributeDefinition[] columnInfos, IndexInfo indexInfo) {
			m_columnInfos = (columnInfos == null) ? new IAttributeDefinition[0] : columnInfos;
			m_indexInfo = (indexInfo == null) ? new IndexInfo() : indexInfo;
		}

		public IAttributeDefinition[] getColumnInfos() {
			return m_columnInfos;
		}

		public IndexInfo getIndexInfo() {
			return m_indexInfo;
		}

	}
}
