/*
 * Fetches Canadian postal-code information. A lookup builds one encoded index key from the two
 * post code parts, searches the postal index, and reads the generic record at the returned offset
 * through on-demand data access. That record becomes a CAN_InternalPostalCandidate with the
 * decoded FSA and LDU, area names, census codes and, on request, postal ranges read from a
 * per-province file. addPostInfoTo retries with an FSA-only key when the full key misses, then
 * copies match level, location and census output onto the address.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.AddressUtils;
import com.zalberio.mapmarker.CAN.CAN_CensusInfo;
import com.zalberio.mapmarker.CAN.CAN_InternalPostalCandidate;
import com.zalberio.mapmarker.CAN.dp.CAN_PostalRangeInfo;
import com.zalberio.mapmarker.CAN.dp.binary.index.EncodedLoadablePostInfoIndexFile;
import com.zalberio.mapmarker.CAN.dp.binary.index.EncodedPostInfoIndexFileHelper;
import com.zalberio.mapmarker.CAN.dp.binary.index.EncodedPostInfoIndexKey;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.OnDemandDataAccess;
import com.zalberio.mapmarker.common.dp.binary.PostInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexValue;
import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * This class fetches postal code information from the binary postal code data file  
 */
public class CAN_PostInfoFetcherImpl extends PostInfoFetcherImpl{

	public CAN_PostInfoFetcherImpl(String dataPath, Properties localSettings, Properties localMessages ) throws DataDictionaryIntializationException{
		super(dataPath, localSettings, localMessages);
	}

	/**
	 * Each call returns a new OnDemandDataAccess around the helper from getDataAccessHelperType,
	 * which this class inherits unchanged.
	 */
	protected IDataAccess getDataAccessType(){
		return new OnDemandDataAccess(getDataAccessHelperType());
	}

	protected IMapMarkerIndex getPostInfoIndexType(){
		return new EncodedLoadablePostInfoIndexFile(new EncodedPostInfoIndexFileHelper() );
	}

	protected MapMarkerIndexKey[] makePostInfoKeys( 
		Address addr,
		IConstraints constraints )
	{
		// A null or empty first part yields null rather than an empty array, and addPostInfoTo
		// treats that as nothing to look up; the second part may be null and goes into the key as
		// is.
		String code = addr.getPostCode1();
		if (code == null || code.length() == 0) return null;

		MapMarkerIndexKey[] keys = new MapMarkerIndexKey[1];
		keys[0] = new EncodedPostInfoIndexKey( code, addr.getPostCode2() );

		return keys;
	}

	protected ICandidate makePostalCandidate( 
		GenericDataItem genericItem )
		throws LocalizationException
	{
		return makePostalCandidate( genericItem, true );
	}

	protected ICandidate makePostalCandidate( 
		GenericDataItem genericItem, boolean bIncludePostalRangeData )
		throws LocalizationException
	{
		// The cast requires the base class to have built a CAN_InternalPostalCandidate; each field
		// below is set only when the record holds it with the tested type.
		CAN_InternalPostalCandidate candidate = (CAN_InternalPostalCandidate)super.makePostalCandidate( genericItem );

		try{
			// Both parts are stored as short codes decoded by DataEncoder; a stored FSA of 85
			// gives 85 % 26 = 7 (H), then 85 / 26 = 3 with 3 % 10 = 3 (3), then 0 (A), so H3A.
			if( genericItem.hasShort(56)) 
			    candidate.setPostCode1(DataEncoder.decodeFSA(genericItem.getShort(56)));
          
			if( genericItem.hasShort(55)) 
			    candidate.setPostCode2(DataEncoder.decodeLDU(genericItem.getShort(55)));

			// The byte is turned into an index for frequent-string table 0, so the metadata must
			// be MMJComplexDataFileMetadata.
			if (genericItem.hasByte(61))
				candidate.setAreaName3(
					((MMJComplexDataFileMetadata)getMetaData()).getFrequentStrings().
					getFrequentString( 0, FrequentDataFileStrings.convertByteToIndex( genericItem.getByte(61) )));

			CAN_CensusInfo census = null;
			if( genericItem.hasByte( 62 )) 
			{
				census = new CAN_CensusInfo();

				// The province byte fills area name 1 only when it is still null, and also forms
				// the hundreds of the CD code.
				byte provCode = genericItem.getByte( 62 );
				if (candidate.getAreaName1()==null) 
					candidate.setAreaName1(AddressUtils.getProvinceForCode(provCode));
				if( genericItem.hasByte( 60 )) 
				{
					byte CDOther = genericItem.getByte( 60 );
					// Province byte 3 with byte 7 gives CD 3 * 100 + 7 = 307; DA prefers unsigned
					// byte 60 over short 60, and CSD prefers unsigned byte 62 over short 57.
					census.setCD((short)(provCode*100 + CDOther));
					if( genericItem.hasUnsignedByte( 60 )) 
						census.setDA( genericItem.getUnsignedByte( 60 ));
					else if ( genericItem.hasShort( 60 ))
						census.setDA( genericItem.getShort( 60 ));
						
					if( genericItem.hasUnsignedByte( 62 )) 
						census.setCSD( genericItem.getUnsignedByte( 62 ));
					else if ( genericItem.hasShort( 57 ))
						census.setCSD( genericItem.getShort( 57 ));
					
				}
			}

			// CMA comes from unsigned byte 59, else short 58; finding it creates the census object
			// if the province branch did not, so census can hold CMA and CT without a CD. CT takes
			// the first present of unsigned byte 61, unsigned short 62 and int 59.
			boolean bHaveCMA = false;
			short CMA = 0;
			if( genericItem.hasUnsignedByte( 59 )) 
			{
				bHaveCMA = true; 
				CMA = genericItem.getUnsignedByte( 59 );
			}
			else if ( genericItem.hasShort( 58 ))
			{
				bHaveCMA = true;
				CMA = genericItem.getShort( 58 );
			}
			if (bHaveCMA)
			{
				if (census==null) census = new CAN_CensusInfo();
				census.setCMA(CMA);

				if( genericItem.hasUnsignedByte( 61 )) 
					census.setCT( genericItem.getUnsignedByte( 61 ));
				else if ( genericItem.hasUnsignedShort( 62 ))
					census.setCT( genericItem.getUnsignedShort( 62 ));
				else if ( genericItem.hasInteger( 59 ))
					census.setCT( genericItem.getInt( 59 ));
			}

			candidate.setCensus(census);

			// grab range data
			if( bIncludePostalRangeData && genericItem.hasInteger( 60 ) ) 
			{
				// The int is a byte offset into the file canp plus area name 1 plus .mmj under the
				// data path; there a short count precedes that many CAN_PostalRangeInfo entries,
				// each reading its own bytes.
				int ptr = genericItem.getInt( 60 );

				StringBuffer sb = new StringBuffer( "canp" );
				sb.append( candidate.getAreaName1() );
				sb.append( ".mmj" );

				SeekableDataInput input = FileProviderFactory.getFileProvider().get(
					StringUtilities.appendToPath( getDataPath(), sb.toString() ) );
				input.seek( ptr );
			  
				final short count = input.readShort();
				ArrayList ranges = new ArrayList( count );
				for( int  i = 0; i < count; i ++ )
				{
					CAN_PostalRangeInfo range = new CAN_PostalRangeInfo();
					range.read( input );
					ranges.add( range );
				}

				FileProviderFactory.getFileProvider().release( input );

				candidate.setRanges( ranges );
			}
		}
		catch(FileNotFoundException fnfEx){} catch (IOException IOEx){
		}catch (MMJETypeArraySizeExceededException AEEx){
			throw new LocalizationException(AEEx);
		}

		return candidate;
	}

	/**
	 * Only keys[0] is searched. On a miss, and only if the address has a second part, a second
	 * search uses the FSA alone, so H3A 1A2 falls back to the H3A record; index I/O errors become
	 * DataAccessException with the I/O code, and a null key array leaves the address unchanged.
	 */
	void addPostInfoTo( 
		CandidateAddress addr, 
		IConstraints constraints 
	)
		throws DataAccessException
	{
		MapMarkerIndexKey[] keys = makePostInfoKeys( addr, constraints );
 
		if( keys != null )
		{
			StandardPostInfoIndexValue val;
			try
			{
				val = (StandardPostInfoIndexValue) getPostInfoIndex().search( keys[0] );
			}
			catch( IOException IOEx )
			{
				throw new DataAccessException( MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx);
			}

			if( val != null )
			{
				GenericDataItem item = (GenericDataItem)
					(getPostInfoDataAccess()).getRecord( val.getPostalOffset() );
 
				addPostInfoTo( addr, item );
			}
			else if( addr.getPostCode2() != null )
			{
				MapMarkerIndexKey key = new EncodedPostInfoIndexKey( addr.getPostCode1(), null );
				try
				{
					val = (StandardPostInfoIndexValue) getPostInfoIndex().search( key );
				}
				catch( IOException IOEx )
				{
					throw new DataAccessException( MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx);
				}

				if( val != null )
				{
					GenericDataItem item = (GenericDataItem)
						(getPostInfoDataAccess()).getRecord( val.getPostalOffset() );
 
					addPostInfoTo( addr, item );
				}
			}
		}
	}
 
	private void addPostInfoTo( CandidateAddress addr, GenericDataItem item )
		throws DataAccessException
	{
		try
		{
			// Passing false skips range data, so no province file is read here; location is copied
			// only for a nonzero match level, and a LocalizationException is reported as corrupted
			// data.
			CAN_InternalPostalCandidate postalCandidate =
				(CAN_InternalPostalCandidate) makePostalCandidate( item, false );

			// add any outputs (location, CANPOSTINFO, etc)
			addr.setLocationPrecision(postalCandidate.getMatchLevel());
			if (addr.getLocationPrecision() != 0)
				addr.setLocation(postalCandidate.getPoint());

			CAN_CensusInfo census = postalCandidate.getCensus();
			if (census!=null) census.output(addr);
		}
		catch( LocalizationException LEx )
		{
			throw new DataAccessException( MMExceptionCodes.ERROR_DATA_ACCESS_DATA_CORRUPTED, LEx );
		}
	}

	protected ICandidate getPostInfoCandidateType(){
		return new CAN_InternalPostalCandidate();
	}
 
}
