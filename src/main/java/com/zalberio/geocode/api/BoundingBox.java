/*
 * Holds a rectangular extent as two corner coordinate lists, north-east and south-west, each a
 * list of doubles. It offers plain accessors and a readable toString.
 */
package com.zalberio.geocode.api;

import java.io.Serializable;
import java.util.List;

public class BoundingBox implements Serializable{
    /**
     * Defines one quadrant of the bounds
     */
    List<Double> northEastXY;
    /**
     * Defines the other quadrant of the bounds
     */
    List<Double> southWestXY;
    /**
     * A fixed serialization id, so serialized boxes stay readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -4304937754028449577L;

    public List<Double> getNorthEastXY() {
        return northEastXY;
    }

    public void setNorthEastXY(List<Double> northEastXY) {
        this.northEastXY = northEastXY;
    }

    public List<Double> getSouthWestXY() {
        return southWestXY;
    }

    public void setSouthWestXY(List<Double> southWestXY) {
        this.southWestXY = southWestXY;
    }

    /**
     * Renders as BoundingBox{northEastXY=[..], southWestXY=[..]}, printing null for a corner that
     * was never set.
     */
    public String toString(){
        final StringBuilder sb = new StringBuilder("BoundingBox{");
        sb.append("northEastXY=").append(northEastXY);
        sb.append(", southWestXY=").append(southWestXY);
        sb.append('}');
        return sb.toString();
    }
}
