/*
 * Text reader for GBR data that reports its coordinates as EPSG:27700 (British National Grid) and
 * divides each incoming X and Y by ten before the base class builds a left or right address.
 */
package com.zalberio.mapmarker.GBR;

import com.zalberio.mapmarker.autosuggest.dp.builder.reader.text.Text_Reader;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.midev.geometry.DirectPosition;

public class AB_Reader extends Text_Reader {

	public AB_Reader() throws CGGEInternalException
	{
	    super();
	}

	public String getCoordSysString() 
	{
		return "epsg:27700";
	}
	
	@Override
	public RawAddress getNextLeftAddress(DirectPosition[] coordinates) 
	{
		// Rescaling happens before delegation, so the base reader only sees the reduced values; a
		// new array is built and the caller's array is left as it was.
		coordinates = fixCoordinates(coordinates);
		return super.getNextLeftAddress(coordinates);
	}
	
	@Override
	public RawAddress getNextRightAddress(DirectPosition[] coordinates) 
	{
		coordinates = fixCoordinates(coordinates);
		return super.getNextRightAddress(coordinates);
	}
	
	/**
	 * Scales the raw coordinates down by a factor of 10.
	 */
	private DirectPosition[] fixCoordinates(DirectPosition[] coordinates)
	{
		DirectPosition[] fixedCoords = null;
		if (coordinates != null)
		{
			fixedCoords = new DirectPosition[coordinates.length];
			for (int i=0; i<coordinates.length; i++)
			{
				DirectPosition orig = coordinates[i];
				// Example: (452310, 201570) becomes (45231.0, 20157.0); a null array skips the
				// loop and yields null.
				fixedCoords[i] = new DirectPosition(orig.getX()/10.0, orig.getY()/10.0);
			}//-- for
		}//-- if
		return fixedCoords;
	}//-- fixCoordinates()

}//-- class AB_Reader
