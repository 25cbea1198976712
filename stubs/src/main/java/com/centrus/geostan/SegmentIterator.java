/*
 * Stand-in for the outside GeoStan engine API (com.centrus.geostan), which can't be had here.
 * It refuses every passcode: new GeoStan(...) always throws GeoStanException, so no engine
 * exists and the members below only give the callers something to compile against.
 */
package com.centrus.geostan;

public class SegmentIterator
{
    public boolean hasNext() {
        return false;
    }

    public Object next() {
        return null;
    }
}
