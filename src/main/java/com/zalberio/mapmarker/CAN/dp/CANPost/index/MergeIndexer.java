/*
 * Command-line tool that builds a street-name merge index for each province it is given. main sets
 * up the logs and the shared StreetNameBuilder, then indexProvince scans each province's
 * sequential data file. For each record with a usable street, it writes one key plus the record's
 * byte offset to a temporary file, then hands that file to a convertor that produces the final
 * index. Every I/O or conversion failure prints a message and stack trace and ends the process
 * with status 1, so a run stops at the first province that fails.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.CAN.dp.CANPost.StreetNameBuilder;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.TextAccentsLoader;
import com.zalberio.mapmarker.CAN.dp.text.CombinedRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.utils.NIOOutputStream;
import com.zalberio.mapmarker.utils.SeekableDataInputStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;

public class MergeIndexer {

    /**
     * Shared by every call to makeStreetString; main must set it before indexProvince runs, since
     * makeKeys depends on it.
     */
    private static StreetNameBuilder m_streetNameBuilder;

    /**
     * Expects args[0] as the data directory, args[1] as the accent lookup passed to
     * TextAccentsLoader, and args[2] onward as province codes, processed in order.
     */
    public static void main( String[] args ) {
        String path = args[0];
        // Log names join the province codes: arguments dir, lookup, ON, QC give the base ON_QC_mi
        // inside dir, so errors go to ON_QC_mi.err and internal errors to ON_QC_mi.irr.
        String baseLogFile = StringUtilities.appendToPath( path, makeLogBase( args ) + "_mi" );
        DataCreationLogger.getLogger().setErrorLog( baseLogFile + ".err", false );
        DataCreationLogger.getLogger().setStatusLog( (String)null, false );
        DataCreationLogger.getLogger().setInternalErrorLog( baseLogFile + ".irr", false );

        try {
            m_streetNameBuilder = new StreetNameBuilder( TextAccentsLoader.loadLookup( args[1] ) );
        } catch( DataSourceException DSEx ) {
            System.err.println( DSEx.getMessage() );
            DSEx.printStackTrace( System.err );
            System.exit( 1 );
        }

        // Everything after the first two arguments is a province code; with only two arguments the
        // array is empty and nothing is indexed.
        String[] provinces = new String[args.length - 2];
        System.arraycopy( args, 2, provinces, 0, provinces.length );

        for( int i = 0; i < provinces.length; ++i ) indexProvince( path, provinces[i] );
    }

    // Build the string to be used as the 'base' for the log file name.
    private static String makeLogBase( String[] args ) {
        if( args.length <= 2 ) return null;
        else {
            String base = "";
            for( int i = 2; i < args.length; ++i ) {
                // The separator goes in only once base already holds a code, so ON then QC give
                // ON_QC with no leading underscore.
                if( base.length() > 1 ) base += "_";
                base += args[i];
            }
            return base;
        }
    }

    // Writes key/offset pairs to a temp index file, then converts it into the multi-value index.
    private static void indexProvince( String path, String province ) {
        System.out.println( "indexing " + province + "..." );
        NIOOutputStream indexStream;

        try {
            indexStream = new NIOOutputStream( new File( makeTempIndexPath( path, province ) ) );
        } catch( IOException IOEx ) {
            System.err.println( "Unable to create temp index file for: " + province );
            IOEx.printStackTrace( System.err );
            System.exit( 1 );
            return; // redundant, done for compiler's sake
        }

        SeekableDataInputStream  dataStream;

        try {
            // Records are read from <province>.tdr one after another until end of file.
            dataStream = new SeekableDataInputStream( new File( makeDataPath( path, province ) ) );
        } catch( IOException IOEx ) {
            System.err.println( "Unable to open data file for: " + province );
            IOEx.printStackTrace( System.err );
            System.exit( 1 );
            return; // redundant, done for compiler's sake
        }

        boolean bCont;
        bCont = true;
        while( bCont ) {
            CombinedRecord data = new CombinedRecord();
            long offset;
            try {
                // The position is taken before read, so the stored offset points at the start of
                // this record rather than the next one.
                offset = dataStream.getFilePointer();
                data.read( dataStream );
            } catch( EOFException EOFEx ) {
                // End of file is the normal exit; continue re-tests bCont, which is now false.
                bCont = false;
                continue;
            } catch( IOException IOEx ) {
                System.err.println( "Unable to read data record from: " + province );
                IOEx.printStackTrace( System.err );
                System.exit( 1 );
                return; // redundant, done for compiler's sake
            }
            MapMarkerIndexKey[] keys = makeKeys( data.getStandardElements(), data.getStreetElements() );
            // Records without a usable street produce no keys and add nothing to the temp file.
            if( keys == null ) continue;
            try {
                for( int i = 0; i < keys.length; ++i ) {
                    if( keys[i] != null ) {
                        // Each temp entry is a serialized key immediately followed by the 8-byte
                        // record offset.
                        keys[i].write( indexStream );
                        indexStream.writeLong( offset );
                    }
                }
            } catch( IOException IOEx ) {
                System.err.println( "Unable to write to temp index file for: " + province );
                IOEx.printStackTrace( System.err );
                System.exit( 1 );
                return; // redundant, done for compiler's sake
            }
        }

        // Both streams are closed before conversion so the temp index is finished when the
        // convertor reads it.
        try {
            dataStream.close();
        } catch( IOException IOEx ) {
            System.err.println( "Unable to close data file for: " + province );
            IOEx.printStackTrace( System.err );
            System.exit( 1 );
        }

        try {
            indexStream.close();
        } catch( IOException IOEx ) {
            System.err.println( "Unable to close the temp index file for: " + province );
            IOEx.printStackTrace( System.err );
            System.exit( 1 );
        }

        // The convertor reads <province>.tdx and writes the final <province>.mdx.
        IndexFileConvertor convertor = getConvertor( path, province );
        try {
            convertor.convert();
        } catch( DataCreationException DCEx ) {
            System.err.println( "Error converting the index." );
            DCEx.printStackTrace( System.err );
            System.exit( 1 );
        }

        System.out.println( "Finished indexing " + province );
    }


    private static IndexFileConvertor getConvertor( String path, String province ) {
        return new CollatorMergeIndexConvertor( makeTempIndexPath( path, province ), makeIndexPath( path, province ) );
    }

    /**
     * Temp index, final index and data files share the directory and province name and differ only
     * by extension: .tdx, .mdx and .tdr.
     */
    private static String makeTempIndexPath( String path, String province ) {
        return StringUtilities.appendToPath( path, province, ".tdx" );
    }

    private static String makeIndexPath( String path, String province ) {
        return StringUtilities.appendToPath( path, province, ".mdx" );
    }

    private static String makeDataPath( String path, String province ) {
        return StringUtilities.appendToPath( path, province, ".tdr" );
    }

    /**
     * Returns null, never an empty array, when the record has no street elements or no street
     * string can be built; the latter case is logged as an internal error with the postal code and
     * street parts.
     */
    private static MapMarkerIndexKey[] makeKeys( IStandardElements standardElements, IStreetElements streetElements ) {
        if( streetElements == null ) return null;
        // The last argument is true only when the province code is QC.
        String streetString = makeStreetString( streetElements, true, "QC".equals( standardElements.getProvinceCode() ) );
		if( streetString != null ) {
		    MapMarkerIndexKey[] keys = new MapMarkerIndexKey[1];
		    // The second part is the first three characters of the postal code, so K1A 0B1 yields
		    // K1A; the postal code must be at least three characters long.
		    keys[0] = new CollatorMergeKey( standardElements.getProvinceCode(),
                                            standardElements.getPostalCode().substring( 0, 3 ),
                                            streetString );
		    return keys;
		} else {
	        DataCreationLogger.getLogger().logInternalError( "Unable to parse street: " + standardElements.getPostalCode() + " -- " + streetElements.getStreetName() + " -- " + streetElements.getStreetTypeCode() + " -- " + streetElements.getStreetDirectionCode() );
	        return null;
		}
    }

    private static String makeStreetString( IStreetElements elements, boolean bAccent, boolean bIsQC ) {
        return m_streetNameBuilder.makeStreetString( elements, bAccent, true, false, false, bIsQC );
    }


}
