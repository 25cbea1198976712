/*
 * Turns a generic binary segment record into a Segment for EMEA address data by reading optional
 * numbered fields in a fixed order of precedence. Postal codes, area names and a segment id are
 * each taken from the first present field of their chain. When the record carries a geo-info
 * offset, the referenced GeoInfoRecord supplies area name 3 and fills any missing area names 1, 2
 * and 4. Numeric postal codes go through format, which serializes use of the postal formatter with
 * a per-instance lock.
 */
package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.dp.binary.GenericAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Properties;

public abstract class EMEA_AddressFetcher extends GenericAddressFetcher
{


    public EMEA_AddressFetcher(Properties localSettings,
    		Properties localStrings) {
		// Both property sets go straight to GenericAddressFetcher; nothing in this class reads
		// them.
		super(localSettings, localStrings);
	}

	/**
     * Gets the object to use for fromatting the Postal Code.
     * 
     * @return Instance of NumberFormat for use in formatting the Postal Code.
     */
    public NumberFormat getPostalFormatter()
    {
        // Returns null in this class, and format calls format on whatever this returns for every
        // numeric postal field (32, 33, 34).
        return null;
    }
    
    /**
     * Fill Segment data.
     * @param seg
     * @param genSeg
     * @param segmentOffset
     * @param header
     * @param dict
     * @param preSegment
     * @throws LocalizationException 
     * @throws IOException 
     */
    @Override
	protected void populateSegmentFromData(Segment seg, GenericSegment genSeg,
			long segmentOffset, MMJDataFileMetadata header,
			IDataDictionary dict, Segment preSegment) throws LocalizationException, IOException {
        
        String postal1Left = null;
        String postal1Right = null;


        // get the postal info
        if(genSeg.hasShort(32))
        {
            int postVal = GenericDataItemAccessor.getDataShort(32, genSeg);
            postal1Left = format(postVal);
            postal1Right = postal1Left;
        }
        else if(genSeg.hasInteger(32))
        {
            int postVal = GenericDataItemAccessor.getDataInt(32, genSeg);
            postal1Left = format(postVal);
            postal1Right = postal1Left;
        }
        else if(genSeg.hasString(12))
        {
            postal1Left = GenericDataItemAccessor.getDataString(12, genSeg);
            postal1Right = postal1Left;
        }
        else
        {
        	// Left code: short or int 33, else string 0; right code below: short or int 34, else
        	// string 1. A side with none of its fields stays null, e.g. int 33 plus string 1 gives
        	// a formatted left code and a text right code.
        	if(genSeg.hasShort(33))
            {
                int postVal = GenericDataItemAccessor.getDataShort(33, genSeg);
                postal1Left = format(postVal);
            }
        	else if(genSeg.hasInteger(33))
        	{
        		int postVal = GenericDataItemAccessor.getDataInt(33, genSeg);
        		postal1Left = format(postVal);
        	}
            else if(genSeg.hasString(0))
                postal1Left = GenericDataItemAccessor.getDataString(0, genSeg);
            
            
            if(genSeg.hasShort(34))
            {
                int postVal = GenericDataItemAccessor.getDataShort(34, genSeg);
                postal1Right = format(postVal);
            }
            else if(genSeg.hasInteger(34))
            {
            	int postVal = GenericDataItemAccessor.getDataInt(34, genSeg);
            	postal1Right = format(postVal);
            }
            else if(genSeg.hasString(1))
                postal1Right = GenericDataItemAccessor.getDataString(1, genSeg);
                
        }


        // Both postcodes are passed on as computed, null included.
        seg.setLeftPostCode1(postal1Left);
        seg.setRightPostCode1(postal1Right);

        // local variables for left and right segment names
        String areaName3Left = null;
        String areaName3Right = null;

        String areaName2Left = null;
        String areaName2Right = null;

        String areaName1Left = null;
        String areaName1Right = null;

        String areaName4Left = null;
        String areaName4Right = null;

        // get the geographic info
        if (genSeg.hasLong(0))
        {
            // Long field 0 is an offset into the dictionary's geo-info data; when present, the
            // fetched record gives area name 3 for both sides outright (string fields 16, 8 and 9
            // are not read in this branch) and is the fallback for areas 1, 2 and 4.
            long geoOffset = GenericDataItemAccessor.getDataLong( 0, genSeg );
            IGeoInfoFetcher geoFetcher = dict.getGeoInfoFetcher();
            GeoInfoRecord geoRecord = geoFetcher.getGeoInfoRecord(geoOffset);
            areaName3Left = geoRecord.getAreaName3();
            areaName3Right = geoRecord.getAreaName3();

            // area 1
            if ( genSeg.hasString( 14 ) )
            {
                // String 14 sets both sides at once; otherwise strings 4 (left) and 5 (right) set
                // each side separately, and a missing side falls back to the record's area name 1.
                // Areas 2 (15; 6, 7) and 4 (17; 10, 11) follow the same pattern.
                areaName1Left = GenericDataItemAccessor.getDataString( 14, genSeg );
                areaName1Right = areaName1Left;
            }
            else
            {
                if (genSeg.hasString( 4 ))
                {
                    areaName1Left = GenericDataItemAccessor.getDataString( 4, genSeg );
                }
                else
                {
                    areaName1Left = geoRecord.getAreaName1();
                }

                if (genSeg.hasString( 5 ))
                {
                    areaName1Right = GenericDataItemAccessor.getDataString( 5, genSeg );
                }
                else
                {
                    areaName1Right = geoRecord.getAreaName1();
                }

            }

            // area 2
            if ( genSeg.hasString( 15 ) )
            {
                areaName2Left = GenericDataItemAccessor.getDataString( 15, genSeg );
                areaName2Right = areaName2Left;
            }
            else
            {
                if (genSeg.hasString( 6 ))
                {
                    areaName2Left = GenericDataItemAccessor.getDataString( 6, genSeg );
                }
                else
                {
                    areaName2Left = geoRecord.getAreaName2();
                }

                if (genSeg.hasString( 7 ))
                {
                    areaName2Right = GenericDataItemAccessor.getDataString( 7, genSeg );
                }
                else
                {
                    areaName2Right = geoRecord.getAreaName2();
                }

            }
            

            // area 4
            if ( genSeg.hasString( 17 ) )
            {
                areaName4Left = GenericDataItemAccessor.getDataString( 17, genSeg );
                areaName4Right = areaName4Left;
            }
            else
            {
                if (genSeg.hasString( 10 ))
                {
                    areaName4Left = GenericDataItemAccessor.getDataString( 10, genSeg );
                }
                else
                {
                    areaName4Left = geoRecord.getAreaName4();
                }

                if (genSeg.hasString( 11 ))
                {
                    areaName4Right = GenericDataItemAccessor.getDataString( 11, genSeg );
                }
                else
                {
                    areaName4Right = geoRecord.getAreaName4();
                }
            }

            // The record is attached only in this branch; segments without field 0 never have
            // setGeoInfoRecord called here.
            seg.setGeoInfoRecord( geoRecord );

        }
        else
        {
            // area 1
            if ( genSeg.hasString( 14 ) )
            {
                // Without a geo record the same precedence holds but there is no fallback: a side
                // with no matching string stays null, and area 3 now comes from string 16, else 8
                // (left) and 9 (right).
                areaName1Right = GenericDataItemAccessor.getDataString( 14, genSeg );
                areaName1Left = areaName1Right;
            }
            else
            {
                if (genSeg.hasString( 4 ))
                    areaName1Left = GenericDataItemAccessor.getDataString( 4, genSeg );

                if (genSeg.hasString( 5 ))
                    areaName1Right = GenericDataItemAccessor.getDataString( 5, genSeg );
            }

            // area 2
            if ( genSeg.hasString( 15 ) )
            {
                areaName2Right = GenericDataItemAccessor.getDataString( 15, genSeg );
                areaName2Left = areaName2Right;
            }
            else
            {
                if (genSeg.hasString( 6 ))
                    areaName2Left = GenericDataItemAccessor.getDataString( 6, genSeg );

                if (genSeg.hasString( 7 ))
                    areaName2Right = GenericDataItemAccessor.getDataString( 7, genSeg );
            }

            // area 3
            if ( genSeg.hasString( 16 ) )
            {
                areaName3Right = GenericDataItemAccessor.getDataString( 16, genSeg );
                areaName3Left = areaName3Right;
            }
            else
            {
                if (genSeg.hasString( 8 ))
                    areaName3Left = GenericDataItemAccessor.getDataString( 8, genSeg );

                if (genSeg.hasString( 9 ))
                    areaName3Right = GenericDataItemAccessor.getDataString( 9, genSeg );
            }

            // area 4
            if ( genSeg.hasString( 17 ) )
            {
                areaName4Right = GenericDataItemAccessor.getDataString( 17, genSeg );
                areaName4Left = areaName4Right;
            }
            else
            {
                if (genSeg.hasString( 10 ))
                    areaName4Left = GenericDataItemAccessor.getDataString( 10, genSeg );

                if (genSeg.hasString( 11 ))
                    areaName4Right = GenericDataItemAccessor.getDataString( 11, genSeg );
            }
        }
        
        // The segment id prefers long 3, rendered as its decimal string (e.g. 4021 becomes
        // "4021"), then string 19; with neither present, setSegmentId is not called.
        if (genSeg.hasLong(3)) {
			seg.setSegmentId(String.valueOf(GenericDataItemAccessor.getDataLong(
					3, genSeg)));
		} else if (genSeg.hasString(19)) {
			seg.setSegmentId(GenericDataItemAccessor.getDataString(19, genSeg));
		}
        
        // assign segment names
        seg.setLeftAreaName3( areaName3Left );
        seg.setRightAreaName3( areaName3Right );

        seg.setLeftAreaName1( areaName1Left );
        seg.setRightAreaName1( areaName1Right );

        seg.setLeftAreaName2( areaName2Left );
        seg.setRightAreaName2( areaName2Right );

        seg.setLeftAreaName4( areaName4Left );
        seg.setRightAreaName4( areaName4Right );


        // the points in the points list are compressed copy them over
        seg.setPointsAsCompressed( genSeg.getCompressedSegment () );
        
        // Points are handed over still compressed, and the caller's offset is recorded alongside
        // them; neither is decoded here.
        seg.setSegmentOffset( segmentOffset );

    }
    
    // Object for synchronization on the postal-code formatter
    private Object mutex = new Object ();
    
    // utility to use the synchronization
    private String format (Number val) 
    {
       String res;
       // NumberFormat instances are not thread-safe, so each call holds this fetcher's mutex; the
       // lock is per instance, so it orders calls only within one fetcher.
       synchronized (mutex)
       {
          // The int arguments arrive boxed as Integer, which NumberFormat formats as a whole
          // number.
          res = getPostalFormatter().format (val);
       }
       return res;
    }

}
