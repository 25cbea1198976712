/*
 * Parses an XML datum-conversion configuration into an NTV2Configuration. The reader consumes
 * elements strictly in sequence: Version, then inside NTv2ConversionsList an Enabled flag and any
 * number of NTv2Conversion entries, each with Description, GridFile, Enabled, SourceDatum and
 * DestinationDatum. Each datum is given either by a legacy DatumID or by an ellipsoid ID with six
 * shift values, and is resolved through the default CoordSysFactory. Only entries whose Enabled
 * text parses as true are added.
 */
package com.zalberio.midev.coordsys.transform.ntv2;

import com.zalberio.midev.coordsys.Ellipsoid;
import com.zalberio.midev.coordsys.GeodeticDatum;
import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.PrimeMeridian;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.parser.LegacyEllipsoidParser;
import com.zalberio.midev.coordsys.parser.LegacyGeodeticDatumParser;
import com.zalberio.midev.xml.read.IXmlReader;
import com.zalberio.midev.xml.read.XmlReaderImpl;

import java.io.InputStream;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NTV2ConfigReader
{

	private static final Logger LOG = LoggerFactory.getLogger(NTV2ConfigReader.class);

	private NTV2ConfigReader()
	{
	}

	/**
	 * Returns null when the list-level Enabled is not "true" (case-insensitive), so callers must
	 * treat null as NTv2 switched off; otherwise the result may still hold zero conversions.
	 */
	public static NTV2Configuration parse(final InputStream in)
	{
		IXmlReader reader = new XmlReaderImpl(in, false);

		reader.readStartElement("DatumConversions");
		reader.readElementString("Version");
		reader.readStartElement("NTv2ConversionsList");
		String ntv2Enabled = reader.readElementString("Enabled");
		if(!Boolean.parseBoolean(ntv2Enabled))
		{
			return null;
		}
		NTV2Configuration result = new NTV2Configuration();

		// now we read the child elements
		while (reader.isStartElement("NTv2Conversion"))
		{
			reader.readStartElement("NTv2Conversion");

			String description = reader.readElementString("Description");
			String gridFile = reader.readElementString("GridFile");
			// Disabled entries are still read in full, so the reader moves past their closing tag
			// to the next sibling.
			String enabled = reader.readElementString("Enabled");

			reader.readStartElement("SourceDatum");
			GeodeticDatumOperation sourceDatum = parseDatum(reader);
			reader.readEndElement();

			reader.readStartElement("DestinationDatum");
			GeodeticDatumOperation destinationDatum = parseDatum(reader);
			reader.readEndElement();

			if(Boolean.parseBoolean(enabled))
			{
				LOG.debug("Loading NTv2 file: " + gridFile + " for " + description);
				// GridFile names are resolved under the data/ resource folder; add drops the entry
				// if that resource is missing.
				result.add(sourceDatum, destinationDatum, "data/" + gridFile);
			}

			reader.readEndElement();
		}
		// Closes NTv2ConversionsList and then DatumConversions.
		reader.readEndElement();
		reader.readEndElement();

		reader.close();
		return result;
	}

	/**
	 * Expects the reader to sit just inside a SourceDatum or DestinationDatum element, because the
	 * caller's readEndElement relies on this method consuming all the children. A non-numeric ID
	 * or value throws NumberFormatException.
	 */
	private static GeodeticDatumOperation parseDatum(final IXmlReader reader)
	{
		if(reader.isStartElement("DatumID"))
		{
			String datumID = reader.readElementString("DatumID");
			return LegacyGeodeticDatumParser.parse(Integer.parseInt(datumID));
		}
		else
		{
			String ellipsoidID = reader.readElementString("EllipsoidID");
			String shiftXString = reader.readElementString("ShiftX");
			String shiftYString = reader.readElementString("ShiftY");
			String shiftZString = reader.readElementString("ShiftZ");
			String rotateXString = reader.readElementString("dShiftX");
			String rotateYString = reader.readElementString("dShiftY");
			String rotateZString = reader.readElementString("dShiftZ");

			Ellipsoid ellipsoid = LegacyEllipsoidParser.parse(Integer.parseInt(ellipsoidID));
			// The first datum in the set is used, so the set's iteration order decides when
			// several datums share the ellipsoid.
			Set<GeodeticDatum> datumSet = CoordSysFactory.getDefaultCoordSysFactory()
					.getGeodeticDatumSet(ellipsoid,
							PrimeMeridian.GREENWICH);

			GeodeticDatum datum;
			if (datumSet.isEmpty())
			{
				// should not happen
				datum = new GeodeticDatum(null, null, ellipsoid, PrimeMeridian.GREENWICH);
			}
			else
			{
				datum = datumSet.iterator().next();
			}

			double shiftX = Double.parseDouble(shiftXString);
			double shiftY = Double.parseDouble(shiftYString);
			double shiftZ = Double.parseDouble(shiftZString);
			double rotateX = Double.parseDouble(rotateXString);
			double rotateY = Double.parseDouble(rotateYString);
			double rotateZ = Double.parseDouble(rotateZString);

			// The three dShift values go into the rotation arguments, followed by a fixed 0.0.
			Set<GeodeticDatumOperation> datumOpSet = CoordSysFactory.getDefaultCoordSysFactory()
					.getGeodeticDatumOperationSet(datum, shiftX, shiftY, shiftZ, rotateX, rotateY, rotateZ, 0.0);
			GeodeticDatumOperation datumOp;
			if (datumOpSet.isEmpty())
			{
				// should not happen
				datumOp = new GeodeticDatumOperation(null, null, datum, shiftX, shiftY, shiftZ, rotateX, rotateY, rotateZ, 0.0);
			}
			else
			{
				datumOp = datumOpSet.iterator().next();
			}
			return datumOp;
		}
	}

}
