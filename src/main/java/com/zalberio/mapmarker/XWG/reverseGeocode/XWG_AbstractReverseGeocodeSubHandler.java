package com.zalberio.mapmarker.XWG.reverseGeocode;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.dp.tab.NativeDataProvider;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.language.filter.EnvelopeFilter;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This abstract class represents a reverse geocode handler. For a given type
 * of address, you can reverse geocode against a list of TAB
 * files using an envelope filter.
 */
public abstract class XWG_AbstractReverseGeocodeSubHandler
{
    /**
     * Every envelope and point here is built in longitude/latitude WGS84, so location coordinates
     * must be in that system.
     */
    private static SpatialInfo SPATIAL_INFO = new SpatialInfo( CoordSysConstants.longLatWGS84 );

    private static final String GEOMETRY_COLUMN_NAME = "obj";

    protected Envelope buildEnvelope(ReverseGeocodeLocation location, IReverseGeocodeInternalConstraints internalConstraints, boolean useImplicitMiSearch)
    {
        // The envelope collapses to the single location point; the search keeps only features
        // whose bounds touch it, and exact containment is checked later.
        Envelope envelope = new Envelope( location.getPositionPoint(), location.getPositionPoint(), SPATIAL_INFO );
        return envelope;
    }

    protected IDataSourceTable getTable( File file )
    {
        NativeDataProvider dp = NativeDataProvider.getInstance();
        IDataSourceTable dstable = null;

        // A null result is handled by findCandidates, which logs the file and skips it.
        dstable = dp.openTable( file );

        return dstable;

    }

    protected ICursor doSearch( String featureGeometryColumnName, String[] completeAttributes, IDataSourceTable dstable, ReverseGeocodeLocation location,
            IReverseGeocodeInternalConstraints internalConstraints )
    {
        IFilter filter;
        FilterSearch searchFilter;
        boolean useImplicitMiSearch = false;

        // useImplicitMiSearch is always false when passed to buildEnvelope from here.
        filter = new EnvelopeFilter( featureGeometryColumnName, buildEnvelope( location, internalConstraints, useImplicitMiSearch ) );

        searchFilter = new FilterSearch( completeAttributes, filter, null );

        return dstable.search( searchFilter );

    }

    /**
     * Retrieve candidates for the specified TAB files.
     * This method trolls through each table and collects the candidates of all tables.
     * @param files specified list of TAB files  
     * @param attributes specified list of attributes (TAG names)
     * @param location specified reverse geocoding location
     * @param internalConstraints specified reverse geocoding constraints  
     * @return reverse geocoding response  
     */
    public ReverseGeocodeResponse findCandidates(List<File> files, List<String> attributes, ReverseGeocodeLocation location,
            IReverseGeocodeInternalConstraints internalConstraints)
    {
        // The candidates of all tables are merged into this list in the order the files are given,
        // so the response never returns null even when inputs are missing.
        List<ReverseGeocodeCandidateAddress> masterCandidateList = new ArrayList<ReverseGeocodeCandidateAddress>( 1 );
        List<ReverseGeocodeCandidateAddress> subCandidateList;

        if ( attributes == null || attributes.isEmpty() )
        {
            MMJLog.getLog().error( "No attributes provided for Reverse Geocode table." );
            return new ReverseGeocodeResponse( masterCandidateList );
        }

        if ( files == null || files.isEmpty() )
        {
            MMJLog.getLog().error( "No file provided for Reverse Geocode lookup." );
            return new ReverseGeocodeResponse( masterCandidateList );
        }

        IDataSourceTable dstable;

        Iterator<File> tableFiles = files.iterator();
        while ( tableFiles.hasNext() )
        {
            File file = tableFiles.next();

            dstable = getTable( file );
            if (dstable == null)
            {
                MMJLog.getLog().error("Reverse Geocode table is null: " + file.getAbsolutePath());
                // An unopenable table is logged and skipped, so the remaining files are still
                // searched.
                continue;
            }
            subCandidateList = getTableCandidates( dstable, attributes, location, internalConstraints );

            //put the candidates of each table search to the main list
            masterCandidateList.addAll( subCandidateList );
        }

        return new ReverseGeocodeResponse(masterCandidateList);
    }

    /**
     * Trolls through every matching feature in a geostore and returns the list of candidates.
     * @param table specified table where searching for a candidate
     * @param attributes specified attributes names to be considered for a candidate
     * @param location specified reverse geocoding location  
     * @param internalConstraints specified reverse geocoding constraints  
     * @return list of reverse geocoding candidates  
     */
    protected List<ReverseGeocodeCandidateAddress> getTableCandidates( IDataSourceTable table, List<String> attributes, ReverseGeocodeLocation location, IReverseGeocodeInternalConstraints internalConstraints )
    {
        List<ReverseGeocodeCandidateAddress> candidates = new ArrayList<ReverseGeocodeCandidateAddress>( 1 );
        String featureGeometryColumnName = GEOMETRY_COLUMN_NAME;
        IAttributeDefinition geoAttr = table.getMetadata().getAttributeDefinitions().get( featureGeometryColumnName );
        // If the "obj" column is missing or is not a geometry, the first column whose type is
        // geometry is used; a table with none throws.
        if ( geoAttr == null || geoAttr.getDataType() != AttributeType.FEATURE_GEOMETRY )
        {
            //first one might exist but not be typed as a geometry :(
            featureGeometryColumnName = null;
            AttributeDefinitionCollection attributeDefList = table.getMetadata().getAttributeDefinitions();
            for ( IAttributeDefinition attributeDefinition : attributeDefList )
            {
                if ( attributeDefinition.getDataType() == AttributeType.FEATURE_GEOMETRY )
                {
                    featureGeometryColumnName = attributeDefinition.getName();
                    break;
                }
            }
            
            if (featureGeometryColumnName == null)
                throw new RuntimeException(table.getDefinition().getName() + " featureGeometryColumnName is null");
        }
        
        //copy over all the attribute names, then append the geometry column
        String[] completeAttributes = new String[attributes.size() + 1];
        int index=0;
        for (; index< attributes.size(); index++)
        {
            completeAttributes[index] = attributes.get(index);
        }
        // The geometry column goes in the last slot so the search returns it next to the requested
        // attributes.
        completeAttributes[attributes.size()] = featureGeometryColumnName;
        // Every candidate from this table gets this same point as its location: the input
        // position, not a point taken from the feature.
        Point reverseGeocodePoint = new Point( SPATIAL_INFO, location.getPositionPoint() );

        ICursor matchingCursor = null;

        // The search is made outside the try block, so if it throws there is no cursor to dispose.
        matchingCursor = doSearch( featureGeometryColumnName, completeAttributes, table, location, internalConstraints );
        try
        {

            while ( matchingCursor.hasNext() )
            {

                IFeature feature = matchingCursor.next();
                if ( !feature.isNull( featureGeometryColumnName ) )
                {

                    // see if it truly contains the point
                    IFeatureGeometry intersect = feature.getFeatureGeometry( featureGeometryColumnName );

                    // Envelope matches only show that the bounds overlap; this test keeps only
                    // features whose geometry really contains the point.
                    if ( intersect.contains( location.getPositionPoint() ) )
                    {

                        // yes it DOES, produce new ReverseGeocodeCandidateAddress
                        Address address = populateAddressAttributes( feature, internalConstraints );
                        // A contained point counts as a full match, given score 1 and a distance
                        // of zero metres.
                        ReverseGeocodeCandidateAddress cand = new ReverseGeocodeCandidateAddress( address, 1, new Length( 0.0, LinearUnit.METER ) );
                        cand.setLocation( reverseGeocodePoint.getDirectPosition() );
                        //Precision Code / Sample Underlying AddressLevel
                        cand.setPrecisionCode( calculatePrecisionCode( cand ) );
                        candidates.add( cand );

                    }
                }
            }
        }
        finally
        {
            // The cursor is disposed even if populating or scoring a feature throws.
            matchingCursor.dispose();
        }

        return candidates;

    }

    /**
     * Populate the Address fields corresponding to the TAG names.
     * @param feature specified feature retrieved from a TAB file  
     * @param internalConstraints specified reverse geocoding constraints
     * @return an <code>Address</code> structure  
     */
    public abstract Address populateAddressAttributes( IFeature feature, IReverseGeocodeInternalConstraints internalConstraints);

    /**
     * Calculates the precision code of a candidate.
     * @param candidate specified reverse geocoding candidate   
     * @return "precision code" for a specified candidate  
     */
    public abstract String calculatePrecisionCode( ReverseGeocodeCandidateAddress candidate );

}
