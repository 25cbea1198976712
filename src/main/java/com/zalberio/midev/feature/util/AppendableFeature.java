/*
 * Presents an existing feature plus extra attribute values as one read-only feature. Its attribute
 * list is the wrapped feature's definitions followed by the appended ones. Each typed getter by
 * index sends indexes below the wrapped feature's attribute count to the wrapped feature. Higher
 * indexes go to the appended value array, shifted down by that count. Getters by name first turn
 * the name into an index through the combined definition collection, then take the same route.
 * Key, description, names and transience come from the wrapped feature, and every setter throws,
 * so values can only be supplied at construction.
 */
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.AttributeNotFoundException;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.IMultiFeatureCollection;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;

import java.util.Collection;
import java.util.List;

public class AppendableFeature implements IFeature
{

	/**
	 * Builds the combined definition list by taking the wrapped feature's definitions and adding
	 * the new ones after them, so appended attributes get the highest indexes. The position of
	 * each value in "attributes" must match the position of its definition in
	 * "attributeDefinitions", because getters map an appended index straight onto the value array.
	 * The two lists are not checked against each other here.
	 */
	public AppendableFeature( IFeature feature, List<IAttributeDefinition> attributeDefinitions, List<IAttributeValue> attributes )
	{
		m_feature = feature;
		// The values are taken into an array once, so later changes to the caller's list do not
		// reach this feature.
		m_attributes = attributes.toArray( new IAttributeValue[attributes.size()] );

		// The split point is recorded before the new definitions are appended. After the addAll
		// the list size includes them, and the boundary would be lost.
		List<IAttributeDefinition> list = feature.getMetadata().getAttributeDefinitions().toList();
		m_originalSize = list.size();
		list.addAll( attributeDefinitions );
		m_attributeDefinitionCollection = new AttributeDefinitionCollection( list );
	}

	/**
	 * Used by getCopy to rebuild a feature from a definition collection that already holds both
	 * parts, instead of merging the lists again.
	 */
	private AppendableFeature( IFeature feature, AttributeDefinitionCollection attrDefColl, IAttributeValue[] attributes )
	{
		m_feature = feature;
		m_attributes = attributes;
		// The wrapped feature's attribute count is derived as total definitions minus appended
		// values. For example, 5 definitions and 2 appended values give a split point of 3. This
		// matches the public constructor only while the definitions and values added there were
		// the same length.
		m_originalSize = attrDefColl.size() - attributes.length;
		m_attributeDefinitionCollection = attrDefColl;
	}
	/**
	 * Index boundary between the two sources: indexes from 0 up to this value minus one belong to
	 * the wrapped feature, and the rest are appended attributes.
	 */
	private int m_originalSize = 0;

	/**
	 * With a split point of 3, index 1 is read from the wrapped feature and index 4 from
	 * m_attributes[1]. An index past the end of the appended values fails on the array access. A
	 * negative index is passed to the wrapped feature, since it is below the split point.
	 */
	@Override
	public byte[] getBinary( int index )
	{
		if( index < m_originalSize )
			return m_feature.getBinary( index );
		return m_attributes[index - m_originalSize].getBinary();
	}

	/**
	 * The name is resolved against the combined definitions, not the wrapped feature alone, so
	 * appended attribute names work here. The resulting index is then routed by the index
	 * overload.
	 */
	@Override
	public byte[] getBinary( String name )
	{
		return getBinary( nameToIndex( name ) );
	}

	@Override
	public boolean getBoolean( int index )
	{
		if( index < m_originalSize )
			return m_feature.getBoolean( index );
		return m_attributes[index - m_originalSize].getBoolean();
	}

	@Override
	public boolean getBoolean( String name )
	{
		return getBoolean( nameToIndex( name ) );
	}

	@Override
	public byte getByte( int index )
	{
		if( index < m_originalSize )
			return m_feature.getByte( index );
		return m_attributes[index - m_originalSize].getByte();
	}

	@Override
	public byte getByte( String name )
	{
		return getByte( nameToIndex( name ) );
	}

	@Override
	public char getChar( int index )
	{
		if( index < m_originalSize )
			return m_feature.getChar( index );
		return m_attributes[index - m_originalSize].getChar();
	}

	@Override
	public char getChar( String name )
	{
		return getChar( nameToIndex( name ) );
	}

	/**
	 * The copy gets a copy of the wrapped feature, but it shares this instance's definition
	 * collection and appended value array. The values themselves are the same objects in both
	 * features.
	 */
	@Override
	public IFeature getCopy()
	{
		return new AppendableFeature( m_feature.getCopy(), m_attributeDefinitionCollection, m_attributes );
	}

	@Override
	public MIDate getDate( int index )
	{
		if( index < m_originalSize )
			return m_feature.getDate( index );
		return m_attributes[index - m_originalSize].getDate();
	}

	@Override
	public MIDate getDate( String name )
	{
		return getDate( nameToIndex( name ) );
	}

	@Override
	public MIDateTime getDateTime( int index )
	{
		if( index < m_originalSize )
			return m_feature.getDateTime( index );
		return m_attributes[index - m_originalSize].getDateTime();
	}

	@Override
	public MIDateTime getDateTime( String name )
	{
		return getDateTime( nameToIndex( name ) );
	}

	@Override
	public MIDateTimeZone getDateTimeZone( int index )
	{
		if( index < m_originalSize )
			return m_feature.getDateTimeZone( index );
		return m_attributes[index - m_originalSize].getDateTimeZone();
	}

	@Override
	public MIDateTimeZone getDateTimeZone( String name )
	{
		return getDateTimeZone( nameToIndex( name ) );
	}

	@Override
	public String getDescription()
	{
		return m_feature.getDescription();
	}

	@Override
	public double getDouble( int index )
	{
		if( index < m_originalSize )
			return m_feature.getDouble( index );
		return m_attributes[index - m_originalSize].getDouble();
	}

	@Override
	public double getDouble( String name )
	{
		return getDouble( nameToIndex( name ) );
	}

	@Override
	public IFeature getFeature( int index )
	{
		if( index < m_originalSize )
			return m_feature.getFeature( index );
		return m_attributes[index - m_originalSize].getFeature();
	}

	@Override
	public IFeature getFeature( String name )
	{
		return getFeature( nameToIndex( name ) );
	}

	@Override
	public IFeatureCollection getFeatureCollection( int index )
	{
		if( index < m_originalSize )
			return m_feature.getFeatureCollection( index );
		return m_attributes[index - m_originalSize].getFeatureCollection();
	}

	@Override
	public IFeatureCollection getFeatureCollection( String name )
	{
		return getFeatureCollection( nameToIndex( name ) );
	}

	@Override
	public IFeatureGeometry getFeatureGeometry( int index )
	{
		if( index < m_originalSize )
			return m_feature.getFeatureGeometry( index );
		return m_attributes[index - m_originalSize].getFeatureGeometry();
	}

	@Override
	public IFeatureGeometry getFeatureGeometry( String name )
	{
		return getFeatureGeometry( nameToIndex( name ) );
	}

	@Override
	public float getFloat( int index )
	{
		if( index < m_originalSize )
			return m_feature.getFloat( index );
		return m_attributes[index - m_originalSize].getFloat();
	}

	@Override
	public float getFloat( String name )
	{
		return getFloat( nameToIndex( name ) );
	}

	@Override
	public int getInt( int index )
	{
		if( index < m_originalSize )
			return m_feature.getInt( index );
		return m_attributes[index - m_originalSize].getInt();
	}

	@Override
	public int getInt( String name )
	{
		return getInt( nameToIndex( name ) );
	}

	@Override
	public long getLong( int index )
	{
		if( index < m_originalSize )
			return m_feature.getLong( index );
		return m_attributes[index - m_originalSize].getLong();
	}

	@Override
	public long getLong( String name )
	{
		return getLong( nameToIndex( name ) );
	}

	/**
	 * A new metadata object is built on each call from the combined definitions. Callers therefore
	 * see the appended attributes, while the primary key description stays that of the wrapped
	 * feature.
	 */
	@Override
	public IFeatureMetadata getMetadata()
	{
		return new FeatureMetadata( m_attributeDefinitionCollection, m_feature.getMetadata().getPrimaryKeyMetadata() );
	}

	@Override
	public IMultiFeatureCollection getMultiFeatureCollection( int index )
	{
		if( index < m_originalSize )
			return m_feature.getMultiFeatureCollection( index );
		return m_attributes[index - m_originalSize].getMultiFeatureCollection();
	}

	@Override
	public IMultiFeatureCollection getMultiFeatureCollection( String name )
	{
		return getMultiFeatureCollection( nameToIndex( name ) );
	}

	@Override
	public Collection<String> getNames()
	{
		return m_feature.getNames();
	}

	@Override
	public IRasterDataset getRasterDataset( int index )
	{
		if( index < m_originalSize )
			return m_feature.getRasterDataset( index );
		return m_attributes[index - m_originalSize].getRasterDataset();
	}

	@Override
	public IRasterDataset getRasterDataset( String name )
	{
		return getRasterDataset( nameToIndex( name ) );
	}

	@Override
	public short getShort( int index )
	{
		if( index < m_originalSize )
			return m_feature.getShort( index );
		return m_attributes[index - m_originalSize].getShort();
	}

	@Override
	public short getShort( String name )
	{
		return getShort( nameToIndex( name ) );
	}

	@Override
	public String getString( int index )
	{
		if( index < m_originalSize )
			return m_feature.getString( index );
		return m_attributes[index - m_originalSize].getString();
	}

	@Override
	public String getString( String name )
	{
		return getString( nameToIndex( name ) );
	}

	@Override
	public IStyle getStyle( int index )
	{
		if( index < m_originalSize )
			return m_feature.getStyle( index );
		return m_attributes[index - m_originalSize].getStyle();
	}

	@Override
	public IStyle getStyle( String name )
	{
		return getStyle( nameToIndex( name ) );
	}

	@Override
	public MITime getTime( int index )
	{
		if( index < m_originalSize )
			return m_feature.getTime( index );
		return m_attributes[index - m_originalSize].getTime();
	}

	@Override
	public MITime getTime( String name )
	{
		return getTime( nameToIndex( name ) );
	}

	@Override
	public MITimespan getTimespan( int index )
	{
		if( index < m_originalSize )
			return m_feature.getTimespan( index );
		return m_attributes[index - m_originalSize].getTimespan();
	}

	@Override
	public MITimespan getTimespan( String name )
	{
		return getTimespan( nameToIndex( name ) );
	}

	/**
	 * Null checks follow the same split as the typed getters. An appended value answers for itself
	 * through its own isNull.
	 */
	@Override
	public boolean isNull( int index )
	{
		if( index < m_originalSize )
			return m_feature.isNull( index );
		return m_attributes[index - m_originalSize].isNull();
	}

	@Override
	public boolean isNull( String name )
	{
		return isNull( nameToIndex( name ) );
	}

	/**
	 * Always reports read-only, which agrees with every setter below throwing
	 * UnsupportedOperationException.
	 */
	@Override
	public boolean isReadOnly()
	{
		return true;
	}

	@Override
	public boolean isTransient()
	{
		return m_feature.isTransient();
	}
	/**
	 * Appended values, in the same order as the appended definitions. Position i here answers
	 * combined index m_originalSize + i.
	 */
	private final IAttributeValue[] m_attributes;

	/**
	 * Name matching is case-insensitive through the definition collection. If the same name occurs
	 * more than once, the lowest index wins. So an appended attribute that repeats a wrapped
	 * attribute's name cannot be reached by name, only by index. An unknown name raises
	 * AttributeNotFoundException instead of returning -1.
	 */
	private int nameToIndex( String name )
	{
		int index = m_attributeDefinitionCollection.indexOf( name );
		if( index == -1 )
			throw new AttributeNotFoundException( name );
		return index;
	}
	/**
	 * Wrapped definitions followed by appended ones, used both for name lookup and to build
	 * metadata. getCopy hands this same instance to the copy.
	 */
	private AttributeDefinitionCollection m_attributeDefinitionCollection = null;

	/**
	 * Every setter in this class, by index or by name, throws UnsupportedOperationException
	 * without touching the wrapped feature or the appended values.
	 */
	@Override
	public void setNull( int index )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setNull( String name )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setBoolean( int index, boolean value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setBoolean( String name, boolean value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setInt( int index, int value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setInt( String name, int value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setShort( int index, short value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setShort( String name, short value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setLong( int index, long value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setLong( String name, long value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setFloat( int index, float value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setFloat( String name, float value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setDouble( int index, double value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setDouble( String name, double value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setString( int index, String value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setString( String name, String value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setFeatureGeometry( int index, IFeatureGeometry value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setFeatureGeometry( String name, IFeatureGeometry value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setStyle( int index, IStyle value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setStyle( String name, IStyle value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setRasterDataset( int index, IRasterDataset value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setRasterDataset( String name, IRasterDataset value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setDate( int index, MIDate value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setDate( String name, MIDate value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setDateTime( int index, MIDateTime value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setDateTime( String name, MIDateTime value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setDateTimeZone( int index, MIDateTimeZone value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setDateTimeZone( String name, MIDateTimeZone value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setTime( int index, MITime value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setTime( String name, MITime value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setTimespan( int index, MITimespan value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setTimespan( String name, MITimespan value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setChar( int index, char value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setChar( String name, char value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setByte( int index, byte value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setByte( String name, byte value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setBinary( int index, byte[] value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setBinary( String name, byte[] value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setFeature( int index, IFeature value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setFeature( String name, IFeature value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setFeatureCollection( int index, IFeatureCollection value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setFeatureCollection( String name, IFeatureCollection value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setMultiFeatureCollection( int index, IMultiFeatureCollection value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}

	@Override
	public void setMultiFeatureCollection( String name, IMultiFeatureCollection value )
	{
		throw new UnsupportedOperationException( "Not supported yet." );
	}
	/**
	 * The feature whose attributes occupy the low indexes. It also supplies key, description,
	 * names, transience and primary key metadata.
	 */
	private IFeature m_feature = null;

	/**
	 * The key is the wrapped feature's key. Appending attributes does not change how this feature
	 * is identified.
	 */
	@Override
	public IKey getKey()
	{
		return m_feature.getKey();
	}

}
