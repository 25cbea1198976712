package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is an implementation for the interface IIntermediateDataFileFormatHandler. This handler typically is used to obtain the intermediate
 * tables using the respective segment ids. This class uses DBF tables for obtaining the intermediate house numbers. This class requires the path
 * to the intermediate dbf table while constructing the instance. 
 * 
 * In general the intermediate dbf file should have columns which contains the following data (for an intermediates)
 * 
 * ID	   -	ID column containing segment_id
 * F_ADD   - 	Containing the alpha intermediate house number
 * ADD	   -	Containing the none alpha(numeric only part) house number for the intermediate
 * SEQNR   -	containing sequence number for the intermediate house number
 * SOL	   -	containing flag indicating which side the intermediate is on. (If its left value is one or else zero). 
 */
public class TAIntermediateFileHandler implements IIntermediateDataFileFormatHandler {
	
	/**
	 * In the SOL column, a value of 1 marks the left side and any other value marks the right.
	 */
	public static final int LEFT_SIDE = 1;
	private static final String CONNECTIONDRIVER = "com.hxtt.sql.dbf.DBFDriver";
	private static final String DBF_URL = "jdbC:dbf:/";
	private static final String USERID =  "";
	private static final String PASSWORD = "";
	private static final String COLUMN_SEGMENT_ID = "ID";
	private static final String COLUMN_SEGMENT_SIDE = "SOL";
	private static final String COLUMN_SEQUENCE_NUMBER = "SEQNR";
	private static final String COLUMN_ADDRESS_NUMBER_WITH_ALPHA = "F_ADD"; 
	private static final String COLUMN_ADDRESS_NUMBER_WITHOUT_ALPHA = "ADD";
	
	private final boolean m_bUseAlphaColumn;
	
	private Connection   m_Connection;
	private PreparedStatement m_PreStmts; 
	private boolean m_FileExist = true;
	private static DataCreationLogger m_DataLogger = DataCreationLogger.getLogger();
	
	/**
	 * Constructor which takes the path to the intermediates dbf file
	 * 
	 * @param path The name of the dbf file
	 * @throws FileNotFoundException
	 * @throws DataSourceException
	 */
	public  TAIntermediateFileHandler(String path) throws FileNotFoundException, DataSourceException{
		// Uses the F_ADD column, which holds house numbers that include the alpha part.
		this(path, true); //use the with alpha address column
	}
	
	/**
	 * Protected constructor for specifying column names for the intermediate data. The alternative options are the alpha
	 * address column or the address column without the alpha portion. Subclasses are provided for explicit control of
	 * these
	 * 
	 * @param path
	 * @param bUseAlphaColumn This allows you to control which address column to use, the alpha or the non alpha column
	 * @throws FileNotFoundException
	 * @throws DataSourceException
	 */
	protected TAIntermediateFileHandler(String path, boolean bUseAlphaColumn) throws FileNotFoundException, DataSourceException {
		m_bUseAlphaColumn = bUseAlphaColumn;
		// The driver must connect first, because both index creation and statement preparation use
		// m_Connection.
		setUpFileConfiguration(path);
		if (!m_bUseAlphaColumn) {
			DataCreationLogger.getLogger().logInternalError("WARNING: Using the non-alpha address column for intermediate data.");
		}
	}
	
	private String getAddressNumberColumn() {
		if (m_bUseAlphaColumn){
			return COLUMN_ADDRESS_NUMBER_WITH_ALPHA;
		} else {
			return COLUMN_ADDRESS_NUMBER_WITHOUT_ALPHA; 
		}
	}
	
	/*
	 *This method makes internal calls to set up the connection to the dbf driver, to create the indexes on the table,
	 * to create the prepared statements
	 *
	 */
	private void setUpFileConfiguration(String path) throws FileNotFoundException, DataSourceException{
		File relativeFilePath = new File(path);
		File absoulteFile = relativeFilePath.getAbsoluteFile();
		// The connection URL names the directory and the SQL names the file, so the path is split
		// into its parent and file name.
		prepareDBFDriver(absoulteFile.getParent());
		createIndexesonFile(absoulteFile.getParent(), absoulteFile.getName());
		prepareQueryStatements(absoulteFile.getName());
		absoulteFile = null;
	}
	/*
	 * This method creates an index on the column ID on the dbf table. This method creates an index file which gets placed in the directory where the dbf
	 * file exists. The generated index file name contains the name of the dbf file without the file extension followed by the underscore separated
	 * by the the ID which is mentioned above. For example, if the file name is abc.dbf then the generated index file will be 
	 * abc_ID.IDX.  
	 */
	private void createIndexesonFile(String path, String table){
		// The index is deleted and rebuilt on every construction, and a failure is only logged, so
		// lookups still run without the index.
		table = removeExtension(table);
		String indexName = table+"_"+COLUMN_SEGMENT_ID;
		try {
			// The backslash separator assumes Windows paths.
			File indexFile = new File(path+"\\"+indexName+".IDX"); 
			if (indexFile.exists()){
				indexFile.delete(); //delete the idx file if it already exits , so that the index will be created once again.
			}
			Statement stmt = m_Connection.createStatement();
			stmt.executeUpdate("Create INDEX "+ indexName +" on \""+ table +"\"("+ COLUMN_SEGMENT_ID +")");
		}catch(SQLException e){
			m_DataLogger.logError("Sql exception caused" + e.getMessage());
		}
	}
	
	/*
	 * This function removes the file extension from the given filename.
	 * @param filename
	 * @return filename The string upto the dot excluding the file extension is returned
	 */
	private String removeExtension(String filename){
		int idx = filename.lastIndexOf('.');
		// idx > 0 keeps a leading-dot name such as ".dbf" whole.
		if (idx > 0){
			return filename.substring(0,idx);
		}
		return filename;
	}
	
	/*
	 * This method creates a prepared statement for query based on the certain columns of the dbf table. The prepared statement query
	 * would be like this mentioned below,
	 * Select "F_ADD" (or "ADD"), "SEQNR", "SOL" from "tableName" where ID=? 
	 */
	private void prepareQueryStatements(String tableName) throws DataSourceException{ 
		String query = "Select \""+ getAddressNumberColumn() +"\",\""+ COLUMN_SEQUENCE_NUMBER +"\",\""+ COLUMN_SEGMENT_SIDE +"\" from \""+ tableName +"\" where "+ COLUMN_SEGMENT_ID + "=?";
		try {
			// Made forward-only and read-only, so results are read once in order with rs.next().
			m_PreStmts =  m_Connection.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			m_Connection.setReadOnly(true);
		} catch(SQLException e){
			m_DataLogger.logStatus("Prepeared query is " + query.toString());
			m_DataLogger.logStatus("\n ");
			m_DataLogger.logError("Sql exception caused" + e.getMessage());
			throw new DataSourceException(e.getMessage());
		}
	}
	
	/*
	 * This method gets connection information to the DBF file using the DBF JDBC driver.
	 */
	private void prepareDBFDriver(String path){
		try{
			Class.forName(CONNECTIONDRIVER);
			// If the driver class or connection fails, the error is only logged and m_Connection
			// stays null, so the next step fails with a NullPointerException.
			m_Connection = DriverManager.getConnection(DBF_URL+ path,USERID,PASSWORD);
		}catch (ClassNotFoundException e){
			m_DataLogger.logError("No suitable driver found " + e.getMessage());
		}catch (SQLException e){
			m_DataLogger.logError("Sql exception caused" + e.getMessage());
		}
	}
	
	
	/* This method receives the segment id as the input and returns all the intermediate house numbers on its success.
     * 
     * @param   id  the TA-id of this segment
     * @return  a list of IIntermediateDataRecord, or null if there are none or the query fails
     */
	public List getIntermediateRecords(String id) {
		try{ 
			TAIntermediateRecord rec;
			m_PreStmts.setLong(1, Long.parseLong(id));
			ResultSet rs = m_PreStmts.executeQuery();
			// isBeforeFirst is false for an empty result set, so no rows returns null rather than
			// an empty list.
			if(!rs.isBeforeFirst()){
				return null;
			} 
			rs.next();
			if (rs.isAfterLast()){
				return null;
			}
			ArrayList recs = new ArrayList();
			do {
				rec = new TAIntermediateRecord();
				rec.setHnr(rs.getString(getAddressNumberColumn()));
				rec.setSeqNum(rs.getShort(COLUMN_SEQUENCE_NUMBER));
				rec.setIsLeft(rs.getInt(COLUMN_SEGMENT_SIDE) == LEFT_SIDE);
				recs.add(rec);
			}while(rs.next());
			// The result set is closed only on success, not when a SQLException occurs.
			rs.close();
			return recs;
		} catch(SQLException sqle){
			m_DataLogger.logError("Sql exception caused" + sqle.getMessage());
		}
		return null;
	}
	
	/*
	 * Always reports the intermediate file as existing.
	 */
	public boolean doesIntermediateFileExists() {
		return m_FileExist;
	}
	
	/*
	 * Closes all the connections.
	 */
	public void closeConnections(){
		try{
			m_PreStmts.close();
		}catch(SQLException e){
			m_DataLogger.logError("Sql exception caused" + e.getMessage());
		}
		try{
			m_Connection.close();
		} catch (Exception e){
			m_DataLogger.logError("Sql exception caused" + e.getMessage());
		}
		
	}
	
	/**
     * Inner class to filter files by the given name suffix, ignoring case
     */
	class DBFFileFilter implements FilenameFilter {
		private String filename = "";
		public DBFFileFilter(String name){
			filename  = name == null ? "" : name.toUpperCase();
		}
		public boolean accept(File dir , String name){
			return name.toUpperCase().endsWith(filename);
		}
	}
	
}
