/*
 * Looks up the intermediate address records for an id in a JDBC table. open connects through the
 * subclass's getConnection and prepares one parameterized select on the named table.
 * getIntermediateRecords reruns that select for each id and turns each row into a
 * TAIntermediateRecord with house number, sequence number and side. The numericOnly property picks
 * which address column fills the house number. getIntermediateRecords relies on the prepared
 * statement, so open must succeed first, and close then releases the statement and the connection.
 */
package com.zalberio.mapmarker.common.dp.jdbc;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.TAIntermediateRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler for getting additional intermediate data from a JDBC database.
 */

public abstract class JDBCIntermediateDataHandler implements
		IIntermediateDataHandler {

	public static Logger logger = LoggerFactory
			.getLogger(JDBCIntermediateDataHandler.class);

	public static final String KEY_CONNECTION_URL = "intermediate_connectionURL";
	public static final String KEY_USER_NAME = "intermediate_user";
	public static final String KEY_PASSWORD = "intermediate_password";
	public static final String KEY_TABLE_NAME = "intermediate_tableName";
	public static final String KEY_NUMERIC_ONLY = "intermediate_numericOnly";

	/**
	 * The SOL column holds 1 for the left side, and any other value is read as not left.
	 */
	private static final int SOL_LEFT = 1;

	private static final String COLUMN_SEGMENT_SIDE = "SOL";

	private static final String COLUMN_SEQUENCE_NUMBER = "SEQNR";

	private static final String COLUMN_ADDRESS_NUMBER_WITH_ALPHA = "F_ADD";

	private static final String COLUMN_ADDRESS_NUMBER = "ADD";

	// ADD is quoted in the statement because it is an SQL keyword
	public String SELECT_STATEMENT_START = "SELECT " + COLUMN_ADDRESS_NUMBER_WITH_ALPHA + ", \"" + COLUMN_ADDRESS_NUMBER +"\", "
			+ COLUMN_SEQUENCE_NUMBER + ", " + COLUMN_SEGMENT_SIDE + " FROM ";

	/**
	 * For table T, start, name and end together give SELECT F_ADD, "ADD", SEQNR, SOL FROM T WHERE
	 * ID=?, and the single ? is bound to each id looked up.
	 */
	public String SELECT_STATEMENT_END = " WHERE ID=?";

	private final Properties m_properties;
	private Connection m_conn;
	private PreparedStatement m_selectStatement;

	private final boolean m_bUseNumericOnly;

	public JDBCIntermediateDataHandler(Properties properties) {
		m_properties = properties;

		// Only a case-insensitive TRUE turns this on. A missing property means the alpha column
		// F_ADD is used.
		m_bUseNumericOnly = "TRUE".equalsIgnoreCase(m_properties
				.getProperty(KEY_NUMERIC_ONLY));
		if (m_bUseNumericOnly)
			logger
					.error("WARNING: Using the non-alpha address column for intermediate data.");
	}

	/**
	 * Open the handler. The string array must contain data in the order
	 * <connectionURL, user, password, tableName>
	 */

	public void open(String[] args) throws DataSourceException {
		// The table name goes into the statement text itself, so it must be present before a
		// connection is made.
		if (StringUtils.isEmpty(args[3])) {
			throw new DataSourceException(DataSourceException.SETUP, "No intermediate table given given");

		}

		try {
			m_conn = getConnection(args[0], args[1], args[2]);
			m_selectStatement = createSelectStatement(args[3]);
		} catch (SQLException SQLEx) {
			throw new DataSourceException(DataSourceException.SETUP, SQLEx);
		}
	}

	/**
	 * Open the handler.
	 */
	public void open() throws DataSourceException {
		// Builds the arguments from the intermediate_* properties. A missing table property makes
		// open(String[]) throw SETUP.
		String[] args = new String[4];
		args[0] = m_properties.getProperty(KEY_CONNECTION_URL);
		args[1] = m_properties.getProperty(KEY_USER_NAME);
		args[2] = m_properties.getProperty(KEY_PASSWORD);
		args[3] = m_properties.getProperty(KEY_TABLE_NAME);
		open(args);
	}

	/**
	*	Close down the handler.
	*/

	public void close() throws DataSourceException {
		// Stays false if closing the statement threw, so a later connection-close failure does not
		// replace that exception.
		boolean bNoPreviousException = false;
		try {
			try {
				if (m_selectStatement != null)
					m_selectStatement.close();
			} catch (SQLException SQLEx) {
				throw new DataSourceException(DataSourceException.CLOSE, SQLEx);
			}
			bNoPreviousException = true;
		} finally {
			// Cleared even when closing fails, so a repeated close does nothing.
			m_selectStatement = null;
			if (m_conn != null) {
				try {
					m_conn.close();
				} catch (SQLException SQLEx) {
					// only report this failure if it does not hide an earlier one
					if (bNoPreviousException)
						throw new DataSourceException(DataSourceException.CLOSE, SQLEx);
				} finally {
					m_conn = null;
				}
			}
		}
	}

	/**
	 * Returns all the intermediate records for the given id.
	 */

	public List getIntermediateRecords(String id) {
		ResultSet rs = null;
		try {
			// If open has not succeeded, m_selectStatement is null and this throws
			// NullPointerException.
			m_selectStatement.setString(1, id);
			rs = m_selectStatement.executeQuery();

			List<TAIntermediateRecord> records = new ArrayList<TAIntermediateRecord>();

			while (rs.next()) {
				TAIntermediateRecord record = new TAIntermediateRecord();
				if (m_bUseNumericOnly) {
					record.setHnr(rs.getString(COLUMN_ADDRESS_NUMBER));
				} else {
					record.setHnr(rs.getString(COLUMN_ADDRESS_NUMBER_WITH_ALPHA));
				}
				record.setSeqNum(rs.getShort(COLUMN_SEQUENCE_NUMBER));
				// Any SOL value other than 1, including SQL NULL read as 0, marks the record as
				// not left.
				record.setIsLeft(rs.getInt(COLUMN_SEGMENT_SIDE) == SOL_LEFT);
				records.add(record);
			}
			
			return records;
		} catch (SQLException SQLEx) {
			// Failures surface unchecked, wrapped around a DataSourceException with code -1,
			// because the method declares no checked exceptions.
			throw new RuntimeException(new DataSourceException(-1, SQLEx));
		} finally {
			// The result set is closed after every lookup. A failure to close also becomes a
			// RuntimeException, which replaces any exception already being thrown.
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException SQLEx) {
					throw new RuntimeException(new DataSourceException(-1,
							SQLEx));
				}
		}

	}

	protected abstract Connection getConnection(String connectionURL,
			String user, String password) throws SQLException,
			DataSourceException;

	private PreparedStatement createSelectStatement(String tableName)
			throws SQLException {
		PreparedStatement statement = m_conn.prepareStatement(
				getSelectStatementStart() + tableName + getSelectStatementEnd(),
				ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		// Each id is expected to match a small number of rows, so 100 rows per fetch is the driver
		// hint.
		statement.setFetchSize(100);

		return statement;

	}

	/**
	 * Subclasses can override the start and end hooks to change the query. Both are read only
	 * once, when open prepares the statement.
	 */
	protected String getSelectStatementStart() {
		return SELECT_STATEMENT_START;
	}

	protected String getSelectStatementEnd() {
		return SELECT_STATEMENT_END;
	}

}
