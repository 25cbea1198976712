/*
 * Builds a sorted text lookup index for each province named on the command line. For each province
 * it reads records one after another from the province's tdr file and writes raw entries to a tdx
 * file, each one a key and then the byte offset where its record starts. A record can add up to
 * two more entries under other keys for the same offset. Once the input runs out, both streams are
 * closed and the nested Convertor turns the tdx file into a jdx file backed by
 * TextLookupIndexFile.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.CAN.dp.text.CANPost.AbstractDataSourceRecordObjects;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.TextLookupDataSourceRecordObjects;
import com.zalberio.mapmarker.CAN.dp.text.CombinedRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MultiValueIndexFileConvertor;
import com.zalberio.mapmarker.utils.NIOOutputStream;
import com.zalberio.mapmarker.utils.SeekableDataInputStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;

public class TextLookupIndexer {

  /**
   * The first argument is the data directory and the rest are province names; with no arguments,
   * args[0] throws ArrayIndexOutOfBoundsException.
   */
  public static void main( String[] args ) {

    String pathToData = args[ 0 ];
    String[] provinces = new String[ args.length - 1 ];
    // Copies every argument after the first; for args {"/data", "ON", "QC"} provinces becomes
    // {"ON", "QC"} and the line printed is "Processing ON QC ".
    System.arraycopy( args, 1, provinces, 0, provinces.length );

    StringBuffer provinceBuffer = new StringBuffer();
      for (String province : provinces) {
        provinceBuffer.append(province);
        provinceBuffer.append(' ');
      }

    System.out.println( "Processing " + provinceBuffer.toString() );

    // Provinces run in order, and the first failure exits with status 1, so the provinces after it
    // are never processed.
    for (String province : provinces) {
      try {
        processProvince(province, pathToData);
      }
      catch ( IOException IOEx ) {
        System.err.println( "Error indexing data while processing province: " + province );
        IOEx.printStackTrace( System.err );
        System.exit( 1 );
      }
      catch ( DataSourceException DSEx ) {
        System.err.println( "Error indexing data while processing province: " + province );
        DSEx.printStackTrace( System.err );
        System.exit( 1 );
      }
      catch ( DataCreationException DCEx ) {
        System.err.println( "Error indexing data while processing province: " + province );
        DCEx.printStackTrace( System.err );
        System.exit( 1 );
      }
    }
  }

  public static void processProvince( String province, String pathToData )
          throws IOException, DataSourceException, DataCreationException {
    System.out.println( "Processing province: " + province );

    // Input and output paths are both built from the data path, the province and an extension, so
    // each province has its own tdr and tdx files.
    SeekableDataInputStream textStream = new SeekableDataInputStream( new File( StringUtilities.appendToPath( pathToData, province, "tdr" ) ) );

    NIOOutputStream outputStream = new NIOOutputStream( new File( StringUtilities.appendToPath( pathToData, province, "tdx" ) ) );

    // The loop has no other exit: it ends only when a read throws EOFException.
    while( true ) {
     // A new objects instance is created for each record, so no fields carry over from the
     // previous one.
     AbstractDataSourceRecordObjects objects = new TextLookupDataSourceRecordObjects( true );
      try {
        // The offset is taken before reading, so it points to the start of the record this entry
        // refers to.
        long offset = textStream.getFilePointer();
        objects.read( textStream );
        CombinedRecord record = CombinedRecord.makeRecord( objects );
                //write out the key with the data
        MiStringIndexKey key = LookupIndexUtils.makeKey( record );
        // Every entry has the same form, a key followed by an 8-byte long offset, which the
        // Convertor later reads back.
        key.write( outputStream );
        outputStream.writeLong( offset );
                 //write out additional key for Postal Code Multiple Community
        if ( record.getStandardElements().getRecordTypeCode() == 'D' ||
                         record.getStandardElements().getRecordTypeCode() == 'E' ||
                         record.getStandardElements().getRecordTypeCode() == 'F' ) {
          //make sure it is a Postal Code Multiple Community
          if (record.getStandardElements().getDirectoryAreaName() != null &&
               record.getNonStreetElements().getDeliveryInstallationAreaName() != null &&
                 ! record.getStandardElements().getDirectoryAreaName().equals(
                    record.getNonStreetElements().getDeliveryInstallationAreaName() ) ) {
            //make key
            key = LookupIndexUtils.makeKey2( record, false );
            // For types D, E and F whose directory area name and delivery installation area name
            // are both set and differ, a second key from makeKey2 is written for the same offset,
            // so one record can be found under either name.
            key.write( outputStream );
            outputStream.writeLong( offset );
          }
        }
        //make key without suite number, if there is a suite number
        if ( record.getStandardElements().getRecordTypeCode() == 'B' ) {
          // For type B a key without the suite is written as well, unless it is null or equal to
          // the main key, so no entry is written twice; since B never falls in the D, E or F
          // branch, key here is still the main key.
          MiStringIndexKey noSuiteKey = LookupIndexUtils.makeKey( record, false );
          if( noSuiteKey != null && ! noSuiteKey.equals( key ) ) {
            noSuiteKey.write( outputStream );
            outputStream.writeLong( offset );
          }
        }
      }
      catch ( EOFException EOFEx ) {
        // End of input is the normal way out of the loop.
        break;
      }
    }
    // Both streams are closed before conversion so the tdx file is complete when the Convertor
    // opens it.
    textStream.close();
    outputStream.close();

    //sort the index
    Convertor convertor = new Convertor( StringUtilities.appendToPath( pathToData, province, "tdx" ), StringUtilities.appendToPath( pathToData, province, "jdx" ) );
    // Turns the tdx file into the jdx file.
    convertor.convert();
  }

  /**
   * Tells the generic multi-value convertor that input keys are MiStringIndexKey and that the
   * output is a TextLookupIndexFile.
   */
  private static class Convertor extends MultiValueIndexFileConvertor {

    public Convertor( String oldIndex, String newIndex ) {
      super( oldIndex, newIndex );
    }

    protected MapMarkerIndexKey getIndexKeyType() {
      return new MiStringIndexKey();
    }
    protected MapMarkerBinaryIndexFile getIndexFileType() {
      return new TextLookupIndexFile();
    }
  }
}
