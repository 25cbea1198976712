/*
 * Turns one combined CANPost record and its sub-records into a street data-source record. The
 * street holds a segment keyed by province, FSA and municipality, and each sub-record adds a range
 * of house, lock box or placeholder numbers to that segment. The street name comes from
 * StreetNameBuilder. The FSA is the first three characters of the postal code and is checked
 * against the province. The SAC is looked up from the FSA in the post2sac table. Null is returned,
 * with a logged message, when the street name cannot be made, the FSA does not belong to the
 * province, no SAC is found, or any range has both ends empty.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.AccentsLookup;
import com.zalberio.mapmarker.CAN.dp.CANPost.CANPostStreet;
import com.zalberio.mapmarker.CAN.dp.CANPost.ICombinedRecord;
import com.zalberio.mapmarker.CAN.dp.CANPost.IUnMatchedStreetRecordBuilder;
import com.zalberio.mapmarker.CAN.dp.CANPost.StreetNameBuilder;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IBuildingElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IGovernmentElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ILVRElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ISuiteElements;
import com.zalberio.mapmarker.CAN.dp.binary.Post2SACLookup;
import com.zalberio.mapmarker.CAN.dp.merge.FSAProvinceChecker;
import com.zalberio.mapmarker.CAN.dp.merge.MergeUtilities;
import com.zalberio.mapmarker.CAN.dp.merge.text.RangeDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.SegmentDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.StreetDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.UnitDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.commons.lang3.StringUtils;

public class UnMatchedStreetRecordBuilder implements IUnMatchedStreetRecordBuilder
{
    /**
     * Always false, so every unit record built in getUnit receives null as its last argument
     * rather than a second copy of the LDU.
     */
    private static final boolean   m_bEmptyRangeUnitRangeLDUs = false;

    /**
     * Status codes handed to RangeDataSourceRecord; note that sequence code '2' maps to EVEN,
     * whose value is "0", not "2".
     */
    private static final String    ODD                        = "1";
    private static final String    EVEN                       = "0";
    private static final String    BOTH                       = "2";
    
    /**
     * Resolves names flagged as accented; the same lookup is also given to the street name
     * builder.
     */
    private AccentsLookup          m_accents;
    
    private Post2SACLookup         m_post2SACLookup;
    
    /**
     * When false, makeHouseNumber ignores suffixes entirely.
     */
    private boolean                m_bUseAddressSuffix;
    
    private StreetNameBuilder      m_streetNameBuilder;
    
    public UnMatchedStreetRecordBuilder( AccentsLookup accents, 
        Post2SACLookup post2SACLookup, boolean bUseAddressSuffix )
    {
        m_accents    = accents;
        m_post2SACLookup = post2SACLookup;
        m_streetNameBuilder = new StreetNameBuilder( accents );
        m_bUseAddressSuffix = bUseAddressSuffix;
    }
    
    /**
     * Ranges are built only after the street succeeds; the first range found with empty from and
     * to rejects the whole street, even though earlier ranges have already been added to its
     * segment.
     */
    public IStreetDataSourceRecord buildStreet( ICombinedRecord record, Collection subRecords )
    {
        StreetDataSourceRecord street = buildStreet( record );
        
        if ( street != null )
        {
            // The cast relies on the StreetDataSourceRecord constructor below having been given a
            // SegmentDataSourceRecord.
            SegmentDataSourceRecord segment = (SegmentDataSourceRecord)street.getSegment();
            
            Collection ranges = buildRanges( subRecords );
            
            Iterator rangeIterator = ranges.iterator();
            
            while ( rangeIterator.hasNext() )
            {
                RangeDataSourceRecord range = (RangeDataSourceRecord)rangeIterator.next();
                
                // Sub-records of an unknown type never reach this branch, because their range is
                // "0" to "0"; a street-type sub-record whose from and to numbers are both empty
                // does.
                if ( StringUtils.isEmpty( range.getFrom() ) &&
                     StringUtils.isEmpty( range.getTo() ) )
                {
                    DataCreationLogger.getLogger().logError( "Unable to build range with house numbers for record ID: " + 
                        record.getUniqueIDElement().getUniqueID() );
                    DataCreationLogger.getLogger().logError( "\tcombined record had postal code of: " +
                        record.getStandardElements().getPostalCode() );

                    return null;
                }
                
                segment.addRange( range );
            }                        
        }
        
        return street;
    }
    
    private StreetDataSourceRecord buildStreet( ICombinedRecord record )
    {
        IStandardElements standardElements = record.getStandardElements();
        
        // The street name is built first, so a record whose name cannot be made is rejected before
        // its postal code is examined.
        CANPostStreet street = m_streetNameBuilder.makeStreet( record );
    
        if ( street == null )
        {
            DataCreationLogger.getLogger().logError( "Unable to create street for record: " + 
                record.getUniqueIDElement().getUniqueID() );
            return null;
        }
                
        String FSA = getFSA( standardElements );
        
        // Rejects records whose FSA does not belong to their own province code, before any SAC
        // lookup.
        if ( !FSAProvinceChecker.check( FSA, standardElements.getProvinceCode() ) )
        {   
            DataCreationLogger.getLogger().logInternalError( "BAD CANPost record, FSA " + FSA + " does not belong to province" );
            return null;    
        }
        
        int SAC = getSAC( FSA );
        
        // -1 is the lookup's not-found value; the FSA is logged so the missing entry can be found.
        if ( SAC == -1 )
        {
            DataCreationLogger.getLogger().logError( "Unable to get SAC for FSA: " + FSA );
            return null;
        }
        
        SegmentDataSourceRecord segment =
                new SegmentDataSourceRecord( standardElements.getProvinceCode(), 
                                            FSA, 
                                            getMunicipalityName( standardElements ) );
                
        // The SAC and segment are attached here; the false argument is fixed for all unmatched
        // streets.
        return new StreetDataSourceRecord( street.getStreetName(), SAC, false,
                                           segment, street.getOriginalName(),
                                           street.getDeliveryInstallationInfo() );    
    }
    
    private String getFSA( IStandardElements elements )
    {
        // The postal code must be at least three characters long, or substring throws; for
        // "A1B2C3" the FSA is "A1B".
        return elements.getPostalCode().substring( 0, 3 );
    }
    
    private String getMunicipalityName( IStandardElements elements )
    {
        // When the accent flag is set, the accented form from the lookup replaces the raw name, so
        // a name absent from the lookup yields whatever the lookup returns for it.
        if ( elements.getMunicipalityNameAccentIndicator() )
        {
            return m_accents.get( elements.getMunicipalityName() );
        }
        
        return elements.getMunicipalityName();
    }
        
    private int getSAC( String FSA )
    {
        return m_post2SACLookup.getSAC( FSA );    
    }
    
    /**
     * A sub-record is dropped here only if makeRange returns null; the switch below never does, so
     * every sub-record yields a range and order is preserved.
     */
    private Collection buildRanges( Collection subRecords )
    {
        Collection ranges = new LinkedList();
        
        Iterator iterator = subRecords.iterator();
        
        while ( iterator.hasNext() )
        {
            RangeDataSourceRecord range = makeRange( (ICombinedRecord)iterator.next() );
            
            if ( range != null )
            {
                ranges.add( range );
            }
        }
        
        return ranges;
    }
    
    private RangeDataSourceRecord makeRange( ICombinedRecord record )
    {   
        // The record type code decides the range's source: street address numbers, lock box or bag
        // numbers, or a fixed "0" to "0" placeholder for any other code.
        switch ( record.getStandardElements().getRecordTypeCode() )
        {
            case 'A':
            case 'B':
            case 'C':
            case '1':
            case '2':
            
                // When the record has a suite, the place name goes to the unit record and the
                // range's own place name is null; without one, the range carries it directly.
                UnitDataSourceRecord unit = getUnit( record );
                
                // From and to numbers are built with their own suffix codes, so for example from
                // "10" and to "20" yield different strings once suffixes are enabled.
                return new RangeDataSourceRecord( makeHouseNumber( record.getStreetElements().getStreetAddressFromNumber(),
                                                                   record.getStreetElements().getStreetAddressNumberSuffix(
                                                                   record.getStreetElements().getStreetAddressNumberSuffixFromCode() ) ),
                                                  makeHouseNumber( record.getStreetElements().getStreetAddressToNumber(),
                                                                   record.getStreetElements().getStreetAddressNumberSuffix(
                                                                   record.getStreetElements().getStreetAddressNumberSuffixToCode() ) ),
                                                  convertStatus( record.getStreetElements().getStreetAddressSequenceCode() ),
                                                  true,
                                                  record.getStandardElements().getRecordTypeCode(),                                               
                                                  getLDU( record.getStandardElements() ),
                                                  null,
                                                  unit == null ? getPlaceName( record) : null,
                                                  record.getStandardElements().getProvinceCode(),                                               
                                                  getMunicipalityName( record.getStandardElements() ),
                                                  MergeUtilities.getBuildingTypeIndicator(record), 
                                                  unit, 
                                                  record.getRouteServiceElements() );
                                  
            case 'D':
            case 'E':                            
            case '3':
                
                // Lock box and bag ranges are always BOTH, with no suffix handling, building
                // indicator, unit or route service data.
                return new RangeDataSourceRecord( record.getLockBoxElements().getLockBoxBagFromNumber(),
                                                  record.getLockBoxElements().getLockBoxBagToNumber(), BOTH,
                                                  true,
                                                  record.getStandardElements().getRecordTypeCode(),                                               
                                                  getLDU( record.getStandardElements() ),
                                                  null,
                                                  getPlaceName( record), record.getStandardElements().getProvinceCode(),                                               
                                                  getMunicipalityName( record.getStandardElements() ),
                                                  null, null );
                                                                                                
            default:
                
                 // Unknown record types still produce a range from "0" to "0" with EVEN status and
                 // no place name, which lets them pass the empty-range check in buildStreet.
                 return new RangeDataSourceRecord( EVEN, EVEN, EVEN, true,                                                     
                                                     record.getStandardElements().getRecordTypeCode(),                                               
                                                     getLDU( record.getStandardElements() ),
                                                     null, null,
                                                     record.getStandardElements().getProvinceCode(),                                               
                                                     getMunicipalityName( record.getStandardElements() ),
                                                     null, null );                                                                      
        }      
    }
    
    /**
     * With suffixes enabled, house "12" and suffix "A" give "12A", while a longer suffix such as
     * "AB" is separated by a space: "12 AB"; an empty or null suffix leaves the house number
     * unchanged.
     */
    private String makeHouseNumber( String house, String suffix )
    {
        if ( !m_bUseAddressSuffix )
        {
            return house;
        }
        else if ( StringUtils.isEmpty( suffix ) )
        {
            return house;    
        }
        
        if ( suffix.length() == 1 )
        {
            return house + suffix;
        }

        return house + ' ' + suffix;
    }
    
    /**
     * A sequence code of '1' gives ODD, '2' gives EVEN, and any other character, including a
     * blank, gives BOTH.
     */
    private String convertStatus( char sequenceCode )
    {
        switch ( sequenceCode )
        {
            case '1':
                return ODD;
            
            case '2':
                return EVEN;
                
            default:
                return BOTH;
        }
    }
    
    /**
     * Building name wins over LVR name, which wins over government department name; each element
     * group may be absent, and null is returned when none has a name.
     */
    private String getPlaceName( ICombinedRecord record )
    {
        IBuildingElements building = record.getBuildingElements();
        
        if ( building != null && building.getBuildingName() != null )
        {
            return building.getBuildingName();
        }
        
        ILVRElements LVR = record.getLVRElements();
        
        if ( LVR != null && LVR.getLVRName() != null )
        {
            return LVR.getLVRName();
        }
        
        IGovernmentElements government = record.getGovernmentElements();
        
        if ( government != null && government.getDepartmentName() != null )
        {
            return government.getDepartmentName();
        }
        
        return null;        
    }
    
    private String getLDU( IStandardElements elements )
    {
        // Returns everything after the FSA; for "A1B2C3" the LDU is "2C3", and a postal code
        // shorter than three characters throws.
        return elements.getPostalCode().substring( 3 );
    }
    
    /**
     * A suite with both numbers gives that range; with only one number, the range runs from that
     * number to itself and an internal error is logged; with neither, or no suite at all, no unit
     * is built.
     */
    private UnitDataSourceRecord getUnit( ICombinedRecord record )
    {        
        ISuiteElements suite = record.getSuiteElements();
        
        if ( suite == null )
        {
            return null;
        }
        
        String lowUnit  = suite.getSuiteFromNumber();
        String highUnit = suite.getSuiteToNumber();
               
        if ( lowUnit  != null && highUnit != null )
        {
            return new UnitDataSourceRecord( lowUnit,
                                             highUnit,
                                             getPlaceName( record ),
                                             getLDU( record.getStandardElements() ),
                                             m_bEmptyRangeUnitRangeLDUs ?
                                             getLDU( record.getStandardElements() ) :
                                             null );
        }
        else if ( highUnit != null )
        {
            DataCreationLogger.getLogger().logInternalError( "High unit only -- " + highUnit );   
            
            return new UnitDataSourceRecord( highUnit,
                                             highUnit,
                                             getPlaceName( record ),
                                             getLDU( record.getStandardElements() ),
                                             m_bEmptyRangeUnitRangeLDUs ?
                                             getLDU( record.getStandardElements() ) :
                                             null );
        }
        else if ( lowUnit  != null )
        {
            DataCreationLogger.getLogger().logInternalError( "Low unit only -- " + lowUnit );
            
            return new UnitDataSourceRecord( lowUnit,
                                             lowUnit,
                                             getPlaceName( record ),
                                             getLDU( record.getStandardElements() ),
                                             m_bEmptyRangeUnitRangeLDUs ?
                                             getLDU( record.getStandardElements() ) :
                                             null );    
        }   
        
        return null;
    }
}
