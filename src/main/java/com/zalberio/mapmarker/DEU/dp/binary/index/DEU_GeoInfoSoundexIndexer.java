package com.zalberio.mapmarker.DEU.dp.binary.index;

import com.zalberio.mapmarker.DEU.DEUGermanSoundex;
import com.zalberio.mapmarker.DEU.parser.DEU_ParsePostAddressRule;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class DEU_GeoInfoSoundexIndexer
    extends GeoInfoSoundexIndexer
{

    public DEU_GeoInfoSoundexIndexer()
    {
    	// The German soundex replaces the base encoder, so names are coded under German
    	// pronunciation rules.
    	sndx = new DEUGermanSoundex();
    }

    //
    // Overrides
    //
    /**
     * makeKeys specific to the DEU_GeoInfo records. The metadata is not
     * used; the keys are built from the item alone.
     * @throws DataCreationException 
     */
    protected ArrayList makeKeys( GeoInfoDataItem item, MMJComplexDataFileMetadata metadata ) throws DataCreationException
    {
    	return makeKeys( item );
    }
    
    /**
     * Builds the soundex keys for a geoinfo item
     * @param item
     * @return the keys, or null if none were found
     */
    protected ArrayList makeKeys(GeoInfoDataItem item)
    {
        // Keys are added in priority order: full name first, then its first word, then the
        // alternatives.
        ArrayList list = new ArrayList();
        if (item != null)
        {
        	// Remove DE common words from the string
        	String fullareaName3  = DEU_ParsePostAddressRule.removeCommonWords(getValue(item, 2 ));
        	String altFullAreaName3  = DEU_ParsePostAddressRule.removeCommonWords(getValue(item, 6 ));
        	String altFullAreaName4  = DEU_ParsePostAddressRule.removeCommonWords(cleanAreaNameString(getValue(item, 7)));
        	String fullAreaName4  = DEU_ParsePostAddressRule.removeCommonWords(cleanAreaNameString(getValue(item, 3 )));
        	ISoundexKey foundSoundex = null;
        	int spaceControl = -1;
        	String shorterSubstring = null;
        	
        	// Query for rawPrecision
			int precision =  getPrecision( item );			
			
			// Precision 11 keys on the locality names in slots 3 and 7, cut at '(' first; every
			// other precision keys on slots 2 and 6.
			if ( precision==11 )
			{
				// put in locality in, lookup soundex
				if( fullAreaName4!=null && fullAreaName4.length() > 0 )
				{
					foundSoundex = sndx.getSoundex(fullAreaName4);					
					// Duplicates are skipped so each code appears once for this item.
					if ( !list.contains( foundSoundex ) )
					{
						list.add( foundSoundex );
					}
					
				}
				// put in alternate names
				if( altFullAreaName4!=null && altFullAreaName4.length() > 0 )
				{
					// split the alternatives into separate Soundex elements
					//TODO FIX this to use a custom tokenizer
					StringTokenizer alternates = new StringTokenizer( altFullAreaName4, "/" );
					while ( alternates.hasMoreTokens() )
					{
						// Alternatives are '/'-separated; each part is trimmed before coding, so
						// "A / B" gives codes for "A" and "B".
						String alternative = alternates.nextToken().trim();
						foundSoundex = sndx.getSoundex(alternative);					
						if ( !list.contains( foundSoundex ) )
						{
							list.add( foundSoundex );
						}
					}
				}
			}
			else
			{
				if( fullareaName3 ==null || fullareaName3.length() <= 0 )
				{	
					// if there is not startrecord data for suburb
					// we must use whatever we have
				}
				else
				{
					// put the suburb with spaces, incl. beginning spaces is 1st priority
					foundSoundex = sndx.getSoundex(fullareaName3);					
					// The first key goes in without a duplicate check; the list is still empty on
					// this path, so no duplicate can arise.
					list.add( foundSoundex ); // allow duplicate
					
					//put suburb without spaces is 2nd priority
					spaceControl = fullareaName3.indexOf( (int)' ' );
					// For "Bad Homburg" the first word "Bad" is also keyed, so a search on the
					// first word alone still matches.
					if ( spaceControl >-1 )
					{
						shorterSubstring=fullareaName3.substring( 0, spaceControl );
						foundSoundex = sndx.getSoundex(shorterSubstring );
						if ( !list.contains( foundSoundex ) )
						{
							list.add( foundSoundex );
						}
					}
					
				}
				// put in alternate names
				if( altFullAreaName3!=null && altFullAreaName3.length() > 0 )
				{
					// split the alternatives into separate Soundex elements
					//TODO FIX this to use a custom tokenizer
					StringTokenizer alternates = new StringTokenizer( altFullAreaName3, "/" );
					while ( alternates.hasMoreTokens() )
					{
						String alternative = alternates.nextToken().trim();
						foundSoundex = sndx.getSoundex(alternative);					
						if ( !list.contains( foundSoundex ) )
						{
							list.add( foundSoundex );
						}
					}
				}
				
			}

            // if we haven't found anything so far, fall back to the higher level area name
			if ( list.isEmpty() )
			{
				// Remove DE common words from the string
	        	String fullareaName1  = DEU_ParsePostAddressRule.removeCommonWords(getValue(item, 1 ));
	        	// Only reached when neither the locality nor the suburb names yielded a code;
	        	// slots 1 and 5 hold the wider area name.
	        	String altFullAreaName1  = DEU_ParsePostAddressRule.removeCommonWords(getValue(item, 5 ));
				
				if( fullareaName1==null || fullareaName1.length() <= 0 )
				{	
					// no data for this area name either
				}
				else
				{
					// put the area name with spaces, incl. beginning spaces is 1st priority
					foundSoundex = sndx.getSoundex(fullareaName1);					
					list.add( foundSoundex );// allow duplicate
					
					//put the area name without spaces is 2nd priority
					spaceControl = fullareaName1.indexOf( (int)' ' );
					if ( spaceControl >-1 )
					{	
						shorterSubstring=fullareaName1.substring( 0, spaceControl );
						foundSoundex = sndx.getSoundex(shorterSubstring );
						if ( !list.contains( foundSoundex ) )
						{
							list.add( foundSoundex );
						}
					}
					
				}
				// put in alternate names
				if( altFullAreaName1!=null && altFullAreaName1.length() > 0 )
				{
					// split the alternatives into separate Soundex elements
					//TODO FIX this to use a custom tokenizer
					StringTokenizer alternates = new StringTokenizer( altFullAreaName1, "/" );
					while ( alternates.hasMoreTokens() )
					{
						String alternative = alternates.nextToken().trim();
						foundSoundex = sndx.getSoundex(alternative);					
						if ( !list.contains( foundSoundex ) )
						{
							list.add( foundSoundex );
						}
					}
				}
			}
        }

        // Null, not an empty list, tells the caller the item has no keys; a null item also ends
        // here.
        if (list.isEmpty())
        {
            return null;
        }
        else
        {
            return list;
        }
    }
    
    /**
	 * This method gets the raw precision value stored in the specified item
	 * @param item The data item
	 * @return The raw precision value, 0 if the item has none
	 */
	private byte getPrecision( GeoInfoDataItem item )
	{
		// Zero is the result when the item or its precision byte is missing, which sends it down
		// the suburb path.
		byte ret = 0;
    	byte value = 0;
    	// check if this field has a value so that we don't get an exception
        boolean fieldHasValue = (item != null && item.hasByte( 0 ));
        
        if (fieldHasValue)
        {
            try
            {
            	value =  item.getByte( 0 );
            	ret = value;
            }
            catch(MMJETypeArraySizeExceededException MMJETASEEx)
            {
            	//This exception will never be thrown but the API still expects us
            	//to catch it
                DataCreationLogger.getLogger().logInternalError("ERROR: unable to get the precesion from the geoinfo item.");
                DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
                // A read failure after hasByte succeeded ends the whole process rather than
                // indexing with a wrong precision.
                System.exit(1);
            }
        }
        
		return ret;
	}
    
    /**
     * Gets the value of a field from a GeoInfoDataItem
     * @param item The GeoInfoDataItem
     * @param key The key that identifies which field
     * @return The String value
     */
    protected String getValue(GeoInfoDataItem item, int key)
    {
    	// Null is returned for a missing item or field; removeCommonWords then receives that null.
    	String ret = null;
    	//check if this field has a value so that we don't get an exception
        boolean fieldHasValue = (item != null && item.hasString(key));
        
        if (fieldHasValue)
        {
            try
            {
            	ret = item.getString( key );
            }
            catch(MMJETypeArraySizeExceededException MMJETASEEx)
            {
            	//This exception will never be thrown but the API still expects us
            	//to catch it
                DataCreationLogger.getLogger().logInternalError("ERROR: unable to get key from geoInfo item: " + key);
                DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
                // A read failure ends the process so no item is indexed from a half-read record.
                System.exit(1);
            }
        }
        
        return ret;
    }

	/**
	 * Cuts the area name at the first '(' if it is not at the start
	 */
	private String cleanAreaNameString( String areaNameString )
	{
		String newAreaNameString;
		int pos;
		
		// Empty input is returned as null, so the later length checks skip it.
		if ( areaNameString==null || areaNameString.length()==0 )
		{
			return null;
		}
		else
		{
			pos = areaNameString.indexOf((int)'(');
			// Only a '(' after the start cuts the name: "Neustadt (Hessen)" becomes "Neustadt",
			// while "(x)" is left unchanged.
			if ( pos > 0 )
			{
				newAreaNameString = areaNameString.substring( 0, pos ).trim();
				return newAreaNameString;
			}
			else
			{
				return areaNameString;
			}
		}
	}	

    /**
	 * 
	 * @param args  - arg[0] is the input geofile i.e. HANTS.GEO
	 */

	public final static void main(final String[] args)
			throws DataCreationException
	{
		if (args == null || args.length < 1)
		{
			DataCreationLogger.getLogger().logInternalError(
					"DEU_GeoInfoSoundexIndexer <geoinfo data file>");
			return;
		}

		DEU_GeoInfoSoundexIndexer indexer = new DEU_GeoInfoSoundexIndexer();
		String geoInfoFileName = args[0];
		// Only the file name's extension is cut, so "./a.b.GEO" becomes "./a.b"; a file name
		// starting with a dot is left as given.
		int extensionStart = geoInfoFileName.lastIndexOf(".");
		if (extensionStart > geoInfoFileName.length() - new java.io.File(geoInfoFileName).getName().length())
		{
			geoInfoFileName = geoInfoFileName.substring(0, extensionStart);
		}
		
		// The base class receives the file name without its extension.
		indexer.processGeoInfoFile( geoInfoFileName );
	}
}
