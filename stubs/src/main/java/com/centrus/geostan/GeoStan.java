/*
 * Stand-in for the outside GeoStan engine API (com.centrus.geostan), which can't be had here.
 * It refuses every passcode: new GeoStan(...) always throws GeoStanException, so no engine
 * exists and the members below only give the callers something to compile against.
 */
package com.centrus.geostan;

public class GeoStan
{
    /**
     * @throws GeoStanException always: the passcode cannot be verified here
     */
    public GeoStan(String[] dataFiles, int passcode) throws GeoStanException {
        throw new GeoStanException("the GeoStan passcode cannot be verified here");
    }

    public void clear() {
    }

    public void setMatchMode(short mode) throws GeoStanException {
    }

    public void setData(String value, int dataId) throws GeoStanException {
    }

    public short find() throws GeoStanException {
        return 0;
    }

    public short find(FindProps props) throws GeoStanException {
        return 0;
    }

    public String getData(int dataId) throws GeoStanException {
        return null;
    }

    public String getCenterlineData(int dataId) throws GeoStanException {
        return null;
    }

    public String getMultipleData(int dataId, short index) throws GeoStanException {
        return null;
    }

    public short getNumMatches() throws GeoStanException {
        return 0;
    }

    public Range getRange(short index) throws GeoStanException {
        return null;
    }

    public CityIterator createCityIterator(String state, String cityOrZip) throws GeoStanException {
        return null;
    }

    public StreetIterator createStreetIterator(short option, String locale, String target,
            String houseNumber) throws GeoStanException {
        return null;
    }

    public GeographicIteratorEx createGeographicIteratorEx(String city, String county, String state,
            long options) {
        return null;
    }

    public CASS.FalsePositiveDetail getDpvFalsePosDetail() throws GeoStanException {
        return null;
    }

    public CASS.FalsePositiveDetail getLACSFalsePosDetail() throws GeoStanException {
        return null;
    }

    public double getLibraryVersion() throws GeoStanException {
        return 0;
    }
}
