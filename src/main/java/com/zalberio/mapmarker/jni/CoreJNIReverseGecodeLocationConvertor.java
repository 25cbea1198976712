/*
 * Converts a reverse-geocode location to and from a five-slot string array holding x, y, search
 * distance, distance unit abbreviation and coordinate system name. getStrings writes the same
 * layout that createLocation reads. A round trip keeps the point, distance and unit only if the
 * unit abbreviation is one that makeLinearUnit knows.
 */
package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

public class CoreJNIReverseGecodeLocationConvertor implements
		IJNIReverseGeocodeLocationConvertor {

	/**
	 * The array must hold at least five entries. Slots 0 to 2 are parsed with Double.valueOf
	 * outside the try, so a non-numeric value there throws NumberFormatException instead of
	 * falling back.
	 */
	public ReverseGeocodeLocation createLocation(String[] strings) {
		 double x = Double.valueOf(strings[0]);
		 double y = Double.valueOf(strings[1]);
		 DirectPosition point = new DirectPosition(x,y);
		 ReverseGeocodeLocation rgLoc = new ReverseGeocodeLocation(point);
		 double thedistance = Double.valueOf(strings[2]);
		 String distunit = strings[3];
		 Length dist = new Length(thedistance,makeLinearUnit(distunit));
		 rgLoc.setDistance(dist);
		 // Any exception from the coordinate system lookup, such as an unknown name in slot 4, is
		 // replaced by epsg:4326 rather than failing the whole conversion.
		 try {
		 rgLoc.setCoordSys(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(strings[4]));   
		 } catch (Exception ex)
		 {
			 rgLoc.setCoordSys(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:4326")); 
		 }
		return rgLoc;

	}

	public String[] getStrings(ReverseGeocodeLocation location) 
	{
		String strings[] = new String[5];
		
		strings[0] = String.valueOf(location.getPositionPoint().getX());
		strings[1] = String.valueOf(location.getPositionPoint().getY());		
		strings[2] = String.valueOf(location.getDistanceAsLength().getValue());
		
		strings[3] = MidevConversionUtils.getCommonAbbreviation(location.getDistanceAsLength().getUnit()); 
		strings[4] = CoordSysUtilities.getSRSName(location.getCoordSysObject());
		return strings;
	}
	/**
	 * Matching is exact and case-sensitive. "km" gives KILOMETER, but "KM", an unlisted "nmi" and
	 * null all give METER.
	 */
	private LinearUnit makeLinearUnit(String unit)
	{
		if (unit != null)
		{
			if (unit.equals("in"))
			{
				return LinearUnit.INCH;
			} else if (unit.equals("ft"))
			{
				return LinearUnit.FOOT; 
			} else if (unit.equals("yd"))
			{
				return LinearUnit.YARD;
			} else if (unit.equals("mi"))
			{
				return LinearUnit.MILE; 
			} else if (unit.equals("mm"))
			{
				return LinearUnit.MILLIMETER;
			} else if (unit.equals("cm"))
			{
				return LinearUnit.CENTIMETER; 
			} else if (unit.equals("m"))
			{
				return LinearUnit.METER;
			} else if (unit.equals("km"))
			{
				return LinearUnit.KILOMETER; 
			}	
		}			
		return LinearUnit.METER; 	
	}
}
