/*
 * Holds one location and a country for reverse geocoding, mapped to and from XML directly through
 * its fields. The point can be given as an existing IPoint, as WGS84 longitude and latitude, or as
 * x and y in a named coordinate system looked up through the default factory.
 */
package com.zalberio.geocode.service;

import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Point;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "Points")
@XmlType(name = "Points")
@XmlAccessorType(XmlAccessType.FIELD)
public class Points implements Serializable{
    private static final long serialVersionUID = 1527624738394697689L;
    /**
     * One WGS84 spatial info shared by every point built with the two-argument setter.
     */
    private static final SpatialInfo SPATIAL_INFO = new SpatialInfo(CoordSysConstants.longLatWGS84);

    private IPoint point;
    private String country;

    public IPoint getPoint() {
        return point;
    }

    public void setPoint(IPoint point) {
        this.point = point;
    }

    public void setPoint(double longitude, double latitude) {
        this.point = new Point(SPATIAL_INFO, new DirectPosition(longitude, latitude));
    }

    /**
     * The csys name is resolved on each call, and no default is substituted when it is empty,
     * unlike GeocodeUtils.getPointFromXY.
     */
    public void setPoint(double x, double y, String csys) {
        this.point = new Point(
                new SpatialInfo(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(csys)),
                new DirectPosition(x, y));
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
