package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IMultiFeatureCollection;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;

public final class NullAttributeValue
    implements IAttributeValue
{
    private final AttributeType m_attributeType;

    public NullAttributeValue(AttributeType attributeType)
    {
        m_attributeType = attributeType;
    }

    @Override
    public IAttributeValue getCopy()
    {
        return null;
    }

    @Override
    public AttributeType getDataType()
    {
        return m_attributeType;
    }

    @Override
    public void setValue(IAttributeValue from, boolean bDeepCopy)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFromFeature(IFeature feature, int attributeIndex, boolean bDeepCopy)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isNull()
    {
        return true;
    }

    @Override
    public boolean getBoolean()
    {
        return false;
    }

    @Override
    public int getInt()
    {
        return 0;
    }

    @Override
    public short getShort()
    {
        return 0;
    }

    @Override
    public long getLong()
    {
        return 0;
    }

    @Override
    public float getFloat()
    {
        return 0.0f;
    }

    @Override
    public double getDouble()
    {
        return 0.0;
    }

    @Override
    public String getString()
    {
        return null;
    }

    @Override
    public MIDate getDate()
    {
        return null;
    }

    @Override
    public MIDateTime getDateTime()
    {
        return null;
    }

    @Override
    public MITime getTime()
    {
        return null;
    }

    @Override
    public MIDateTimeZone getDateTimeZone()
    {
        return null;
    }

    @Override
    public MITimespan getTimespan()
    {
        return null;
    }

    @Override
    public IFeatureGeometry getFeatureGeometry()
    {
        return null;
    }

    @Override
    public IStyle getStyle()
    {
        return null;
    }

    @Override
    public char getChar()
    {
        return '\u0000';
    }

    @Override
    public byte getByte()
    {
        return (byte)0;
    }

    @Override
    public byte[] getBinary()
    {
        return null;
    }

    @Override
    public IRasterDataset getRasterDataset()
    {
        return null;
    }

    @Override
    public IFeature getFeature()
    {
        return null;
    }

    @Override
    public IFeatureCollection getFeatureCollection()
    {
        return null;
    }

    @Override
    public IMultiFeatureCollection getMultiFeatureCollection()
    {
        return null;
    }

    @Override
    public void setNull()
    {
        // do nothing
    }

    @Override
    public void setBoolean(boolean value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setInt(int value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setShort(short value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setLong(long value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFloat(float value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDouble(double value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setString(String value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFeatureGeometry(IFeatureGeometry value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setStyle(IStyle value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setRasterDataset(IRasterDataset value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDate(MIDate value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDateTime(MIDateTime value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDateTimeZone(MIDateTimeZone value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTime(MITime value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setTimespan(MITimespan value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setChar(char value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setByte(byte value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBinary(byte[] value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFeature(IFeature value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setFeatureCollection(IFeatureCollection value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setMultiFeatureCollection(IMultiFeatureCollection value)
    {
        throw new UnsupportedOperationException();
    }
}
