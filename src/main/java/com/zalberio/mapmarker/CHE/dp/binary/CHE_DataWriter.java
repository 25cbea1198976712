package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.IDataProvider;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataWriter;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoItem;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexValue;
import com.zalberio.mapmarker.utils.RandomAccessNIOOutputStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Writes the PostInfo and GeoInfo data and index files from the
 * records supplied by an IDataProvider.  GeoInfo records are also
 * indexed under their alternate area names.
 */
public class CHE_DataWriter extends MMJDataWriter {	
  
	/** The provider of input data, passed in on creation. */
	private IDataProvider m_provider;
	
	/** The PostInfo data output file */
	private RandomAccessNIOOutputStream m_postInfoDataFile;
	/** The PostInfo index output file */
	private RandomAccessNIOOutputStream m_postInfoIndexFile;
	/** The output file for GeoInfo data */
	private RandomAccessNIOOutputStream m_geoInfoDataFile;
	/** The output file for GeoInfo index */
	private RandomAccessNIOOutputStream m_geoInfoIndexFile;

	/**
	 * Construct a new instance to pull data from the given provider.
	 * @param provider The data provider
	 */
	public CHE_DataWriter( IDataProvider provider ) {
	  super(provider);
	  this.m_provider = provider;
	}
	
	
	
  /**
   * @see IDataWriter#processPostInfo(String)
   */
  @Override
  public void processPostInfo( String postInfoFileBaseName ) throws DataCreationException {
    this.m_provider.preProcessPostInfoDataSet();
    MapMarkerIndexKey key = null;
    // PostInfo files are created only when the first item arrives, so an empty data set produces
    // no files and the close step below is skipped by the null checks.
    boolean bFirst = true;
    MMJPostInfoItem item = this.m_provider.getNextPostInfoItem();
    while( item != null ) {
      if( bFirst ) {
        bFirst = false;
        this.createPostInfoIndexFile(postInfoFileBaseName);
        this.createPostInfoDataFile( postInfoFileBaseName, this.m_provider.getPostInfoMetadata() );
        try {
          // The offset is taken before the record is written, so it marks where this key's first
          // record begins.
          this.writePostInfoIndexEntry(item.getKey(), this.m_postInfoDataFile.getFilePointer());
        } catch (IOException e) {
          throw new DataCreationException( DataCreationException.POSTINFO_DATA_FILE, e );
        }
        key = item.getKey();
      } else {
        // Items arrive grouped by key; only a change of key emits an index entry, so consecutive
        // records with one key share a single entry. A key that reappears after another gets a
        // second entry.
        if( !key.equals(item.getKey()) ) {
          // a new key starts here: index it at the current data offset
          try {
            this.writePostInfoIndexEntry(item.getKey(), this.m_postInfoDataFile.getFilePointer());
          } catch (IOException e) {
            throw new DataCreationException( DataCreationException.POSTINFO_DATA_FILE, e );
          }
          key = item.getKey();
        }
      } 
      // now write out the data for associated key
      /** The actual instance of the data item. */
      IDataFileDataItem record =  item.getItem();
      // An item without a record may still create an index entry, which then points at the offset
      // of the next record written.
      if ( record != null ) {
  try {
    // The same metadata instance that wrote the header describes every record layout.
    record.write( this.m_postInfoDataFile, this.m_provider.getPostInfoMetadata() );
  } catch (IOException e) {
    throw new DataCreationException( DataCreationException.POSTINFO_DATA_FILE, e );
  } catch (MMJEDataCorruptedException e) {
    throw new DataCreationException( DataCreationException.POSTINFO_DATA_FILE, e );
  } 
      }
      item = this.m_provider.getNextPostInfoItem();
    }
    
    // The index is closed before the data file; a failure closing the index leaves the data file
    // open.
    try {
      if ( m_postInfoIndexFile != null ) m_postInfoIndexFile.close();
      if ( m_postInfoDataFile != null ) m_postInfoDataFile.close();
    } catch (IOException e) {
      DataCreationLogger.getLogger().logError( "Error closing data files." );
      DataCreationLogger.getLogger().logInternalError( e.getMessage() );
      DataCreationLogger.getLogger().logStackTrace( e );
      throw new DataCreationException( DataCreationException.POSTINFO_DATA_FILE, e );
    }
  }
    
  /**
   * Create the index file for PostInfo
   * @throws DataCreationException If anything goes wrong creating the file.
   */
  private void createPostInfoIndexFile( String postInfoFileBaseName ) throws DataCreationException {
    try {
      m_postInfoIndexFile = new RandomAccessNIOOutputStream(new File( StringUtilities.appendToPath(
          m_provider.getPostInfoFilePath(), postInfoFileBaseName, ".tdx" ) ) );
    } catch ( IOException e ) {
      throw new DataCreationException( DataCreationException.POSTINFO_INDEX_FILE, e );
    }
  }

  /**
   * Create and initialize the data file for PostInfo.  The header
   * is written out and initialized.
   * @param metaData Metadata about the data elements in the file
   * @throws DataCreationException If anything goes wrong during the creation process.
   */
  private void createPostInfoDataFile(String postInfoFileBaseName, MMJComplexDataFileMetadata metaData)  throws DataCreationException {
    try {
      m_postInfoDataFile = new RandomAccessNIOOutputStream(new File( StringUtilities.appendToPath(
          m_provider.getPostInfoFilePath(), postInfoFileBaseName, ".jdr" ) ) );
      // The metadata header is written first, so the first record's offset equals the header
      // length rather than zero.
      metaData.write( this.m_postInfoDataFile );
    } catch ( IOException e ) {
      throw new DataCreationException( DataCreationException.POSTINFO_DATA_FILE, e );
    }
  }

  /**
   * Write a key/value (i.e., index entry) out onto the post info index file.
   * @param key The key
   * @param offset The offset into the data file of the value.
   * @throws DataCreationException If anything goes wrong writing out the
   * index (= key and value)
   */
  private void writePostInfoIndexEntry(MapMarkerIndexKey key, long offset) throws DataCreationException {
    // PostInfo entries use PostInfoIndexValue, while GeoInfo uses MapMarkerIndexSingleValue.
    PostInfoIndexValue value = new PostInfoIndexValue(offset);
    try {
      key.write(this.m_postInfoIndexFile);
      value.write(m_postInfoIndexFile);
    } catch (IOException e) {
      throw new DataCreationException( DataCreationException.POSTINFO_INDEX_FILE, e );
    }
  }
  
  /**
   * @see IDataWriter#processGeoInfo(String)
   */
  @Override
  public void processGeoInfo( String geoInfoFileBaseName ) throws DataCreationException {
    this.m_provider.preProcessGeoInfoDataSet();
    
    MMJGeoInfoItem item = this.m_provider.getNextGeoInfoItem();
    
    // Create the output files and prepare to write.
    this.createGeoInfoIndexFile(geoInfoFileBaseName);
    this.createGeoInfoDataFile( geoInfoFileBaseName, this.m_provider.getGeoInfoMetadata() );
    
    while( item != null ) {
      try {
    // The index entry is written before the record so the captured file pointer is the start of
    // that record's data.
    this.writeGeoInfoIndexEntries( item, this.m_geoInfoDataFile.getFilePointer() );
      } catch (IOException e1) {
  throw new DataCreationException( DataCreationException.GEOINFO_DATA_FILE, e1 );
      }
      IDataFileDataItem record =  item.getItem();
      if (record != null) {
  try {
    record.write( this.m_geoInfoDataFile, this.m_provider.getGeoInfoMetadata() );
  } catch (IOException e) {
    throw new DataCreationException( DataCreationException.GEOINFO_DATA_FILE, e );
  } catch (MMJEDataCorruptedException e) {
    throw new DataCreationException( DataCreationException.GEOINFO_DATA_FILE, e );
  } 
      }
      item = this.m_provider.getNextGeoInfoItem();
    }
    
    // Unlike the PostInfo path, both files always exist here, so no null checks are needed.
    try {
      this.m_geoInfoIndexFile.close();
      this.m_geoInfoDataFile.close();
    } catch (IOException e) {
      DataCreationLogger.getLogger().logError( "Error closing data files." );
      DataCreationLogger.getLogger().logInternalError( e.getMessage() );
      DataCreationLogger.getLogger().logStackTrace( e );
      throw new DataCreationException( DataCreationException.GEOINFO_DATA_FILE, e );
    }
  }

  /**
   * Create the index file for GeoInfo
   * @throws DataCreationException If anything goes wrong creating the file.
   */
  private void createGeoInfoIndexFile(String geoInfoFileBaseName) throws DataCreationException {
    try {
      m_geoInfoIndexFile = new RandomAccessNIOOutputStream(new File( StringUtilities.appendToPath(
          m_provider.getGeoInfoFilePath(), geoInfoFileBaseName, ".tdx" ) ) );
    } catch ( IOException e ) {
      throw new DataCreationException( DataCreationException.GEOINFO_INDEX_FILE, e );
    }
  }

  /**
   * Create and initialize the data file for GeoInfo.  The header
   * is written out and initialized.
   * @param metaData Metadata about the data elements in the file
   * @throws DataCreationException If anything goes wrong during the creation process.
   */
  private void createGeoInfoDataFile(String geoInfoFileBaseName, MMJComplexDataFileMetadata metaData)  throws DataCreationException {
    try {
      m_geoInfoDataFile = new RandomAccessNIOOutputStream(new File( StringUtilities.appendToPath(
          m_provider.getGeoInfoFilePath(), geoInfoFileBaseName, ".jdr" ) ));
      metaData.write( this.m_geoInfoDataFile );
    } catch ( IOException e ) {
      throw new DataCreationException( DataCreationException.GEOINFO_DATA_FILE, e );
    }
  }

  /**
   * Write a key/value (i.e., index entry) out onto the geo info index file.
   * @param key The key
   * @param offset The offset into the data file of the value.
   * @throws DataCreationException If anything goes wrong writing out the
   * index (= key and value)
   */
  private void writeGeoInfoIndexEntry(MapMarkerIndexKey key, long offset) throws DataCreationException {
    // This single-key writer is not called by processGeoInfo, which writes through
    // writeGeoInfoIndexEntries.
    MapMarkerIndexSingleValue value = new MapMarkerIndexSingleValue(offset);
    try {
      key.write(this.m_geoInfoIndexFile);
      value.write(m_geoInfoIndexFile);
    } catch (IOException e) {
      throw new DataCreationException( DataCreationException.GEOINFO_INDEX_FILE, e );
    }
  }
  
  /**
   * Writes index entries for all alternate keys found in the
   * data item plus the base key associated with the data item.
   * 
   * @param item the data item
   * @param offset the file location of the data item
   * @throws DataCreationException 
   */
  private void writeGeoInfoIndexEntries(MMJGeoInfoItem item, long offset) throws DataCreationException {
    // Every key of one record shares this single value, so all of them point at the same data
    // offset.
    MapMarkerIndexSingleValue value = new MapMarkerIndexSingleValue(offset);
    Set<MapMarkerIndexKey> keys = getAllGeoInfoKeys(item);

    // The order of entries follows HashSet iteration, not insertion; the index file carries these
    // keys unsorted per record.
    Iterator<MapMarkerIndexKey> i = keys.iterator();
    while(i.hasNext()) {
      MapMarkerIndexKey key = i.next();
      try {
        key.write(this.m_geoInfoIndexFile);
        value.write(m_geoInfoIndexFile);
      } catch (IOException e) {
        throw new DataCreationException( DataCreationException.GEOINFO_INDEX_FILE, e );
      }      
    }
  }

  /**
   * Get all the keys needed for this geoinfo record.  Return them as
   * a Collection.
   * @param item An instance of data from the data provider.
   * @return All the keys for the geo info item.
   */
  private Set<MapMarkerIndexKey> getAllGeoInfoKeys(MMJGeoInfoItem item) {
    // A HashSet drops duplicates, so an alternate key equal to the base key or to another
    // alternate is indexed once for this record.
    HashSet<MapMarkerIndexKey> keys = new HashSet<MapMarkerIndexKey>();
    MapMarkerIndexKey key;
    
    // add the base key associated with this item
    key = item.getKey();
    keys.add(key);
    
    // The cast assumes every GeoInfo item carries a GeoInfoDataItem; an item without a record is
    // indexed under its base key only.
    GeoInfoDataItem record = item.getItem();
    if (record == null) {
      return keys;
    }

    String[] altValues;
    try {
      // Field 7 takes precedence; field 6 is read only when field 7 is absent, so alternate names
      // are never taken from both.
      if (record.hasString(7)) {
  String str = record.getString(7);
  // Slash-separated list: "A / B" yields "A" and "B"; empty tokens are skipped by StringTokenizer,
  // so "A//B" gives two names and "" gives none.
  altValues = splitAltAreaNames(str);
  keys.addAll(makeGeoInfoKeys(record, altValues));
      } else {
  if (record.hasString(6)) {
    String str = record.getString(6);
    altValues = splitAltAreaNames(str);
    keys.addAll(makeGeoInfoKeys(record, altValues));
  }
      }
    } catch(MMJETypeArraySizeExceededException e) {
      // just in case something is wrong with this data item.
    }
    
    return keys;
  }

  /**
   * Split the string into an array of individual alternate area names.
   * @param areanames
   * @return the string array
   */
  protected String[] splitAltAreaNames(String areanames) {
    List<String> split = new ArrayList<String>();
    // Surrounding whitespace is trimmed from each name, but a token made only of spaces remains as
    // an empty string and still forms a key equal to the bare prefix.
    StringTokenizer st = new StringTokenizer(areanames,"/");
    while(st.hasMoreTokens()){
      split.add(st.nextToken().trim());
    }
    String[] tokens = split.toArray(new String[split.size()]);
    return tokens;
  }

  /**
   * Use the data item and array of ways to spell the areaname to construct
   * a list of keys.  Return them as a Collection.
   * @param record
   * @param altValues
   * @return a Collection containing all the keys
   */
  private Set<MapMarkerIndexKey> makeGeoInfoKeys(GeoInfoDataItem record, String[] altValues) {
    HashSet<MapMarkerIndexKey> keys = new HashSet<MapMarkerIndexKey>();
    try {
      StringBuilder base = new StringBuilder();
      String keybase;
      
      if (record.hasString(0)) {
        base.append(record.getString(0));
      }
      if (record.hasString(1)) {
        base.append(record.getString(1));
      }
      // Field 2 joins the key only when field 3 is also present, so records lacking field 3 get
      // keys built from fields 0 and 1 alone.
      if (record.hasString(3) && record.hasString(2)) {
        base.append(record.getString(2));
      }
      
      keybase = base.toString();
      
      for(String value: altValues){
        // The key is the plain concatenation with no separator: fields "8000" and "ZH" with
        // alternate "Zurich" give "8000ZHZurich".
        MapMarkerIndexKey key = new MiStringIndexKey(keybase + value);
        keys.add(key);
      }
      
    } catch (MMJETypeArraySizeExceededException ex) {
      ex.printStackTrace();
    }
    return keys;
  }
}
