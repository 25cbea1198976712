/*
 * Stores MMJGeoInfoRecord objects in a random-access intermediate file and reads them back by file
 * offset. putIntermediateData takes the current file pointer as the record's ID, maps each field
 * of the wrapped XWG_GeoInfoRecord into a typed slot (byte, double, string, short or blob, each
 * with its own index), and writes the item. getIntermediateData seeks to a stored offset, reads an
 * item and applies the reverse mapping, so both conversion methods must use the same slot indexes.
 * open must run before any read or write, because it creates the single stream that all of them
 * share; cleanUp removes the file at the end.
 */
package com.zalberio.mapmarker.XWG.dp.intermediate;

import com.zalberio.mapmarker.XWG.dp.binary.XWG_GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateFileStreetDataRecordID;
import com.zalberio.mapmarker.utils.BlobUtilities;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;

/**
 * Handler for intermediate (MMJ) GeoInfo data file format.
 * Contains geometry (point) and attribute data.
 */

public class XWG_IntermediateGeoInfoDataFileFormatHandler implements IIntermediateDataHandler
{
	/**
	 * Null until open succeeds and again after a successful close; it is used both as the
	 * DataInput and the DataOutput for the file.
	 */
	private RandomAccessDataStream m_stream;
	private File m_file;

	public XWG_IntermediateGeoInfoDataFileFormatHandler( String fileName )
	{
		// Only builds the File object; nothing on disk is touched until open or cleanUp.
		m_file = new File( fileName );
	}

	/**
	 * Open intermediate handler, ready for use
	 * Any existing geo info files are deleted and new
	 * ones created
	 */
	public void open() throws DataSourceException
	{
		// If an existing file cannot be deleted, delete throws and no stream is created, so the
		// handler stays unopened.
		delete ();
		try
		{
			m_stream = new RandomAccessDataStream( m_file );
		} catch( IOException IOEx)
		{
			throw new DataSourceException( DataSourceException.INTERMEDIATE, IOEx);
		}
	}

	/**
	 * Close the Intermediate handler
	 */
	public void close() throws DataSourceException
	{
		if( m_stream != null)
		{
			try
			{
				m_stream.close();
				// Cleared only after close succeeds, so a second close call does nothing.
				m_stream = null;
			} catch( IOException IOEx)
			{
				throw new DataSourceException( DataSourceException.INTERMEDIATE, IOEx);
			}
		}
	}

	/**
	 * Perform cleanup once the Intermediate file/handler is no longer needed
	 */
	public void cleanUp() throws DataSourceException
	{
		delete ();
	}

	/**
	 * Delete any existing intermediate GeoInfo files, unless the
	 * current debug level asks to keep them
	 */
	private void delete() throws DataSourceException
	{
		// Any value other than 0 from DebugLevel.getDebugLevel(5) leaves the file in place and
		// only logs a status message.
		if(DebugLevel.getDebugLevel( 5 ) == 0)
		{
			if( m_file.exists())
			{
				// A failed delete is logged and thrown as an INTERMEDIATE error, while a missing
				// file is only logged as status.
				if( !m_file.delete())
				{
					DataCreationLogger.getLogger().logInternalError( "XWG Data Provider:: " + "delete(): " );
					DataCreationLogger.getLogger().logError( "Unable to delete file: " + m_file.getAbsolutePath() );
					throw new DataSourceException( DataSourceException.INTERMEDIATE );
				}
			} else
			{
				DataCreationLogger.getLogger().logStatus( "Tried to delete " + m_file.getAbsolutePath() + " but it did not exist.");
			}
		} else
		{
		DataCreationLogger.getLogger().logStatus( "Did not attempt to delete " + m_file.getAbsolutePath() + " due to current DebugLevel." );
		}
	}

	/**
	 * Get the current pointer position within the file
	 */
	protected long getFilePointer() throws IOException
	{
		// The value returned here becomes the offset stored in each record ID by
		// putIntermediateData.
		return m_stream.getFilePointer();
	}

	/**
	 * Get the file input stream
	 */
	protected DataInput getInput() throws DataSourceException
	{
		return m_stream;
	}

	/**
	 * Get the file output stream
	 */
	protected DataOutput getOutput()
	{
		return m_stream;
	}

	/**
	 * Set the current file pointer position
	 */
	protected void seek(long offset) throws IOException
	{
		// Positions the shared stream for the next read or write.
		m_stream.seek( offset );
	}

	/**
	 * Prepares (or validates) a string for storage in a mmjeDataItem
	 */
	protected String prepareStringForDataItem( String str)
	{
		// Trim the string
		if( str == null)
			return null;
		// For example, "  Oslo " becomes "Oslo", while "   " trims to empty and returns null, so
		// the caller stores nothing for that field.
		str = str.trim();
		// If the string length is 0, return null
		// GeoInfoDataItem treats this case as a null string
		if( str.length() > 0)
			return str;
		return null;
	}

	/**
	 * Converts to, and stores the ISO 3 country code in GeoInfoDataItem
	 */
	protected void putIsoCountry( String iso, XWG_IntermediateDataItem geoinfoDataItem)  throws MMJETypeArraySizeExceededException
	{
		// An unknown ISO3 code is kept as text in string slot 32, which is the first slot the
		// reader checks.
		ISO3166 isoRec = ISO3166.findCountryByISO3( iso );
		if( isoRec == null)
		{
			geoinfoDataItem.putString( 32, iso );
		} else
		{
			try
			{
				// The numeric country code is stored in the smallest slot that fits: "036" parses
				// to 36 and goes into byte slot 36, while "250" is 127 or more and goes into short
				// slot 32.
				short num = Short.parseShort( isoRec.getCountryNumber() );
				if( num < 127 )
				{
					geoinfoDataItem.putByte( 36, (byte)num );
				} else
				{
					geoinfoDataItem.putShort( 32, num );
				}
			} catch( NumberFormatException ex )
			{
				// A country number that is not numeric falls back to storing the ISO3 text.
				geoinfoDataItem.putString( 32, iso );
			}
		}
	}

	/**
	 * Converts the xwGeoInfoRecord object to a mmjeIntermediateDataItem.
	 */
	protected void convertGeoInfoRecordToDataItem( MMJGeoInfoRecord geoInfoRecord, XWG_IntermediateDataItem geoinfoDataItem) throws DataSourceException
	{
		// The cast requires the wrapped record to be an XWG_GeoInfoRecord, otherwise a
		// ClassCastException is thrown.
		XWG_GeoInfoRecord geoRec = (XWG_GeoInfoRecord)geoInfoRecord.getRecord();
		String dataString;
		try
		{
			// XWGID_PRECISION - byte
			geoinfoDataItem.putByte( 0, geoRec.getPrecision() );
			// XWGID_POINT - double
			if( geoRec.getPoint() != null)
			{
				// X and Y are written together, and the reader restores a point only when both
				// double slots 0 and 1 are present.
				geoinfoDataItem.putDouble( 0, geoRec.getPoint().getX() );
				geoinfoDataItem.putDouble( 1, geoRec.getPoint().getY() );
			}
			// XWGID_ISO_COUNTRY - byte, short or string if country cannot be converted, otherwise use number
			dataString = prepareStringForDataItem( geoRec.getCountry() );
			if( dataString != null)
			{
				putIsoCountry( dataString, geoinfoDataItem );
			}
			// Blob slot 36 is separate from byte slot 36, and the reader handles each one
			// independently.
			if (geoRec.getAlternateCountryArray() != null)
			{
				// XWGID_ALTERNATE_COUNTRY_ARRAY - blob
				geoinfoDataItem.putBlob( 36, BlobUtilities.encode(geoRec.getAlternateCountryArray()));
			}
			// XWGID_AREA_NAME_1 - string
			dataString = prepareStringForDataItem( geoRec.getAreaName1() );
			if( dataString != null)
			{
				geoinfoDataItem.putString( 0, dataString );
			}
			// XWGID_AREA_NAME_2
			dataString = prepareStringForDataItem( geoRec.getAreaName2() );
			if( dataString != null)
			{
				geoinfoDataItem.putString( 1, dataString );
			}
			// XWGID_AREA_NAME_3
			dataString = prepareStringForDataItem( geoRec.getAreaName3() );
			if( dataString != null)
			{
				geoinfoDataItem.putString( 2, dataString );
			}
			// XWGID_AREA_NAME_4
			dataString = prepareStringForDataItem( geoRec.getAreaName4() );
			if( dataString != null)
			{
				geoinfoDataItem.putString( 3, dataString );
			}
			// XWGID_CITY_RANK -  byte
			if( geoRec.getCityRank() > 0 )
			{
				// A rank of 0 or less is not stored, so the reader leaves the record's rank at
				// whatever XWG_GeoInfoRecord sets by default.
				geoinfoDataItem.putByte( 37, geoRec.getCityRank() );
			}

			// XWGID_ALT_AREA_NAME_1_ARRAY - blob
			String alt[] = geoRec.getAltAreaName1Array();
			if( alt != null)
				geoinfoDataItem.putBlob( 32, BlobUtilities.encode( alt ));
			// XWGID_ALT_AREA_NAME_2_ARRAY
			alt = geoRec.getAltAreaName2Array();
			if( alt != null)
				geoinfoDataItem.putBlob( 33, BlobUtilities.encode( alt ));
			// XWGID_ALT_AREA_NAME_3_ARRAY
			alt = geoRec.getAltAreaName3Array();
			if( alt != null)
				geoinfoDataItem.putBlob( 34, BlobUtilities.encode( alt ));
			// XWGID_ALT_AREA_NAME_4_ARRAY
			alt = geoRec.getAltAreaName4Array();
			if( alt != null)
				geoinfoDataItem.putBlob( 35, BlobUtilities.encode( alt ));
		} catch( MMJETypeArraySizeExceededException ex)
		{
			// Storage limit failures are logged with a stack trace before being rethrown, while IO
			// failures from blob encoding are rethrown without logging.
			DataCreationLogger.getLogger().logInternalError( "Unable to Geoinfo data." );
			DataCreationLogger.getLogger().logInternalError( ex.getMessage() );
			DataCreationLogger.getLogger().logStackTrace( ex);
			throw new DataSourceException( DataSourceException.INTERMEDIATE, ex);
		} catch( IOException ioex)
		{
			throw new DataSourceException( DataSourceException.INTERMEDIATE, ioex);
		}
	}

	/**
	 * Converts an xwgGeoInfoRecord object to xwgIntermediateDataItem
	 */
	protected XWG_IntermediateDataItem makeGeoInfoDataItem( MMJGeoInfoRecord geoInfoRec) throws DataSourceException
	{
		// Builds a new item for each record, so no slot values carry over between records.
		XWG_IntermediateDataItem geoinfoItem = new XWG_IntermediateDataItem();
		convertGeoInfoRecordToDataItem( geoInfoRec, geoinfoItem);
		return geoinfoItem;
	}

	/**
	 * Converts an mmjeIntermediateDataItem object to a xwgGeoInfoRecord.
	 */
	protected MMJGeoInfoRecord makeGeoInfoDataRecord( XWG_IntermediateDataItem geoinfoItem) throws DataSourceException
	{
		// Builds an empty XWG_GeoInfoRecord with a new string index key, and the conversion fills
		// it from the item.
		MMJGeoInfoRecord geoinfoRec = new MMJGeoInfoRecord( new XWG_GeoInfoRecord(), new MiStringIndexKey());
		convertGeoInfoDataItem2Record( geoinfoRec, geoinfoItem);
		return geoinfoRec;
	}

	/**
	 * Convert blob decode exception to LocalizationException
	 */

	private String[] decodeStringArray(byte[] b) throws LocalizationException
	{
		try
		{
			// Any IOException is rethrown as LocalizationException so that
			// convertGeoInfoDataItem2Record can handle it in its existing catch.
			String[] s =  BlobUtilities.decodeStringArray(b);
			return s;
		}
		catch(IOException e)
		{
			throw new LocalizationException(e);
		}
	}

	/**
	 * Converts an mmjeIntermediateDataItem object to a xwgGeoInfoRecord.
	 */
	protected void convertGeoInfoDataItem2Record( MMJGeoInfoRecord geoinfoRec, XWG_IntermediateDataItem geoinfoItem) throws DataSourceException
	{
		try
		{
			// Slots missing from the item leave the matching field unset, which mirrors the writer
			// skipping null or empty values.
			XWG_GeoInfoRecord xwgRec = (XWG_GeoInfoRecord)geoinfoRec.getRecord();
			// XWGID_PRECISION
			if( geoinfoItem.hasByte( 0))
				xwgRec.setPrecision( geoinfoItem.getByte( 0));
			// XWGID_POINT
			DirectPosition pnt = new DirectPosition();
			if( geoinfoItem.hasDouble( 0) && geoinfoItem.hasDouble( 1) )
			{
				pnt.setX( geoinfoItem.getDouble( 0));
				pnt.setY( geoinfoItem.getDouble( 1));
				xwgRec.setPoint( pnt);
			}
	     	// XWGID_ISO_COUNTRY
			int code = -1;
 			// The checks follow the writer's three cases in order (string, then byte, then short),
 			// and code stays -1 when only text or no country was stored.
 			if( geoinfoItem.hasString( 32))
 			{
 				xwgRec.setCountry( geoinfoItem.getString( 32));
 			} else if( geoinfoItem.hasByte( 36))
 			{
 				code = geoinfoItem.getByte( 36 );
 			} else if( geoinfoItem.hasShort( 32))
 			{
 				code = geoinfoItem.getShort( 32 );
 			}
 			if( code != -1 )
 			{
 				// The number is padded to three digits for lookup, so byte value 36 becomes "036".
 				// If no country matches, the country stays unset.
 				ISO3166 isoRec = ISO3166.findCountryByNumber( StringUtilities.intToLeadingZeroString( 3, code ));
 				if( isoRec != null)
 				{
 					xwgRec.setCountry( isoRec.getISO3Country() );
 				}
 			}
	     	// XWGID_ALTERNATE_COUNTRY_ARRAY
			if( geoinfoItem.hasBlob( 36) )
			{
				byte blob[] = geoinfoItem.getBlob( 36);
				// A blob that cannot be decoded fails the whole conversion as an INTERMEDIATE
				// DataSourceException.
				xwgRec.setAlternateCountryArray( decodeStringArray(blob) );
			}
			// XWGID_AREA_NAME_1
			if( geoinfoItem.hasString( 0))
				xwgRec.setAreaName1( geoinfoItem.getString( 0));
			// XWGID_AREA_NAME_2
			if( geoinfoItem.hasString( 1))
				xwgRec.setAreaName2( geoinfoItem.getString( 1));
			// XWGID_AREA_NAME_3
			if( geoinfoItem.hasString( 2))
				xwgRec.setAreaName3( geoinfoItem.getString( 2));
			// XWGID_AREA_NAME_4
			if( geoinfoItem.hasString( 3))
				xwgRec.setAreaName4( geoinfoItem.getString( 3));
			// XWGID_CITY_RANK
			if( geoinfoItem.hasByte( 37))
				xwgRec.setCityRank( geoinfoItem.getByte( 37));
			// XWGID_ALT_AREA_NAME_1_ARRAY
			if( geoinfoItem.hasBlob( 32) )
			{
				byte blob[] = geoinfoItem.getBlob( 32);
				xwgRec.setAltAreaName1Array( decodeStringArray(blob) );
			}
			// XWGID_ALT_AREA_NAME_2_ARRAY
			if( geoinfoItem.hasBlob( 33) )
			{
				byte blob[] = geoinfoItem.getBlob( 33);
				xwgRec.setAltAreaName2Array( decodeStringArray(blob) );
			}
			// XWGID_ALT_AREA_NAME_3_ARRAY
			if( geoinfoItem.hasBlob( 34) )
			{
				byte blob[] = geoinfoItem.getBlob( 34);
				xwgRec.setAltAreaName3Array( decodeStringArray(blob));
			}
			// XWGID_ALT_AREA_NAME_4_ARRAY
			if( geoinfoItem.hasBlob( 35) )
			{
				byte blob[] = geoinfoItem.getBlob( 35);
				xwgRec.setAltAreaName4Array( decodeStringArray(blob));
			}
		} catch( MMJETypeArraySizeExceededException ex)
		{
			DataCreationLogger.getLogger().logInternalError( "Unable to Geoinfo data." );
			DataCreationLogger.getLogger().logInternalError( ex.getMessage() );
			DataCreationLogger.getLogger().logStackTrace( ex );
			throw new DataSourceException( DataSourceException.INTERMEDIATE, ex);
		} catch( LocalizationException locex)
		{
			throw new DataSourceException( DataSourceException.INTERMEDIATE, locex);
		}
	}

	public Object getIntermediateData( IDataRecordID ID) throws DataSourceException
	{
		try
		{
			// The ID must be an IntermediateFileStreetDataRecordID from putIntermediateData,
			// because its offset is where that item's bytes start.
			IntermediateFileStreetDataRecordID interID = (IntermediateFileStreetDataRecordID)ID;
			seek( interID.getOffset());
			XWG_IntermediateDataItem dataItem = new XWG_IntermediateDataItem();
			// Reading moves the shared file pointer past the item, which changes where the next
			// write goes unless the caller seeks first.
			dataItem.read( getInput());
			return makeGeoInfoDataRecord( dataItem);
		} catch( IOException e)
		{
			throw new DataSourceException( DataSourceException.ACCESS, e);
		} catch( MMJEDataCorruptedException e)
		{
			throw new DataSourceException( DataSourceException.ACCESS, e);
		}
	}

	/**
	 * Put the GeoInfo record to the intermediate file.
	 * @param record object containing the GeoInfo data record
	 * @return IDataRecordID ID for the record
	 * @throws DataSourceException if the record cannot be written
	 */
	public IDataRecordID putIntermediateData( Object record) throws DataSourceException
	{
		MMJGeoInfoRecord geoinfo = (MMJGeoInfoRecord)record;
		try
		{
			// The ID is captured before writing so that it holds the start offset of the item. The
			// item is written wherever the last seek, read or write left the pointer.
			IDataRecordID ID = new IntermediateFileStreetDataRecordID( getFilePointer());
			XWG_IntermediateDataItem dataItem = makeGeoInfoDataItem( geoinfo );
			// Read and write failures are both reported as ACCESS errors, which keeps them
			// separate from the INTERMEDIATE errors raised during conversion.
			dataItem.write( getOutput());
			return ID;
		} catch( IOException e)
		{
			throw new DataSourceException( DataSourceException.ACCESS, e );
		} catch( MMJEDataCorruptedException e)
		{
			throw new DataSourceException( DataSourceException.ACCESS, e );
		}
	}
}
