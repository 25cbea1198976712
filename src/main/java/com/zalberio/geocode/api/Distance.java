/*
 * Pairs a numeric distance with the DistanceUnit it is measured in.
 */
package com.zalberio.geocode.api;

public interface Distance {

    double getDistance();
    void setDistance(double distance);

    DistanceUnit getDistanceUnits();
    void setDistanceUnits(DistanceUnit distanceUnits);

}
