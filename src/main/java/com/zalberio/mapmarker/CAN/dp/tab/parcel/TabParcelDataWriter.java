/*
 * Command-line program that writes a province-level parcel output file from one or more tab
 * inputs. args[0] is the output path and also the base for the log files, args[1] is the
 * post-to-SAC data path, and every later argument is a properties file describing one tab input.
 * Calls run in a fixed order: the constructor loads properties and builds the source, builder and
 * outputer, write() streams records, and close() releases the source. write() converts each record
 * to a street record, then to a merge input record. It expands that into one output record per
 * street name and segment, and writes them as a no-match record.
 */
package com.zalberio.mapmarker.CAN.dp.tab.parcel;

import com.zalberio.mapmarker.CAN.dp.ICAN_StreetDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.IMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.MergeInputRecordBuilder;
import com.zalberio.mapmarker.CAN.dp.merge.MergeOutputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.StreetDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.parcel.ParcelInputRecordBuilder;
import com.zalberio.mapmarker.CAN.dp.tab.CAN_TabWithIDStreetDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.text.parcel.ProvinceLevelOutputRecordOutputer;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJPost2SacData;
import com.zalberio.mapmarker.common.dp.binary.SacMetadata;
import com.zalberio.mapmarker.common.dp.binary.StandardPost2SacRecord;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

/** Creates a province level parcel output file.
 */
public class TabParcelDataWriter
{
  //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

  public static void main( String[] args )
  {
    DataCreationLogger.getLogger().setStatusLog( StringUtilities.appendToPath( args[0], "parcel", "log" ), false );
    DataCreationLogger.getLogger().setErrorLog( StringUtilities.appendToPath( args[0], "parcel", "err" ), false );
    DataCreationLogger.getLogger().setInternalErrorLog( StringUtilities.appendToPath( args[0], "parcel", "irr" ), false );

    // The first two arguments are skipped. For example, args {out, p2s, a.properties,
    // b.properties} gives propsFiles {a.properties, b.properties}, and exactly two arguments give
    // zero inputs.
    String[] propsFiles = new String[args.length-2];

    System.arraycopy( args, 2, propsFiles, 0, propsFiles.length );

    TabParcelDataWriter writer = null;

    try
    {
      // Both constructor failures exit the process, so writer is non-null once this try block is
      // passed.
      writer = new TabParcelDataWriter( args[0], args[1], propsFiles );
    }
    catch ( java.io.IOException IOEx )
    {
      DataCreationLogger.getLogger().logStackTrace( IOEx );
      System.exit( 1 );
    }

    catch ( MMJEDataCorruptedException MMJEDCEx )
    {
      DataCreationLogger.getLogger().logStackTrace( MMJEDCEx );
      System.exit( 1 );
    }


    // Set only after write() returns, so a failure in close() is reported and ends with exit code
    // 1 only when the write itself completed.
    boolean bSuccess = false;

    try
    {
      writer.write();

      bSuccess = true;
    }
    catch ( DataSourceException DSEx )
    {
      DataCreationLogger.getLogger().logStackTrace( DSEx );
      System.exit( 1 );
    }
    finally
    {
      try
      {
       writer.close();
      }
      catch ( DataSourceException DSEx )
      {
        if ( bSuccess )
        {
          DataCreationLogger.getLogger().logStackTrace( DSEx );
          System.exit( 1 );
        }
      }
    }

  }

  //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

  private TabParcelDataWriter( String outputPath, String post2sacPath, String[] propsFiles )
    throws IOException, MMJEDataCorruptedException
  {
    Properties[] props = new Properties[propsFiles.length];

    populateProperties( propsFiles, props );

    m_source = new TabParcelDataSource( props );

    MMJPost2SacData post2sac = new MMJPost2SacData( new StandardPost2SacRecord(), new SacMetadata(), post2sacPath );

    m_outputer = new ProvinceLevelOutputRecordOutputer( outputPath );

    m_inputBuilder = new ParcelInputRecordBuilder( post2sac );
  }

  //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

  private void write()
    throws DataSourceException
  {
    // TabParcelDataSource ignores this argument, because each input takes its access arguments
    // from its own properties.
    m_source.open( null );

    try
    {
      IDataSourceRecordObjects objects;

      while ( ( objects = m_source.getNextDataSourceRecordObjects() ) != null )
      {
        // The cast requires every record object from the combined source to be a
        // TabDataSourceRecordObjects.
        ICAN_StreetDataSourceRecord street = new CAN_TabWithIDStreetDataSourceRecord( (TabDataSourceRecordObjects) objects );

        IMergeInputRecord record = m_inputBuilder.makeRecord( street );

        // A null from the builder means this input produced no merge record, and nothing is
        // written for it.
        if ( record == null )
        {
          continue;
        }

        // Each record is written as a no-match record, wrapping all street/segment combinations
        // built from it.
        m_outputer.output( MergeOutputRecord.makeNoMatchRecord( makeStreetOutputRecords( record ) ) );
      }
    }
    finally
    {
      // The outputer is closed even when reading throws. The source is not closed here and is
      // closed separately by close().
      m_outputer.close();
    }

  }

  //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
  
  private Collection<StreetDataSourceRecord> makeStreetOutputRecords( IMergeInputRecord record )
  {
    // Builds the cross product of street names and segments. For example, 2 names and 3 segments
    // give 6 records, and the 3 records for the first name are flagged as first street.
    Collection<StreetDataSourceRecord> streets = new ArrayList<StreetDataSourceRecord>();

    // The cast assumes the builder always returns a SingleSACMergeInputRecord.
    SingleSACMergeInputRecord inputRecord = (SingleSACMergeInputRecord) record;

    boolean bFirstStreet = true;

    for ( Object streetName : inputRecord.getStreetNames() )
    {
      for ( Object segment : inputRecord.getSegments() )
      {
        streets.add( new StreetDataSourceRecord( (String)streetName, inputRecord.getSAC(), bFirstStreet, (SegmentDataSourceRecord) segment ) );
      }

      bFirstStreet = false;
    }

    return streets;
  }

  //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

  private void close()
  throws DataSourceException
  {
    m_source.close();
  }

  //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

  private static void populateProperties( String[] propertiesFiles, Properties[] props )
    throws IOException
  {
    // Each Properties slot is filled from the file at the same index, so the array and the file
    // list must be the same length.
    for ( int i = 0; i < props.length; i++ )
    {
      props[i] = loadPropertiesFile( propertiesFiles[i] );
    }
  }

  //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

  private static Properties loadPropertiesFile( String propertiesFile )
    throws IOException
  {
    Properties props = new Properties();

    FileInputStream propertiesFileInputStream = new FileInputStream( propertiesFile );

    // A failure in close() is rethrown only when load succeeded, so an exception from load() is
    // not replaced by one from close().
    boolean bSuccess = false;

    try
    {
      props.load( propertiesFileInputStream );

      bSuccess = true;
    }
    finally
    {
      try
      {
        propertiesFileInputStream.close();
      }
      catch ( IOException IOEx )
      {
        if ( bSuccess )
        {
          throw IOEx;
        }
      }

    }

    return props;
  }

  //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

  private IDataSource m_source;
  private ProvinceLevelOutputRecordOutputer m_outputer;
  private MergeInputRecordBuilder m_inputBuilder;

  //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
}
