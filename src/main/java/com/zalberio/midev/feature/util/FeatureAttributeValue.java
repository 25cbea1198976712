/*
 * Presents one attribute of a feature, identified by a feature reference and a column index,
 * through the single-value IAttributeValue interface. Each typed getter and setter forwards to the
 * feature's index-based method, so reads and writes go straight to the feature with no local copy.
 * getCopy is the one method that detaches, building a standalone Attribute and filling it from the
 * feature. set can re-point a wrapper, which FeatureCopyUtilities.newFeature uses to walk source
 * and destination columns with two reused instances.
 */
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IMultiFeatureCollection;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.Attribute;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;

/**
 * this class may be used to wrap a feature attribute so it may be viewed like any
 * other attribute. Note the attribute still belongs to the feature and won't
 * be released when the FeatureAttributeValue is freed. note that the getCopy() will copy
 * the value version of the attribute rather than the feature attribute proxy so care
 * should be taken in the use of this.
 */

public class FeatureAttributeValue implements IAttributeValue
{
		/**
		 * Target of every read and write; it is null after the no-argument constructor, so any
		 * accessor then throws NullPointerException until set is called.
		 */
		private IFeature m_feature;
		/**
		 * Column position in m_feature, with -1 meaning unbound; no accessor checks it, so a bad
		 * index fails only when the feature rejects it, as EmptyFeature does for every index.
		 */
		private int m_attributeIndex;
		
		public FeatureAttributeValue()
		{
			m_feature = null;
			m_attributeIndex = -1;
		}
		
		public FeatureAttributeValue(IFeature feature, int attributeIndex)
		{
			set( feature, attributeIndex);
		}
		
		/**
		 * Rebinds without validating either argument, replacing the previous binding; this lets
		 * one wrapper be reused across columns in a loop.
		 */
		public void set(IFeature feature, int attributeIndex)
		{
			m_feature = feature;
			m_attributeIndex = attributeIndex;
		}
		
		public IAttributeValue getCopy()
		{
			// Looks up the attribute definition at the bound index and creates a standalone
			// Attribute of that definition. It then fills it from the feature with bDeepCopy true,
			// so the result is not tied to this wrapper.
			IAttributeValue result = new Attribute(m_feature.getMetadata().getAttributeDefinitions().get(m_attributeIndex));
			result.setFromFeature(m_feature, m_attributeIndex, true);
			return result;
		}

		public AttributeType getDataType()
		{
			// Read from the feature's metadata on each call rather than cached, so after set
			// rebinds the wrapper this reports the new column's type.
			return m_feature.getMetadata().getAttributeDefinitions().get(m_attributeIndex).getDataType();
		}


		public void setValue(IAttributeValue from, boolean bDeepCopy)
		{
			// AllType.setFromValue gets this wrapper as its target, so anything it writes through
			// the setters here lands in the bound feature column; newFeature copies one column at
			// a time this way.
			AllType.setFromValue(this, from, bDeepCopy);
		}


		public void setFromFeature(IFeature feature, int attributeIndex, boolean bDeepCopy)
		{
			AllType.setFromFeature(this, feature, attributeIndex, bDeepCopy);
		}
		

		public boolean isNull()
		{
			return m_feature.isNull(m_attributeIndex);
		}

		// getters
		public boolean getBoolean()
		{
			// Each getter passes the bound index to the same-typed feature getter, so any type
			// mismatch or missing value is handled by the feature.
			return m_feature.getBoolean(m_attributeIndex);
		}

		public int getInt()
		{
			return m_feature.getInt(m_attributeIndex);
		}

		public short getShort()
		{
			return m_feature.getShort(m_attributeIndex);
		}

		public long getLong()
		{
			return m_feature.getLong(m_attributeIndex);
		}

		public float getFloat()
		{
			return m_feature.getFloat(m_attributeIndex);
		}

		public double getDouble()
		{
			return m_feature.getDouble(m_attributeIndex);
		}

		public String getString()
		{
			return m_feature.getString(m_attributeIndex);
		}

		public MIDate getDate()
		{
			return m_feature.getDate(m_attributeIndex);
		}

		public MIDateTime getDateTime()
		{
			return m_feature.getDateTime(m_attributeIndex);
		}

		public MITime getTime()
		{
			return m_feature.getTime(m_attributeIndex);
		}

		public MIDateTimeZone getDateTimeZone()
		{
			return m_feature.getDateTimeZone(m_attributeIndex);
		}

		public MITimespan getTimespan()
		{
			return m_feature.getTimespan(m_attributeIndex);
		}

		
		public IFeatureGeometry getFeatureGeometry()
		{
			return m_feature.getFeatureGeometry(m_attributeIndex);
		}

		public IStyle getStyle()
		{
			return m_feature.getStyle(m_attributeIndex);
		}

		public char getChar()
		{
			return m_feature.getChar(m_attributeIndex);
		}

		public byte getByte()
		{
			return m_feature.getByte(m_attributeIndex);
		}

		public byte[] getBinary()
		{
			return m_feature.getBinary(m_attributeIndex);
		}

		public IRasterDataset getRasterDataset()
		{
			return m_feature.getRasterDataset(m_attributeIndex);
		}

		public IFeature getFeature()
		{
			return m_feature.getFeature(m_attributeIndex);
		}

		public IFeatureCollection getFeatureCollection()
		{
			return m_feature.getFeatureCollection(m_attributeIndex);
		}

		public IMultiFeatureCollection getMultiFeatureCollection()
		{
			return m_feature.getMultiFeatureCollection(m_attributeIndex);
		}

		// setters
		public void setNull()
		{
			// Each setter writes directly into the bound feature; whether a write is accepted, for
			// example on a read-only feature, is up to that feature.
			m_feature.setNull(m_attributeIndex);
		}

		public void setBoolean(boolean value)
		{
			m_feature.setBoolean(m_attributeIndex, value);
		}

		public void setInt(int value)
		{
			m_feature.setInt(m_attributeIndex, value);
		}

		public void setShort(short value)
		{
			m_feature.setShort(m_attributeIndex, value);
		}

		public void setLong(long value)
		{
			m_feature.setLong(m_attributeIndex, value);
		}

		public void setFloat(float value)
		{
			m_feature.setFloat(m_attributeIndex, value);
		}

		public void setDouble(double value)
		{
			m_feature.setDouble(m_attributeIndex, value);
		}

		public void setString(String value)
		{
			m_feature.setString(m_attributeIndex, value);
		}

		public void setFeatureGeometry(IFeatureGeometry value)
		{
			m_feature.setFeatureGeometry(m_attributeIndex, value);
		}

		public void setStyle(IStyle value)
		{
			m_feature.setStyle(m_attributeIndex, value);
		}

		
		public void setRasterDataset(IRasterDataset value)
		{
			m_feature.setRasterDataset(m_attributeIndex, value);
		}

		public void setDate(MIDate value)
		{
			m_feature.setDate(m_attributeIndex, value);
		}

		public void setDateTime(MIDateTime value)
		{
			m_feature.setDateTime(m_attributeIndex, value);
		}

		public void setDateTimeZone(MIDateTimeZone value)
		{
			m_feature.setDateTimeZone(m_attributeIndex, value);
		}

		public void setTime(MITime value)
		{
			m_feature.setTime(m_attributeIndex, value);
		}

		public void setTimespan(MITimespan value)
		{
			m_feature.setTimespan(m_attributeIndex, value);
		}

		public void setChar(char value)
		{
			m_feature.setChar(m_attributeIndex, value);
		}

		public void setByte(byte value)
		{
			m_feature.setByte(m_attributeIndex, value);
		}

		public void setBinary(byte[] buffer)
		{
			m_feature.setBinary(m_attributeIndex, buffer);
		}

		public void setFeature(IFeature value)
		{
			m_feature.setFeature(m_attributeIndex, value);
		}

		public void setFeatureCollection(IFeatureCollection	value)
		{
			m_feature.setFeatureCollection(m_attributeIndex, value);
		}

		public void setMultiFeatureCollection(IMultiFeatureCollection value)
		{
			// Collections are also stored in the feature by reference to the given value; this
			// wrapper makes no copy of its own.
			m_feature.setMultiFeatureCollection(m_attributeIndex, value);
		}


}
