package com.zalberio.mapmarker.USA.dp.ud;

import com.zalberio.mapmarker.USA.USAEnglishSoundex;
import com.zalberio.mapmarker.USA.USA_CandidateConstants;
import com.zalberio.mapmarker.USA.USA_Constraints;
import com.zalberio.mapmarker.USA.USA_GeoSoundexKey;
import com.zalberio.mapmarker.USA.dp.IUSA_RangeDataSourceRecord;
import com.zalberio.mapmarker.USA.dp.IUSA_SegmentDataSourceRecord;
import com.zalberio.mapmarker.USA.dp.USA_DataConstructionParser;
import com.zalberio.mapmarker.USA.dp.binary.UDLastLineRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_Geo2SacRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_GeoBase;
import com.zalberio.mapmarker.USA.dp.binary.USA_MMJRangeRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_MMJRangeUnitRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_MMJSegmentRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_MMJStreetRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_Post2SacRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostInfoRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostalBase;
import com.zalberio.mapmarker.USA.dp.gs.USA_GS_Geo2SacDataHandler;
import com.zalberio.mapmarker.USA.dp.gs.USA_GS_Post2SacDataHandler;
import com.zalberio.mapmarker.USA.parser.USA_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataItem;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJPost2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexStreetDataIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Locale;
import java.util.Properties;

/**
 * Converts user-defined street source records into USA MapMarker records. It adds post2sac and
 * geo2sac caching, ZIP+4 cleanup, state/FIPS reconciliation, census block filling and last line
 * registration to the base convertor.
 */
public class USA_UDStreetDataSourceRecordConvertor
	extends	UDStreetDataSourceRecordConvertor
{
	private USA_GS_Post2SacDataHandler	m_post2SacHandler;
	private USA_GS_Geo2SacDataHandler	m_geo2SacHandler;

	private USA_UDPostInfoDataHandler	m_postInfoHandler;
	private USA_UDLastLineDataHandler	m_lastLineHandler;

	private IPostalBase lastPostalBase;
	private IGeoBase lastGeoBase;

	private int 	lastSac;
	private int[]	lastSacArray;
	
	/**
	 * Padding prefixes are indexed by how many zeros are needed, so ZEROS[4 - length] pads a value
	 * to four characters. For example, "12" gets ZEROS[2], giving "0012".
	 */
	private static String [] ZEROS = { "", "0","00","000" };
	/**
	 * This is the largest numeric ZIP+4 value accepted by checkZipPlus4. Anything above it is
	 * rejected.
	 */
	private static int MAX_ZIP4 = 9999;
	
	/**
	 * This county code goes into the census block when no post info record supplies a county for
	 * the segment's state. For example, state 6 gives the block "06999".
	 */
	private final int FAKE_COUNTY_FIPS = 999;

	/*******************************************************************************
	*
	* Create the USA_UDStreetDataSourceRecordConvertor object.
	*
	* This method calls the super constructor and then saves the post2sac, geo2sac,
	* postinfo and last_line handlers.
	*
	*******************************************************************************/
	public USA_UDStreetDataSourceRecordConvertor( 
						Properties 					processingProperties, 
						USA_GS_Post2SacDataHandler	post2SacHandler, 
						USA_GS_Geo2SacDataHandler	geo2SacHandler, 
						USA_UDPostInfoDataHandler 	postInfoHandler,
						USA_UDLastLineDataHandler	lastLineHandler 
						) throws DataCreationException
	{
		// The base convertor is given the same post2sac and geo2sac handlers that are stored
		// below. This class also calls those handlers directly for its caching lookups.
		super(	new USAEnglishSoundex(), 
				processingProperties, 
				new CollationKeyGenerator(Locale.US), 
				new USA_DataConstructionParser(),
				new USA_Constraints(),
				post2SacHandler,
				geo2SacHandler );
		
		m_geo2SacHandler = geo2SacHandler;
		m_post2SacHandler = post2SacHandler;
		m_postInfoHandler = postInfoHandler;
		m_lastLineHandler = lastLineHandler;
	}
	
	/*************************************************************************
	 * 
	 * Create a new geo2sac record type.
	 * 
	 * This returns a MapInfo geo2sac type.
	 *
	 ************************************************************************/
	protected MMJGeo2SacRecord makeGeo2SacDataRecordType( )
	{
		return new USA_Geo2SacRecord( );
	}
	
	/*************************************************************************
	 * 
	 * Create a new geo2sac record for a sac.
	 * 
	 * This returns a MapInfo geo2sac type with the sac and geobase set.
	 * 
	 ************************************************************************/
	protected MMJGeo2SacRecord makeGeo2SacDataRecordType( int sac, IGeoBase base )
	{
		return new USA_Geo2SacRecord( (USA_GeoBase)base, sac );
	}
	
	/*************************************************************************
	 * 
	 * Create a new post2sac record type.
	 * 
	 * This returns a MapInfo post2sac type.
	 *
	 ************************************************************************/
	protected MMJPost2SacRecord makePost2SacDataRecordType( )
	{
		return new USA_Post2SacRecord( );
	}
	
	/*************************************************************************
	 * 
	 * Get the sac value for the postal base.
	 * 
	 *************************************************************************/
	protected int getPost2Sac( IPostalBase base )
	{
		// Only the most recent postal base is remembered. A run of segments with the same base
		// reuses the sac and adds no second post2sac record. A base that reappears after a
		// different one is looked up and added again.
		if ( lastPostalBase != null && lastPostalBase.equals( base ) )
		{
			return lastSac;
		}
		
		// The post2sac record must be added before the cache fields are updated. Otherwise a later
		// cache hit would return a sac whose record was never written.
		int sac = m_post2SacHandler.getPost2Sac( base );
		MMJPost2SacRecord record = makePost2SacDataRecordType( sac, base );
		addRecordToSet( record );
		lastPostalBase = base;
		lastSac = sac;
		
		return sac;
	}
	
	/************************************************************************
	 * 
	 * Get the sacs associated with a geobase.
	 * 
	 ************************************************************************/
	protected int[] getGeo2Sac( IGeoBase base )
	{
		// Only the most recent geobase is cached, the same way as in getPost2Sac. A cache hit
		// returns the same array instance, so callers must not modify it.
		if ( lastGeoBase != null && lastGeoBase.equals( base ) )
		{
			return lastSacArray;
		}
		
		int[] sacs = m_geo2SacHandler.getGeo2Sac( base );
		// One geo2sac record is written for each sac mapped to the geobase. An empty array adds
		// nothing and is still cached.
		for ( int i = 0; i < sacs.length; i++ )
		{
			addRecordToSet( makeGeo2SacDataRecordType( sacs[i], base ) );
		}
		
		lastGeoBase = base;
		lastSacArray = sacs;
		
		return sacs;
	}
	
	/***********************************************************************
	 * 
	 * Create a new post2sac record for a sac.
	 * 
	 * This returns a MapInfo post2sac record type.
	 *
	 ***********************************************************************/
	protected MMJPost2SacRecord makePost2SacDataRecordType( int sac, IPostalBase base )
	{
		return new USA_Post2SacRecord( base, sac );
	}
	
	/***********************************************************************
	 * 
	 * Create the postal base key.
	 * 
	 * This converts the zip code into an int.
	 * 
	 ***********************************************************************/
	protected IPostalBase makePostalBase( ISegmentDataSourceRecord input, boolean left ) 
	throws DataSourceException
	{
		String postalBaseString = null;
		// The post code is read only for the requested side. If that side has no code, or the code
		// is empty, the result is null rather than a base.
		if ( left && input.hasLeftPostCode1( ) )
		{
			postalBaseString = input.getLeftPostCode1( );
		}
		else if ( left == false && input.hasRightPostCode1( ) )
		{
			postalBaseString = input.getRightPostCode1( );
		}
		if ( postalBaseString != null && postalBaseString.length( ) > 0 )
		{
			// Leading zeros are lost when the code is converted to an int, so "02134" becomes
			// 2134. A non-numeric post code throws NumberFormatException here.
			return new USA_PostalBase( Integer.parseInt(  postalBaseString ) );
		}
		else
		{
			return null;
		}
	}
	
	/**********************************************************************
	 * 
	 * Create the geo base key.
	 * 
	 * This creates the geobase key and stores the city name and state.
	 *
	 **********************************************************************/
	protected IGeoBase makeGeoBase( ISegmentDataSourceRecord input, boolean left ) 
	throws DataSourceException
	{
		USA_GeoBase base = null;
		
		// A geobase is built only when the city (AreaName3) and the state (AreaName1) are both
		// present and non-empty. The state must also be found in STATE_ABBREVIATIONS at an index
		// above 0. Otherwise null is returned.
		if ( left && input.hasLeftAreaName3( ) && stringExists( input.getLeftAreaName3( ) ) &&
			 input.hasLeftAreaName1( ) && stringExists( input.getLeftAreaName1( ) ) &&
			 getFipsFromState( input.getLeftAreaName1( ) ) > 0 )
		{
			// Upper-casing both names makes the soundex key and the stored city and state
			// independent of the input's case.
			String StateCode = input.getLeftAreaName1( ).toUpperCase( );
			String CityName = input.getLeftAreaName3( ).toUpperCase( );
			base = new USA_GeoBase( new USA_GeoSoundexKey( StateCode, (MiSoundexKey) makeSoundexKey( CityName )) );
			base.setCityName( CityName );
	        base.setState( StateCode );
		}
		else if ( ( left == false ) && input.hasRightAreaName3( ) && stringExists( input.getRightAreaName3( ) ) &&
				input.hasRightAreaName1( ) && stringExists( input.getRightAreaName1( ) ) &&
				getFipsFromState( input.getRightAreaName1( ) ) > 0 )
		{
			String StateCode = input.getRightAreaName1( ).toUpperCase( );
			String CityName = input.getRightAreaName3( ).toUpperCase( );
			base = new USA_GeoBase( new USA_GeoSoundexKey( StateCode, (MiSoundexKey) makeSoundexKey( CityName )));
			base.setCityName( CityName );
	        base.setState( StateCode );
		}
		return base;
	}
	
	/**********************************************************************
	 * 
	 * Translate the the status.
	 * 
	 * This is so that we can handle the case where we only have to odd or even
	 * flags instead of the four digits. 
	 *
	 **********************************************************************/
	private int translateStatus( String oddEvenBoth )
	{
		// Only the first letter counts: "O..." maps to 1 (odd) and "E..." maps to 2 (even).
		// Anything else, including an empty string, maps to 0 (both).
		if ( oddEvenBoth.toUpperCase().startsWith( "O" ) )
		{
			return 1;
		}
		else if ( oddEvenBoth.toUpperCase().startsWith( "E" ) )
		{
			return 2;
		}
		else
		{
			return 0;
		}
	}
	
	/*************************************************************************
	 * 
	 * Determine if a USA range is odd or even or both.
	 * 
	 *************************************************************************/
	protected int getOddEven( IRangeDataSourceRecord input ) 
	throws DataSourceException
	{
		// Both ends of the range are trimmed before parsing. A null from or to value throws here.
		ParsedNumber from = new ParsedNumber( input.getFrom( ).trim( ) );
		ParsedNumber to = new ParsedNumber( input.getTo( ).trim( ) );
		
		// assume bogus flag value
		int oddEvenBoth = 0;

		boolean bStatusIsSetAndAvailable = true;
		boolean bHasStatus = input.hasStatus();

		String status = null;
		if (bHasStatus)
		{
			status = input.getStatus();
			oddEvenBoth = translateStatus( status );
		}
		// A status that is consistent with both ends of the range is returned unchanged. The code
		// below only runs when the status and the numbers disagree.
		if ( isRangeStatusValid( from, to, oddEvenBoth ) )
		{
			return oddEvenBoth;
		}
		
				
		// A status that is missing or empty counts as not set. In that case the parity is taken
		// from the from number, even when from and to differ.
		if ( (!bHasStatus) || ( StringUtilities.isEmpty(status)))
		{
			bStatusIsSetAndAvailable = false; 
		}
		 
		/* This is a weakness of BW code.  
		 * If one assumes a valid range will have a match { low to high } such 
		 * that the low and high have the same odd_even_both( flags ), then
		 * some bad data entries will create bad data points in the bw data
		 * that will never get matched.         
		 * Example  { 1 to 123A } will always be ignored and never be edited
		 * in cases where oddEvenBoth(0), because one cannot be sure whether the
		 *	low and high have the same odd_even_both.
		 * 
		 *  Example  
		 *  oddeven_both( 0 ) 1 to 2 will go opposite direction. WRONG! but is
		 *  handled.  The Odd-ness of the top will determine the match direction.
		 *  Edits of this type are rare and it may still have a good match. 
		 */		 
		if ((from.compareTo(to) != 0) && ( bStatusIsSetAndAvailable )) 
		{
			oddEvenBoth = 0;
		}
		else 
		{
			// The result is reached either when no status was given or when from equals to. The
			// parity of the from number then decides it.
			oddEvenBoth = from.isRangeOddEvenBoth( );
		}
		return oddEvenBoth;
	}

	/*************************************************************************
	 * 
	 * Create a new USA mm segment record type.
	 * 
	 * This returns a usa map marker segment type.
	 * 
	 *************************************************************************/
	protected MMJSegmentRecord makeSegmentRecordType( )
	{
		return new USA_MMJSegmentRecord( );
	}

	/***********************************************************************
	 * 
	 * Create a last line record.
	 * 
	 * This takes the city and state and returns a last line record.
	 * 
	 ***********************************************************************/
	private UDLastLineRecord makeLastLineRecord( String city, String state )
	{
		// Null is returned when either the city or the state is missing. Callers skip registration
		// in that case.
		UDLastLineRecord lastLineRecord = null;
		if ( state != null && city != null )
		{
			state = state.toUpperCase( );
			city = city.toUpperCase( );
			lastLineRecord = new UDLastLineRecord( );
			lastLineRecord.setCityName( city );
			lastLineRecord.setState( state );
			// The key is the state followed by the city, both upper case. For example, "NY" and
			// "ALBANY" give "NYALBANY".
			lastLineRecord.setLastLineKey( state + city );
		}
		return lastLineRecord;
	}

	/***********************************************************************
	 * 
	 * Add ranges to segment.
	 * 
	 ***********************************************************************/
	protected void addRangesToSegment( MMJSegmentRecord segment, ISegmentDataSourceRecord input, int sac, boolean addLeft, boolean addRight )
	throws DataSourceException
	{
		super.addRangesToSegment( segment, input, sac, addLeft, addRight );
		// Post info is looked up by the postal codes the base class has just set on the segment.
		// This is why the super call must come first.
		USA_PostInfoRecord leftPostInfoRecord = m_postInfoHandler.getPostInfoRecord( segment.getLeftPostalCode1( ) );
		USA_PostInfoRecord rightPostInfoRecord = m_postInfoHandler.getPostInfoRecord( segment.getRightPostalCode1( ) );
		
		// The left and right sides are reconciled independently, and either side may end up with a
		// cleared state.
		checkStateAndFips( leftPostInfoRecord, (USA_MMJSegmentRecord)segment, true );
		checkStateAndFips( rightPostInfoRecord, (USA_MMJSegmentRecord)segment, false );
		
		// Post info records are passed as null here. As a result, every side with both a city and
		// a state is registered as a last line, and no city name is cleared.
		addLastLines( null, null, segment, addLeft, addRight );
	}
	
	/*********************************************************************************
	 * 
	 * Get the fips code from the state.
	 * 
	 *********************************************************************************/
	private byte getFipsFromState( String state )
	{
		state = state.toUpperCase( );
		// The array index is the state FIPS code. The byte loop counter is what gets returned as
		// the code.
		for ( byte i = 0; i < USA_CandidateConstants.STATE_ABBREVIATIONS.length; i++ )
		{
			if ( state.equals( USA_CandidateConstants.STATE_ABBREVIATIONS[i] ) )
			{
				return i;
			}
		}
		// A state that is not found is logged and gives -1. Callers treat any value of 0 or below
		// as not found.
		DataCreationLogger.getLogger( ).logInternalError( "Failed to find fips for the state: " + state );
		return -1;
	}
	
	/********************************************************************************
	 * 
	 * Set the state for the segment.
	 * 
	 ********************************************************************************/
	private void setSegmentAreaName1( USA_MMJSegmentRecord segment, String state, boolean isLeft )
	{
		if ( isLeft )
		{
			segment.setLeftAreaName1( state );
		}
		else
		{
			segment.setRightAreaName1( state );
		}
	}
	
	/********************************************************************************
	 * 
	 * Block to No-Data
	 * 
	 ********************************************************************************/
	private void setSegmentBlockToNull( USA_MMJSegmentRecord segment, boolean isLeft )
	{
		if ( isLeft )
		{
			segment.setLeftBlock( null );
		}
		else
		{
			segment.setRightBlock( null );
		}
	}
	
	/********************************************************************************
	 * 
	 * Set the census block to be <state fips><county fips>.
	 * 
	 * This is only done when the segment has no county fips yet.  This is to
	 * preserve data from original source.
	 * 
	 ********************************************************************************/
	private void setSegmentBlock( USA_MMJSegmentRecord segment, int stateFips, int countyFips, boolean isLeft )
	{
		// A county FIPS code already present on the side means its block came from the source, so
		// it is not overwritten.
		if ( isLeft && segment.getLeftCountyFIPS( ) == 0 )
		{
			// The block is the state code padded to two digits plus the county code padded to
			// three. For example, state 6 and county 37 give "06037".
			segment.setLeftBlock( StringUtilities.intToLeadingZeroString( 2, stateFips ) + StringUtilities.intToLeadingZeroString( 3, countyFips ) );
		}
		else if ( isLeft == false && segment.getRightCountyFIPS( ) == 0 )
		{
			segment.setRightBlock( StringUtilities.intToLeadingZeroString( 2, stateFips ) + StringUtilities.intToLeadingZeroString( 3, countyFips ) );
		}
	}
	
	/*****************************************************************************************************
	 * 
	 * Clean up of segments state.
	 * 
	 * This takes the post info record, the segment record and the isLeft flag and makes sure the state 
	 * and fips are in sanity with each other and set the census block accordingly.
	 * 
	 *****************************************************************************************************/
	private void checkStateAndFips( USA_PostInfoRecord postInfoRecord, USA_MMJSegmentRecord segment, boolean isLeft )
	{
		byte fips;
		String state;
		
		if ( isLeft )
		{
			// The segment's own FIPS code and state are reconciled first. Post info is used only
			// as a fallback when fips ends up as 0.
			fips = segment.getLeftStateFIPS( );
			state = segment.getLeftAreaName1( );
		}
		else
		{
			fips = segment.getRightStateFIPS( );
			state = segment.getRightAreaName1( );
		}
		byte lookupFips = 0;
		if ( state != null )
		{
			lookupFips = getFipsFromState( state );
			// A recognised state overrides a FIPS code that disagrees with it. The block is reset
			// to the state prefix plus "000", for example "06000".
			if ( lookupFips > 0 )
			{
				// we have a valid state name but the fips code doesn't match, the 
				// state overrules
				if ( lookupFips != fips )
				{
					DataCreationLogger.getLogger( ).logInternalError( "Setting segment's" +
							" fips code: " + lookupFips + " to match the state: " + state );
					fips = lookupFips;
					if ( isLeft )
					{
						segment.setLeftBlock( StringUtilities.intToLeadingZeroString( 2, lookupFips ) + "000" );
					}
					else
					{
						segment.setRightBlock( StringUtilities.intToLeadingZeroString( 2, lookupFips ) + "000" );
					}
				}
			}
		}
		// A FIPS code with no entry in the table yields null here, and the branches below treat
		// that as a bad code.
		String lookupState = USA_CandidateConstants.STATE_ABBREVIATIONS[fips];
		
		// This branch covers a side whose state was present but not found (lookupFips of 0 or
		// below) and whose FIPS code is non-zero.
		if ( fips != 0 && state != null && lookupFips <= 0 )
		{
			if ( lookupState == null )
			{
				// trouble, that was a fake fips code.  Segment is hosed, so its
				// state and block are cleared.
				DataCreationLogger.getLogger( ).logInternalError( "Failed to find a fips code for state: " + state );
				fips = 0;
				setSegmentAreaName1( segment, null, isLeft );
				setSegmentBlockToNull( segment, isLeft );
			}
			else if ( postInfoRecord == null )
			{
				// this is the normal case, we need to set the state based off the fips code that is
				// correct.
				setSegmentAreaName1( segment, lookupState, isLeft );
			}
			else
			{
				// we have a postinfo record, the postinfo record wins.
				fips = 0;
			}
		}
		else if ( fips != 0 && state == null )
		{
			if ( lookupState != null )
			{
				// here is another simple fix. Make the state the same as Fips
				// 
				if ( postInfoRecord == null )
				{
					DataCreationLogger.getLogger( ).logInternalError( "Setting state to " + lookupState + " based on fips code: " + fips );
					setSegmentAreaName1( segment, lookupState, isLeft );
				}
				else
				{
					fips = 0;
				}
			}
			else
			{
				// horrible, we now have a segment that will only cause trouble, so its
				// state and block are cleared.
				DataCreationLogger.getLogger( ).logInternalError( "Failed to find a state for fips code: " + fips );
				fips = 0;
				setSegmentAreaName1( segment, null, isLeft );
				setSegmentBlockToNull( segment, isLeft );
			}
		}
		// Zero means either no usable FIPS code was found or post info was chosen. Both cases take
		// their state from the post info record when there is one.
		if ( fips == 0 )
		{
			// simple, we are going to use the postinfo record info
			if ( postInfoRecord != null )
			{
				// The post info state FIPS code is used as an index into STATE_ABBREVIATIONS
				// without a range check.
				fips = postInfoRecord.getStateFIPS( );
				lookupState = USA_CandidateConstants.STATE_ABBREVIATIONS[fips];
				DataCreationLogger.getLogger( ).logInternalError( "Setting segment's state and fips to that of the postinfo record." );
				setSegmentAreaName1( segment, lookupState, isLeft );
 			}
			else
			{
				// no postinfo record to fall back on, the state is cleared.
				setSegmentAreaName1( segment, null, isLeft );
				DataCreationLogger.getLogger( ).logInternalError( "Could not set the segment's state nor fips.  Bailing out." );
			}
		}
		
		
		// we now have a certified, valid state and state fips.
		// if the postinfo has one too, then we must compare them and make sure that
		// they are the same
		// set the census block as appropriate
		setCensusBlock( postInfoRecord, segment, fips, isLeft );
	}
	
	/*****************************************************************************
	 * 
	 * Set the census block
	 * 
	 *****************************************************************************/
	private void setCensusBlock( USA_PostInfoRecord postInfoRecord, USA_MMJSegmentRecord segment, byte stateFips, boolean isLeft )
	{
		// A side without a state FIPS code keeps whatever block it already has.
		if ( stateFips == 0 )
		{
			// no state fips, nothing to set
			return;
		}
		
		if ( postInfoRecord != null )
		{
			// The real county code is used only when the post info record is for the same state.
			// Otherwise the fake county code is used.
			if ( postInfoRecord.getStateFIPS( ) == stateFips )
			{
				// this is normal
				setSegmentBlock( segment, stateFips, postInfoRecord.getCountyFIPS( ), isLeft );
			}
			else
			{
				// get a fake county fips code since the state doesent match.
				setSegmentBlock( segment, stateFips, FAKE_COUNTY_FIPS, isLeft );
			}
		}
		else
		{
			// set it with a fake county fips
			setSegmentBlock( segment, stateFips, FAKE_COUNTY_FIPS, isLeft );
		}
	}

	/*************************************************************************************
	 * 
	 * Add the last lines to the registry.
	 * 
	 *************************************************************************************/
	private void addLastLines( USA_PostInfoRecord leftPostInfoRecord, USA_PostInfoRecord rightPostInfoRecord, MMJSegmentRecord segment, boolean addLeft, boolean addRight )
	{
		if ( addLeft && segment.getLeftAreaName3( ) != null )
		{
			// A city equal to the post info city (ignoring case) is dropped from the segment. Only
			// cities that differ from it are registered as last lines.
			if ( leftPostInfoRecord != null && segment.getLeftAreaName3( ).equalsIgnoreCase( leftPostInfoRecord.getAreaName3( ) ) )
			{
				segment.setLeftAreaName3( null );
			}
			else
			{
				UDLastLineRecord lastLineRecord = makeLastLineRecord( segment.getLeftAreaName3( ), segment.getLeftAreaName1( ) );
				if ( lastLineRecord != null )
				{
					m_lastLineHandler.addRecord( lastLineRecord );
				}
			}
		}
		if ( addRight && segment.getRightAreaName3( ) != null )
		{
			if ( rightPostInfoRecord != null && segment.getRightAreaName3( ).equalsIgnoreCase( rightPostInfoRecord.getAreaName3( ) ) )
			{
				segment.setRightAreaName3( null );
			}
			else
			{
				UDLastLineRecord lastLineRecord = makeLastLineRecord( segment.getRightAreaName3( ), segment.getRightAreaName1( ) );
				if ( lastLineRecord != null )
				{
					m_lastLineHandler.addRecord( lastLineRecord );
				}
			}
		}
	}

	/*************************************************************************************
	 * 
	 * Convert the segment record.
	 * 
	 *************************************************************************************/
	protected MMJSegmentRecord convertSegmentRecord( ISegmentDataSourceRecord input, int sac, boolean convertLeft, boolean convertRight )
	throws DataSourceException
	{
		USA_MMJSegmentRecord segment = (USA_MMJSegmentRecord)super.convertSegmentRecord( input, sac, convertLeft, convertRight );
		IUSA_SegmentDataSourceRecord usaInput = (IUSA_SegmentDataSourceRecord)input;
		// A non-empty census block in the source replaces the block the base class set. Sides that
		// were not converted are left alone.
		if ( convertLeft && usaInput.hasLeftCensusBlock( ) && stringExists( usaInput.getLeftCensusBlock( ) ))
		{
			segment.setLeftBlock( usaInput.getLeftCensusBlock( ) );
		}
		if ( convertRight && usaInput.hasRightCensusBlock( ) && stringExists( usaInput.getRightCensusBlock( ) ))
		{
			segment.setRightBlock( usaInput.getRightCensusBlock( ) );
		}
		return segment;
	}
	
	/*************************************************************************************
	 * 
	 * Create a new street record.
	 * 
	 * This returns an emtpy mapmarker street record.
	 *
	 *************************************************************************************/
	protected MMJStreetRecord makeStreetRecordType( )
	{
		return new USA_MMJStreetRecord( );
	}
	
	/*************************************************************************************
	 * 
	 * Create a new range unit record.
	 * 
	 * This returns an empty mapmarker range unit record.
	 *
	 *************************************************************************************/
	protected MMJRangeUnitRecord makeRangeUnitRecordType( )
	{
		return new USA_MMJRangeUnitRecord( );
	}
	
	/************************************************************************************
	 * 
	 * Check the zipplus4.
	 * 
	 * The Zip+4's in the bw data are strings and in some cases there are very goofy
	 * values or are jammed in with other data.  This must be cheked and if possible
	 * corrected.
	 * 
	 ************************************************************************************/
	private String checkZipPlus4( String zipPlus4 )
	{
		// The result is a four-character string or null. A null input, a value above 9999, or text
		// that does not match the "ND" form gives null.
		if ( zipPlus4 != null )
		{
			int zipPlus4Length = zipPlus4.length( );
			boolean isGoodValue = true;
			try 
			{
			    int zipPlus4Int = Integer.parseInt( zipPlus4 );
				if ( zipPlus4Int > MAX_ZIP4 )
				{
					isGoodValue = false;
				}
			}
			catch ( NumberFormatException e )
			{
				// well, it could be a string of length 2 to 4 that ends in "ND"
				if ( zipPlus4Length >= 2 && 
					 zipPlus4Length <= 4 && 
					 zipPlus4.substring( zipPlus4Length - 2, zipPlus4Length ).equalsIgnoreCase( "ND" ) )
				{
					if ( zipPlus4Length == 2 )
					{
						// front end with leading 0's
						return ZEROS[2] + zipPlus4.toUpperCase();
					}
					// ok, lets try to convert!
					try
					{
						// The parse result is discarded. It only checks that the part before "ND"
						// is numeric.
						Integer.parseInt( zipPlus4.substring(0,zipPlus4Length - 2));
						return ZEROS[ZEROS.length - zipPlus4Length ] + zipPlus4.toUpperCase();
					}
					catch( NumberFormatException e2)
					{
						// can't convert, set to null
						isGoodValue = false;
					}
				}
				else
				{
					isGoodValue = false;
				}
			}
			if ( isGoodValue )
			{
				// The original string is padded, not the parsed number, so any existing leading
				// zeros are kept. For example, "7" gives "0007".
				// A longer value is within the maximum only through leading zeros, so its last
				// four characters are kept.
				if ( zipPlus4Length > ZEROS.length )
				{
					return zipPlus4.substring( zipPlus4Length - ZEROS.length );
				}
				return ZEROS[ZEROS.length - zipPlus4Length ] + zipPlus4;
			}
		}
		return null;
	}
	
	/*************************************************************************************
	 * 
	 * Convert the range record.
	 * 
	 * This returns a map marker range record.
	 *
	 *************************************************************************************/
	protected MMJRangeRecord convertRangeRecord( IRangeDataSourceRecord input, int sac )
	throws DataSourceException
	{
		USA_MMJRangeRecord range = (USA_MMJRangeRecord)super.convertRangeRecord( input, sac );
		if ( range != null )
		{
			IUSA_RangeDataSourceRecord usaInput = (IUSA_RangeDataSourceRecord)input;
			if ( usaInput.hasLowZipPlus4( ) )
			{
				String zipPlus4 = checkZipPlus4( usaInput.getLowZipPlus4( ));
				// A rejected ZIP+4 leaves the value set by the base class unchanged instead of
				// clearing it.
				if ( zipPlus4 != null )
				{
					range.setLowZip4( zipPlus4 );
				}
			}
			if ( usaInput.hasHighZipPlus4( ) )
			{
				String zipPlus4 = checkZipPlus4( usaInput.getHighZipPlus4( ) );
				if ( zipPlus4 != null )
				{
					range.setHighZip4( zipPlus4 );
				}
			}
		}
		return range;
	}
	
	/*************************************************************************************
	 * 
	 * Create a new range record type.
	 * 
	 * This returns a usa mm range record.
	 *
	 *************************************************************************************/
	protected MMJRangeRecord makeRangeRecordType( )
	{
		return new USA_MMJRangeRecord( );
	}
	
	/*************************************************************************************
	 * 
	 * Determine if a range is valid based on oddEvenBoth status.
	 * 
	 * There are cases of edits with bad ranges where the oddEven status is (0).
	 * See note above.
	 * 
	 *************************************************************************************/
	private boolean isRangeStatusValid( ParsedNumber from, ParsedNumber to, int oddEvenBoth )
	{
		// if they are mixed and oddEvenBoth is 0, return true, don't want to check
		if ( oddEvenBoth == 0 && from.isRangeOddEvenBoth( ) != to.isRangeOddEvenBoth( ) )
		{
			return true;
		}
		
		int fromOddEvenBoth = from.isRangeOddEvenBoth( );
		
		// Otherwise the status is valid only when both ends share one parity and the status equals
		// it.
		if ( fromOddEvenBoth == to.isRangeOddEvenBoth( ) && fromOddEvenBoth == oddEvenBoth )
		{
			return true;
		}
		return false;
	}
	
	
	
	
	
	
	/************************************************************************************
	 * 
	 * Make a browse key.
	 * 
	 ************************************************************************************/
	private MapMarkerBrowseMultiLevelIndexKey makeBrowseKey( int sac, String browseString )
	{
		MapMarkerBrowseMultiLevelIndexKey key = null;
		
		// The browse key is grouped by the first character, so an empty string throws here.
		char c = browseString.charAt( 0 );
		
		int collationKey[] = m_generator.getCollationKey( browseString );
		
		key = new MapMarkerBrowseMultiLevelIndexKey( sac, c, collationKey );
		
		return key;
	}
	
	
	/**********************************************************************
	 * 
	 * Populate alternate data items with the range.  In this case the placename
	 * will be the alternate data item for the range.
	 * 
	 **********************************************************************/
	protected void populateAlternateDataItems( MMJRangeRecord range, IRangeDataSourceRecord input, int sac )
	throws DataSourceException
	{
		String placeName = range.getPlaceName( );
		if ( placeName != null )
		{
			MapMarkerIndexKey searchKey = new MiSoundexStreetDataIndexKey( sac, makeSoundexKey( placeName ) );
			MapMarkerIndexKey browseKey = makeBrowseKey( sac, placeName );
			// Both keys are always created above, so a place name always produces one alternate
			// data item with id 0.
			if ( ( searchKey != null ) || ( browseKey != null ) )
			{
				AlternateDataRecord placeRecord = new AlternateDataRecord( );
				placeRecord.setAlternateDataID( placeName );
				AlternateDataItem placeItem = new AlternateDataItem( (byte)0, placeRecord, searchKey, browseKey );
				range.addAlternateDataItem( placeItem );
			}
		}
	}
	
    /************************************************************
    *
    * This method parses the street.
    * For US street data, the address number shall be forced to 
    * null as it might mess with the street name.  
    * The UDSSDS street data contains the address number and
    * we do not wish it to be included in the street name.
    * Example 100 Main STreet. 100 shall not be apart of the 
    * street name.
    *
    ************************************************************/
	protected Address getParsedStreet( IStreetDataSourceRecord input, Address inputStreetAddress )
	throws DataSourceException
	{
    	Address parsedAddress = null;
    	int parserRetries = 0;
    	boolean validParse = false;
    	boolean isRangeStreet = false;
    	// The parse is validated against "100" as the expected address number. Only a result whose
    	// address number is exactly "100" is accepted, and that number is then cleared.
    	String senseOfBeauty = "100";  
    	
		// The parse runs at most m_maximumParserRetries + 1 times and stops at the first parse
		// that validates.
		while( !validParse && (parserRetries <= m_maximumParserRetries) )
		{
			parsedAddress = parseStreet( inputStreetAddress );
			
			// Now lets normalize out the pre thoroughfare type ... if abbreviated
			if( (!StringUtilities.isEmpty(parsedAddress.getPreThoroughfareType())) )
			{
				// We have an abbreviated preThoroughfareType ... expand it.
				USA_ThoroughfareTypes.KeyInfo type = USA_ThoroughfareTypes.lookupByPreferredName(parsedAddress.getPreThoroughfareType());
				
				parsedAddress.setPreThoroughfareType( "" );

				// Set the mainAddress to be the expanded type + mainAddress.				
				StringBuilder tmpstr = new StringBuilder(type.getExpandedTypeName());
				tmpstr.append(' ');
				tmpstr.append(parsedAddress.getMainAddress());
				parsedAddress.setMainAddress(tmpstr.toString().trim());
				}
			
			// the "100" is here in bogus case when Addess number is the same as street name
			// this ensures we get BEAUTIFUL street names only and keep ugly numbers behind  
			validParse = validateParse( parsedAddress, inputStreetAddress, input, isRangeStreet, senseOfBeauty );  
			parserRetries++;
		}
		// A parse that never validated still reaches here when retries run out. It is rejected by
		// the checks that follow.
		if ( parsedAddress == null )
		{
			DataCreationLogger.getLogger( ).logInternalError( "AbstractStreetDataSourceConvertor:: " +
			"getParsedAddress(): " + "Unable to parse street address: \n" + inputStreetAddress.getMainAddress( ) );
			return null;
		}
		if ( parsedAddress.getMainAddress( ) == null )
		{
			DataCreationLogger.getLogger( ).logInternalError( "AbstractStreetDataSourceConvertor:: " +
			"getParsedAddress(): \n" + inputStreetAddress.toString( ) + " \n did not parse properly." );
			return null;
		}
		
		/************************************************************************************
		 * Ensure we have Address Number and make sure it is the beautiful one...  a.k.a. 100
		 ************************************************************************************/
		if ( stringExists( parsedAddress.getAddressNumber( ) ) && parsedAddress.getAddressNumber( ).equals( senseOfBeauty ) )
		{		
			parsedAddress.setAddressNumber((String)null);   // we forced the address number to be null 
			return parsedAddress;
		}
		// An address number that is missing or not "100" means the street name may have absorbed
		// part of the number, so the street is rejected.
		DataCreationLogger.getLogger( ).logInternalError( "AbstractStreetDataSourceConvertor:: " +
		"getParsedAddress(): \n" + inputStreetAddress.toString( ) + " \n did not parse properly." );  
		return null;		    		
	}   
	
}
