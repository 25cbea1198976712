package com.zalberio.mapmarker.core;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.core.parser.ParserException;

import java.util.ResourceBundle;

/**
 * IGeocoder - an interface implemented by the ICoreGeocoder tree of classes: the main javageocode
 * class and all the sub class hierarchy.
 */
public interface IGeocoder {

    /**
     * set the error ResourceBundle
     * @param errorBundle the error bundle
     */
    public void setErrorBundle(ResourceBundle errorBundle);

    /**
     * Take all the input, constraints, etc.  and put together an IConstraints object
     * @param con the geography constraints
     * @return the IConstraints object
     */
    public IConstraints convertConstraints(IConstraints con);

    /**
     * set up the handler and do the parsing
     * @param freezeLevel 0 if do not freeze, >0 if freeze (will prevent multiple matcher creation)
     * @param con the constraints object to use
     * @throws ParserException passes on exceptions thrown by the address parser.
     * @throws MapMarkerInternalException Internal exception occurred.
     */
    public void prepareAndParse(int freezeLevel, IConstraints con)
            throws ParserException, MapMarkerInternalException;

    /**
     * Perform matching for geography described by the IConstraints object.
     * If no process argument specifies postal, geographic or custom geocoding,
     * the method will attempt street geocoding.
     * If that fails it will call geocodePostal and geocodeGeographic
     * using logic that depends on CountryInfo and is appropriate
     * to the country.
     * If the geography is not known prior to this method's call, it will
     * call the appropriate prepareAndParse method.
     * @param con the constraints object describing what type of geocoding to use
     * @return the geocode results
     * @throws MapMarkerInternalException Internal exception occurred.
     * @throws MMInternalFatalException Unrecoverable system exception.
     */
    public GeocodeResult geocode(IConstraints con) throws MMInternalFatalException, MapMarkerInternalException;

    /**
     * Perform postal matching
     * @param con the constraints object describing what type of geocoding to use
     * @return the geocode results
     * @throws MapMarkerInternalException Internal exception occurred.
     * @throws MMInternalFatalException Unrecoverable system exception.
     */
    public GeocodeResult geocodePostal(IConstraints con) throws MapMarkerInternalException, MMInternalFatalException;

    /**
     * Perform geographic matching
     * @param con the constraints object describing what type of geocoding to use
     * @return the geocode results
     * @throws MapMarkerInternalException Internal exception occurred.
     * @throws MMInternalFatalException Unrecoverable system exception.
     */
    public GeocodeResult geocodeGeographic(IConstraints con) throws MapMarkerInternalException, MMInternalFatalException;

    /**
     * Perform matching on a custom geocoding type
     * @param processType the process type - an index into the custom geocoder array
     * @param constraints the constraints object describing what type of geocoding to use
     * @return the geocode results
     * @throws MapMarkerInternalException Internal exception occurred.
     */
    public GeocodeResult geocodeCustom(int processType, IConstraints constraints)
            throws MapMarkerInternalException;

    /**
     * standardize a set of address lines to single line or multiline
     * @param con the IConstraints object
     * @return a GeocodeResult object
     * @throws MapMarkerInternalException Internal exception occurred.
     */
    public GeocodeResult standardize(IConstraints con) throws MapMarkerInternalException;

    /**
     * Directly browse using the input constraints
     * @param con the constraints
     * @return the geocode result
     * @throws MapMarkerInternalException Internal exception occurred.
     * @throws MMInternalFatalException Unrecoverable system exception.
     */
    public GeocodeResult browse(IConstraints con) throws MapMarkerInternalException, MMInternalFatalException;

    /**
     * Retrieve a candidate according to index.  Used by getCandidateAddress in Geocoder object.
     * @param candidateIndex the candidate index
     * @param con the constraints
     * @return the candidate
     * @throws MapMarkerInternalException Internal exception occurred.
     */
    public CandidateAddress getIndexedCandidate(int candidateIndex, IConstraints con)
            throws MapMarkerInternalException;

    /**
     * Takes a candidate range structure and expands each candidate, putting them
     * into a temporary array, and then returning the indexed one from the array.
     * @param candidateIndex which candidate
     * @param rangeStructure the range
     * @param con the constraints
     * @return the desired candidate
     * @throws MapMarkerInternalException Internal exception occurred.
     */
    public CandidateAddress getIndexedCoords(int candidateIndex, CandidateRange rangeStructure, IConstraints con)
            throws MapMarkerInternalException;

    /**
     * Get the CountryGeographyInfo object for the current
     * handler.  The handler gets set in prepareAndParse.  If no
     * handler exists or no CIM map has been opened (CountryGeographyInfo
     * will return null), this method will return null.
     * @return the CountryGeographyInfo object or null if none
     *
     */
    public ICountryGeographyInfo getCountryGeographyInfo();

}
