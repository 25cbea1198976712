/*
 * Holds one attribute value whose allowed kind is fixed by the data type of its definition, and
 * stores it in an AllType holder. Getters read the holder directly, and setters enforce the type
 * rule. The byte, char, short, int and boolean setters hand other types to setLong, which
 * range-checks and dispatches to the matching narrow setter or to setDouble. The date and time
 * setters truncate to the definition's type. Most value setters write only when the holder is null
 * or holds a different value, and getCopy pairs the same definition with a copied holder.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureAttributeDefinition;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.IMultiFeatureCollection;
import com.zalberio.midev.feature.InconvertableTypeException;
import com.zalberio.midev.feature.compare.AttributeDefinitionCollectionComparator;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

/**
 * A Value of an attribute (defined by, and must be a type specified by its {@link IAttributeDefinition}).
 * Values are checked against the attribute definition, see {@link IAttributeDefinition#getDataType()}, for conformance.
 */
public class Attribute implements IAttributeValue
{

	/**
	 * Data types that setDouble accepts; setLong and setFloat reach setDouble for these types, so
	 * a long or float stored into either one ends up as a double.
	 */
	private static final Set<AttributeType> DOUBLE_GROUP = EnumSet.of(AttributeType.DBASE_DECIMAL, AttributeType.DOUBLE);


	private final IAttributeDefinition m_definition;

	/**
	 * Holds the current value and its null state; every getter returns from it without consulting
	 * the definition's type, so only the setters enforce the type rule.
	 */
	private final AllType m_allType;

	public Attribute(IAttributeDefinition definition)
	{
		this(definition, new AllType());
	}

	/**
	 * Shared by the public constructor, which passes a fresh AllType, and getCopy, which passes a
	 * copied holder while reusing the same definition object; a null definition throws before any
	 * field is set.
	 */
	private Attribute(IAttributeDefinition definition, AllType allType)
	{
		ArgumentValidator.assertNotNullReference("definition", definition);
		m_definition = definition;
		m_allType = allType;
	}

	/**
	 * Throws InconvertableTypeException unless the definition's type is exactly the given one;
	 * used by setters that accept no conversion.
	 */
	private void checkType(AttributeType type)
	{
		if(type != m_definition.getDataType())
			throw new InconvertableTypeException();
	}

	private void checkType(Set<AttributeType> types)
	{
		if( ! types.contains(m_definition.getDataType()))
			throw new InconvertableTypeException();
	}


	public IAttributeDefinition getAttributeDefinition()
	{
		return m_definition;
	}

	public AttributeType getDataType()
	{
		return m_definition.getDataType();
	}

	AllType getAllType()
	{
		return m_allType;
	}

	/**
	 * The copy keeps the same definition object and takes its value from AllType.getCopy.
	 */
	public Attribute getCopy()
	{
		return new Attribute(m_definition, m_allType.getCopy());
	}

	public void setValue(IAttributeValue from, boolean bDeepCopy )
	{
		AllType.setFromValue(this, from, bDeepCopy);
	}

	public void setFromFeature(IFeature feature, int attributeIndex, boolean bDeepCopy)
	{
		AllType.setFromFeature(this, feature, attributeIndex, bDeepCopy);
	}



	/**
	 * Is the value for this attribute null.
	 */
	public boolean isNull()
	{
		return m_allType.isNull();
	}

	/**
	 * Set this value as null.
	 */
	public void setNull()
	{
		// The nullability check comes before the already-null shortcut, so calling this on a
		// non-nullable attribute throws even when its value is already null.
		if (!m_definition.isNullable())
		{
			throw new IllegalStateException("Attribute is not allowed to be null.");
		}
		if (isNull())
		{
			return;
		}
		m_allType.setNull();
	}

	public boolean getBoolean()
	{
		return m_allType.getBoolean();
	}

	/**
	 * Set the value from a boolean.
	 * For non-boolean attributes the value is stored as 1 or 0 through {@link #setLong(long)}.
	 *
	 * @param v a boolean value.
	 */
	public void setBoolean(boolean v)
	{
		if (m_definition.getDataType() == AttributeType.BOOLEAN)
		{
			// Writes only when the value is empty or different; the same compare-then-write
			// pattern recurs in the other typed setters.
			if (m_allType.isNull() || v != m_allType.getBoolean())
			{
				m_allType.setBoolean(v);
			}
		}
		else
		{
			// Example: setBoolean(true) on an INTEGER attribute becomes setLong(1), which passes
			// the int range check and calls setInt(1); on a STRING attribute setLong reaches its
			// default case and throws.
			setLong(v ? 1 : 0);
		}

	}

	public byte getByte()
	{
		return m_allType.getByte();
	}

	public void setByte(byte v)
	{
		if (m_definition.getDataType() == AttributeType.BYTE)
		{
			if (m_allType.isNull() || v != m_allType.getByte())
			{
				m_allType.setByte(v);
			}
		}
		else
		{
			setLong(v);
		}
	}

	public char getChar()
	{
		return m_allType.getChar();
	}

	public void setChar(char v)
	{
		if (m_definition.getDataType() == AttributeType.CHAR)
		{
			if (m_allType.isNull() || v != m_allType.getChar())
			{
				m_allType.setChar(v);
			}
		}
		else
		{
			// A char widens to its code point, 0 to 65535, so on a SHORT_INTEGER attribute any
			// value above 32767 fails the range check in setLong.
			setLong(v);
		}
	}

	public short getShort()
	{
		return m_allType.getShort();
	}

	public void setShort(short v)
	{
		if (m_definition.getDataType() == AttributeType.SHORT_INTEGER)
		{
			if (m_allType.isNull() || v != m_allType.getShort())
			{
				m_allType.setShort(v);
			}
		}
		else
		{
			setLong(v);
		}
	}

	public int getInt()
	{
		return m_allType.getInt();
	}


	public void setInt(int v)
	{
		if (m_definition.getDataType() == AttributeType.INTEGER)
		{
			if (m_allType.isNull() || v != m_allType.getInt())
			{
				m_allType.setInt(v);
			}
		}
		else
		{
			// An int on a LONG_INTEGER attribute is stored by setLong's own case; on a BYTE
			// attribute, 200 exceeds 127 and throws.
			setLong(v);
		}
	}

	public long getLong()
	{
		return m_allType.getLong();
	}

	public void setLong(long v)
	{
		// Central dispatcher for integral input: each narrowing case range-checks before casting,
		// so the cast never wraps; for example, setLong(300) on BYTE throws instead of storing 44.
		switch (m_definition.getDataType())
		{
			case BYTE:
				if (v > Byte.MAX_VALUE || v < Byte.MIN_VALUE)
				{
					throw new InconvertableTypeException();
				}
				setByte((byte) v);
				break;
			case CHAR:
				if (v < Character.MIN_VALUE || v > Character.MAX_VALUE)
				{
					throw new InconvertableTypeException();
				}
				setChar((char) v);
				break;
			case DBASE_DECIMAL:
				setDouble(v);
				break;
			case DOUBLE:
				setDouble(v);
				break;
			case FLOAT:
				setFloat(v);
				break;
			case INTEGER:
				if (v > Integer.MAX_VALUE || v < Integer.MIN_VALUE)
				{
					throw new InconvertableTypeException();
				}
				setInt((int) v);
				break;
			case LONG_INTEGER:
				if (m_allType.isNull() || v != m_allType.getLong())
				{
					m_allType.setLong(v);
				}
				break;
			case SHORT_INTEGER:
				if (v > Short.MAX_VALUE || v < Short.MIN_VALUE)
				{
					throw new InconvertableTypeException();
				}
				setShort((short) v);
				break;
			// Types outside the eight numeric cases, including BOOLEAN and STRING, are rejected
			// here.
			default:
				throw new InconvertableTypeException();
		}
	}

	public float getFloat()
	{
		return m_allType.getFloat();
	}

	public void setFloat(float v)
	{
		if (m_definition.getDataType() == AttributeType.FLOAT)
		{
			// Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, so
			// storing NaN twice writes once, and a change in the sign of zero is written.
			if (m_allType.isNull() || Float.compare(v, m_allType.getFloat()) != 0)
			{
				m_allType.setFloat(v);
			}

		}
		else
		{
			// A float on a non-FLOAT attribute is accepted only for DOUBLE_GROUP types; setDouble
			// throws for INTEGER and the other types.
			setDouble(v);
		}
	}

	public double getDouble()
	{
		return m_allType.getDouble();
	}

	public void setDouble(double v)
	{
		checkType(DOUBLE_GROUP);
		if (m_allType.isNull() || Double.compare(v, m_allType.getDouble()) != 0)
		{
			m_allType.setDouble(v);
		}
	}

	public String getString()
	{
		return m_allType.getString();
	}

	public void setString(String v)
	{
		// The type check sits inside the change test, so it runs only when a write is needed.
		if ((m_allType.isNull() || !m_allType.getString().equals(v)))
		{
			checkType(AttributeType.STRING);
			m_allType.setString(v);
		}
	}


	public byte[] getBinary()
	{
		return m_allType.getBinary();
	}

	public void setBinary(byte[] v)
	{
		// Arrays.equals compares contents, so an array equal in contents to the held one skips
		// both the type check and the write.
		if ( ! m_allType.isNull() && Arrays.equals(v, m_allType.getBinary()))
		{
			return;
		}
		checkType(AttributeType.BINARY);
		m_allType.setBinary(v);
	}

	public MIDate getDate()
	{
		return m_allType.getDate();
	}

	public void setDate(MIDate v)
	{
		if ((m_allType.isNull() || !v.equals(m_allType.getDate())))
		{
			checkType(AttributeType.DATE);
			m_allType.setDate(v);
		}
	}

	public MITime getTime()
	{
		return m_allType.getTime();
	}

	public void setTime(MITime v)
	{
		if ((m_allType.isNull() || !v.equals(m_allType.getTime())))
		{
			checkType(AttributeType.TIME);
			m_allType.setTime(v);
		}
	}

	public MIDateTime getDateTime()
	{
		return m_allType.getDateTime();
	}

	/**
	 * Truncates if m_definition is DATE or TIME
	 */
	public void setDateTime(MIDateTime v)
	{
		switch (m_definition.getDataType())
		{
			case DATE:
				// DATE keeps year, month and day, and TIME keeps hour, minute and seconds; each
				// result then passes through its own setter and type check.
				setDate(new MIDate(v.getYear(), v.getMonth(), v.getDay()));
				break;
			case TIME:
				setTime(new MITime(v.getHour(), v.getMinute(), v.getSeconds()));
				break;
			case DATE_TIME:
				if ( ! m_allType.isNull() && v.equals(m_allType.getDateTime()))
				{
					return;
				}
				m_allType.setDateTime(v);
				break;
			default:
				throw new InconvertableTypeException();
		}
	}

	public MIDateTimeZone getDateTimeZone()
	{
		return m_allType.getDateTimeZone();
	}

	/**
	 * Truncates if m_definition is DATE, DATE_TIME or TIME
	 */
	public void setDateTimeZone(MIDateTimeZone v)
	{
		switch (m_definition.getDataType())
		{
			case DATE:
				setDate(new MIDate(v.getYear(), v.getMonth(), v.getDay()));
				break;
			case TIME:
				setTime(new MITime(v.getHour(), v.getMinute(), v.getSeconds()));
				break;
			case DATE_TIME:
				// DATE_TIME drops only the zone by rebuilding an MIDateTime from the six fields
				// and reusing the DATE_TIME branch of setDateTime.
				setDateTime(new MIDateTime(v.getYear(), v.getMonth(), v.getDay(), v.getHour(), v.getMinute(),
						v.getSeconds()));
				break;
			case DATE_TIME_ZONE:
				if ( ! m_allType.isNull() && v.equals(m_allType.getDateTimeZone()))
				{
					return;
				}
				m_allType.setDateTimeZone(v);
				break;
			default:
				throw new InconvertableTypeException();

		}
	}

	public MITimespan getTimespan()
	{
		return m_allType.getTimespan();
	}

	public void setTimespan(MITimespan v)
	{
		if ((m_allType.isNull() || !v.equals(m_allType.getTimespan())))
		{
			checkType(AttributeType.TIMESPAN);
			m_allType.setTimespan(v);
		}
	}

	public IFeatureGeometry getFeatureGeometry()
	{
		return m_allType.getFeatureGeometry();
	}

	/**
	 * Changes the geometry coordsys to match the attribute definition spatialInfo coordsys via geometry conversion iff necessary.
	 *
	 * @param g the geometry to set, if the geometry coordinate system is not equal to the coordinate system in the geometry attribute
	 * definition, it will be reprojected into the definition coordination system. This may cause problems if the geometry moves out
	 * of the bounds for that coordinate system.
	 */
	public void setFeatureGeometry(IFeatureGeometry g)
	{
		checkType(AttributeType.FEATURE_GEOMETRY);
		ArgumentValidator.assertNotNullReference("g", g);
		// guaranteed to be a feature geometry attribute definition.
		SpatialInfo defSI = ((IGeometryAttributeDefinition) m_definition).getSpatialInfo();
		// Conversion happens before the store, so the holder receives whatever convertIfNecessary
		// returns for the definition's coordinate system.
		g = GeometryUtilities.convertIfNecessary(g, defSI.getCoordSys());

		IFeatureGeometry originalGeometry = null;
		if (!m_allType.isNull())
		{
			originalGeometry = m_allType.getFeatureGeometry();
		}
		m_allType.setFeatureGeometry(g);
	}

	public IStyle getStyle()
	{
		return m_allType.getStyle();
	}

	public void setStyle(IStyle v)
	{
		// Unlike the value-type setters, the style, raster, collection and multi-collection
		// setters skip the equality test and write every time after the type check.
		checkType(AttributeType.STYLE);
		m_allType.setStyle(v);
	}

	public IRasterDataset getRasterDataset()
	{
		return m_allType.getRasterDataset();
	}

	public void setRasterDataset(IRasterDataset v)
	{
		checkType(AttributeType.RASTER);
		m_allType.setRasterDataset(v);
	}

	public IFeature getFeature()
	{
		return m_allType.getFeature();
	}

	/**
	 * Checks if v's metadata.Metadata.getAttributeDefinitions() is an STRICT equality to the definitions provided by this m_definition
	 */
	public void setFeature(IFeature v)
	{
		checkType(AttributeType.FEATURE);
		// A null feature skips the metadata comparison and goes to the holder; otherwise the
		// feature's attribute definitions must match the definition's nested ones under the STRICT
		// comparator, or MetadataMismatchException is thrown before anything is stored.
		if ((v!=null) && !AttributeDefinitionCollectionComparator.STRICT.equals(v.getMetadata().getAttributeDefinitions(),
						((IFeatureAttributeDefinition) m_definition).getAttributeDefinitions()))
		{
			throw new MetadataMismatchException();
		}
		m_allType.setFeature(v);
	}

	public IFeatureCollection getFeatureCollection()
	{
		return m_allType.getFeatureCollection();
	}

	public void setFeatureCollection(IFeatureCollection v)
	{
		checkType(AttributeType.FEATURE_COLLECTION);
		m_allType.setFeatureCollection(v);
	}

	public IMultiFeatureCollection getMultiFeatureCollection()
	{
		return m_allType.getMultiFeatureCollection();
	}

	public void setMultiFeatureCollection(IMultiFeatureCollection v)
	{
		checkType(AttributeType.MULTIFEATURE_COLLECTION);
		m_allType.setMultiFeatureCollection(v);
	}
}
