/*
 * Stand-in for the outside GeoStan engine API (com.centrus.geostan), which can't be had here.
 * It refuses every passcode: new GeoStan(...) always throws GeoStanException, so no engine
 * exists and the members below only give the callers something to compile against.
 */
package com.centrus.geostan;

public class FindProps
{
    public void clear() {
    }

    public void set(int id, boolean value) {
    }

    public void set(int id, int value) {
    }

    public void set(int id, String value) {
    }

    public void remove(int id) {
    }

    /**
     * False even after set, unlike the library.
     */
    public boolean contains(int id) {
        return false;
    }

    public boolean getBool(int id) throws GeoStanException {
        return false;
    }

    public void write(String fileName, String title) throws GeoStanException {
    }
}
