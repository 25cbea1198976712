/*
 * Inserts rows into one database table through JDBC. The constructor reverses the given properties
 * into a map from lower-case column name to data key. It then runs a one-row select on the table
 * to read its column metadata and prepares an insert with one placeholder per column. Each
 * writeData call binds every column from the data map, converting the value by column type, and
 * runs the insert. close releases the statement and must come last.
 */
package com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc;

import com.zalberio.mapmarker.cgge.dp.builder.reader.IRawDataDestination;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *		A Data Destination backed by a JDBC connection.
 *		Each Column of a row must be given a data value that matches its column type.
 */
public class JdbcRawDataDestination <T> implements IRawDataDestination <T>
{
	static final Logger	logger = LoggerFactory.getLogger (JdbcRawDataDestination.class);

	private ResultSetMetaData	rsmd;
	private PreparedStatement	ps;

	private Map<String,String> fieldInfo = new HashMap<String,String>();
	private Map<String,Integer> fieldType = new HashMap<String,Integer>();


	/**
	 *  
	 *  @param properties map of data key = db column name
	 */
	public JdbcRawDataDestination (Properties properties, Connection conn, String tableName) throws SQLException
	{
		// fieldInfo: lower-case column name -> data key
		for (Map.Entry<Object,Object> entry :  properties.entrySet ()) {
			// If two data keys name the same column, only one of them survives in the map.
			fieldInfo.put (((String)entry.getValue ()).toLowerCase (), (String)entry.getKey ());
		} 

		String sql = "select * from " + tableName;
		// This query is run only to read column metadata, so one row is enough; Oracle limits rows
		// with rownum, and other databases use limit.
		if ("Oracle".equalsIgnoreCase ( conn.getMetaData ().getDatabaseProductName () )) {
			sql += " where rownum < 2";
		} else {
			sql += " limit 1";
		}
		
		StringBuilder sb = new StringBuilder ();
		Statement stmt = null;
		try {
			stmt = conn.createStatement ();
			ResultSet rs = null;
			try {
				rs = stmt.executeQuery (sql);
				rsmd = rs.getMetaData ();
				sb.append ("insert into " + tableName + " (");
				for (int i = 1; i <= rsmd.getColumnCount (); i++) {
					fieldType.put (rsmd.getColumnName (i), rsmd.getColumnType (i));
					sb.append (rsmd.getColumnName (i));
					sb.append (",");
				}
				// Drops the trailing comma; for columns a and b the final text is "insert into t
				// (a,b) values (?,?)".
				sb.setLength (sb.length() - 1);
				sb.append (") values (");
				for (int i = 1; i <= rsmd.getColumnCount (); i++) {
					sb.append ("?,");
				}
				sb.setLength (sb.length() - 1);
				sb.append (")");
				logger.debug (sb.toString ());
			
				// The prepared statement and the metadata are kept in fields so every writeData
				// call reuses them.
				ps = conn.prepareStatement (sb.toString ());

			} finally {
				if (rs != null) {
					rs.close ();
				}
			}
		} finally {
			if (stmt != null) {
				stmt.close ();
			}
		}
	}

	@Override
	public void writeHeader (String[] colNames)
	{
		// Nothing to write
	}

	@Override
	public void writeData (Map<String,T> data)
	{
		try {

			// Clears the previous row's bindings so that no value carries over into this row.
			ps.clearParameters ();

			for (int i = 1; i <= rsmd.getColumnCount (); i++) {
				String key = rsmd.getColumnName (i).toLowerCase ();
				// A column with no mapping, or whose data key is absent from the row, is bound to
				// SQL NULL in the else branch.
				if (fieldInfo.containsKey (key) && data.containsKey (fieldInfo.get (key))) {
					Object value = data.get (fieldInfo.get (key));
					if (value == null) {
						ps.setNull (i, rsmd.getColumnType (i)); 
					} else {
						switch (rsmd.getColumnType (i)) {
							case Types.NCHAR:
							case Types.NVARCHAR:
							case Types.CHAR:
							case	Types.VARCHAR:
								// A value longer than the column precision is only printed to
								// standard output and is still bound; for a VARCHAR(5) column,
								// "abcdef" is printed.
								if (rsmd.getPrecision (i) < String.valueOf (value).length ()) {
									System.out.printf ("%s: '%s'\n", fieldInfo.get (key), String.valueOf (value));
								}
								ps.setString (i, String.valueOf (value));
							break;

							case Types.NUMERIC:
								// The numeric cases expect the value to be a String; a non-numeric
								// string throws NumberFormatException, which is caught below so
								// that the row is logged and skipped.
								ps.setBigDecimal (i, new BigDecimal ((String)value));
							break;

							case Types.INTEGER:
								// The text is parsed as a double and then truncated, so "12.7"
								// binds 12.
								ps.setInt (i, Double.valueOf ((String)value).intValue ());
							break;

							case Types.DOUBLE:
								ps.setDouble (i, Double.parseDouble ((String)value));
							break;

							// For any other column type no value is bound; only the type code is
							// logged.
							default:
								logger.debug ("type: " + rsmd.getColumnType (i));
							break;
						}
					}
				} else {
					ps.setNull (i, rsmd.getColumnType (i));
				}
			}
			ps.execute ();

		} catch (SQLException | NumberFormatException e) {
			// Failures are logged and not rethrown, so the caller goes on to the next row.
			logger.error ("Row insert failed: " + e.getMessage (), e);
		}
	}

	@Override
	public void close ()
	{
		// ps is set to null even when close fails, so a second close does nothing.
		if (ps != null) { try {ps.close ();} 
			catch (SQLException e) {logger.debug (e.getMessage ());}
			finally {ps = null;}
		}
	}
}
