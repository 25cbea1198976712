/*
 * A feature with no attributes at all: its metadata lists zero attribute definitions and a primary
 * key of type NONE with no columns, its key and description are null, its name list is empty, and
 * it reports itself read-only and not transient. Every typed getter, setter and isNull call fails.
 * The int overloads throw a message-less IndexOutOfBoundsException, since no index is valid when
 * there are zero attributes. The String overloads throw AttributeNotFoundException carrying the
 * requested name. It has no instance fields, so all instances behave the same and copying hands
 * back the instance itself.
 */
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.AttributeNotFoundException;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.IMultiFeatureCollection;
import com.zalberio.midev.feature.KeyType;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;

import java.util.Collection;
import java.util.Collections;

/**
 * Declares no constructor, so only the implicit no-argument one exists; callers may create any
 * number of instances, each sharing EMPTY_FEATURE_METADATA.
 */
public final class EmptyFeature implements IFeature
{
	/**
	 * Built once when the class is initialised and shared by every instance; it stores nothing, so
	 * its two getters create new empty results on each call rather than returning stored ones.
	 */
	private static final IFeatureMetadata EMPTY_FEATURE_METADATA = new IFeatureMetadata()
			{

				@Override
				public AttributeDefinitionCollection getAttributeDefinitions()
				{
					// A fresh empty collection on each call, so size() is 0; a loop that runs up
					// to the definition count, like the one in FeatureCopyUtilities.newFeature,
					// copies no columns for this feature.
					return new AttributeDefinitionCollection(Collections.emptyList());
				}

				@Override
				public PrimaryKeyMetadata getPrimaryKeyMetadata()
				{
					// No key type and an empty key column list, matching getKey returning null.
					return PrimaryKeyMetadata.create(KeyType.NONE, Collections.emptyList());
				}
		
			};

	@Override
	public IFeatureMetadata getMetadata()
	{
		// Returns the same shared object on every call, so the metadata of two EmptyFeature
		// instances is identical by reference.
		return EMPTY_FEATURE_METADATA;
	}

	@Override
	public IKey getKey()
	{
		// Null rather than a key object, so callers must check for it;
		// FeatureCopyUtilities.newFeature passes it straight to the Feature constructor, so a copy
		// built there also gets a null key.
		return null;
	}

	@Override
	public Collection<String> getNames()
	{
		// The immutable list from Collections.emptyList: reading it gives zero names, while adding
		// to it throws UnsupportedOperationException, so names cannot be attached by changing this
		// list.
		return Collections.emptyList();
	}

	@Override
	public String getDescription()
	{
		// Null, not an empty string; callers that print or compare the description need a null
		// check.
		return null;
	}

	@Override
	public boolean isTransient()
	{
		return false;
	}

	@Override
	public boolean isReadOnly()
	{
		// Because this reports read-only, FeatureCopyUtilities.newFeature wraps its copy of this
		// feature in a ReadOnlyFeature.
		return true;
	}

	@Override
	public IFeature getCopy()
	{
		// Returns this instead of a new object; with no attribute values to duplicate, the shared
		// instance serves as its own copy.
		return this;
	}

	@Override
	public boolean isNull(int i)
	{
		// No index is valid, including 0, because the attribute count is zero; the exception
		// carries neither a message nor the index.
		throw new IndexOutOfBoundsException();
	}

	@Override
	public boolean isNull(String attributeName)
	{
		// Any name is unknown here, so the exception is built with that name for the caller's
		// error report.
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public boolean getBoolean(int i)
	{
		// Each typed getter below repeats this pair, whatever the requested type: the index
		// overload throws IndexOutOfBoundsException and the name overload throws
		// AttributeNotFoundException.
		throw new IndexOutOfBoundsException();
	}

	@Override
	public boolean getBoolean(String attributeName)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public int getInt(int i)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public int getInt(String attributeName)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public short getShort(int i)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public short getShort(String attributeName)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public long getLong(int i)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public long getLong(String attributeName)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public float getFloat(int i)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public float getFloat(String attributeName)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public double getDouble(int i)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public double getDouble(String attributeName)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public String getString(int i)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public String getString(String attributeName)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public MIDate getDate(int i)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public MIDate getDate(String attributeName)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public MIDateTime getDateTime(int i)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public MIDateTime getDateTime(String attributeName)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public MITime getTime(int i)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public MITime getTime(String attributeName)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public MIDateTimeZone getDateTimeZone(int i)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public MIDateTimeZone getDateTimeZone(String attributeName)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public MITimespan getTimespan(int i)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public MITimespan getTimespan(String attributeName)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public IFeatureGeometry getFeatureGeometry(int i)
	{
		// No geometry exists either, so callers that may receive this feature get an exception,
		// not a null geometry, and must handle it.
		throw new IndexOutOfBoundsException();
	}

	@Override
	public IFeatureGeometry getFeatureGeometry(String attributeName)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public IStyle getStyle(int i)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public IStyle getStyle(String attributeName)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public char getChar(int i)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public char getChar(String attributeName)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public byte getByte(int i)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public byte getByte(String attributeName)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public byte[] getBinary(int i)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public byte[] getBinary(String attributeName)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public IRasterDataset getRasterDataset(int i)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public IRasterDataset getRasterDataset(String attributeName)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public IFeature getFeature(int i)
	{
		// A nested-feature lookup also throws instead of returning another empty feature, so
		// callers cannot walk into children here.
		throw new IndexOutOfBoundsException();
	}

	@Override
	public IFeature getFeature(String attributeName)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public IFeatureCollection getFeatureCollection(int i)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public IFeatureCollection getFeatureCollection(String attributeName)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public IMultiFeatureCollection getMultiFeatureCollection(int i)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public IMultiFeatureCollection getMultiFeatureCollection(String attributeName)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public void setNull(int i)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public void setNull(String attributeName)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public void setBoolean(int i, boolean value)
	{
		// The setters fail because the attribute is missing, not because the feature is read-only.
		// They throw the same IndexOutOfBoundsException or AttributeNotFoundException as the
		// getters and never read the value argument.
		throw new IndexOutOfBoundsException();
	}

	@Override
	public void setBoolean(String attributeName, boolean value)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public void setInt(int i, int value)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public void setInt(String attributeName, int value)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public void setShort(int i, short value)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public void setShort(String attributeName, short value)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public void setLong(int i, long value)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public void setLong(String attributeName, long value)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public void setFloat(int i, float value)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public void setFloat(String attributeName, float value)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public void setDouble(int i, double value)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public void setDouble(String attributeName, double value)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public void setString(int i, String value)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public void setString(String attributeName, String value)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public void setFeatureGeometry(int i, IFeatureGeometry value)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public void setFeatureGeometry(String attributeName, IFeatureGeometry value)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public void setStyle(int i, IStyle value)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public void setStyle(String attributeName, IStyle value)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public void setRasterDataset(int i, IRasterDataset value)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public void setRasterDataset(String attributeName, IRasterDataset value)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public void setDate(int i, MIDate value)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public void setDate(String attributeName, MIDate value)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public void setDateTime(int i, MIDateTime value)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public void setDateTime(String attributeName, MIDateTime value)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public void setDateTimeZone(int i, MIDateTimeZone value)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public void setDateTimeZone(String attributeName, MIDateTimeZone value)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public void setTime(int i, MITime value)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public void setTime(String attributeName, MITime value)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public void setTimespan(int i, MITimespan value)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public void setTimespan(String attributeName, MITimespan value)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public void setChar(int i, char value)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public void setChar(String attributeName, char value)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public void setByte(int i, byte value)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public void setByte(String attributeName, byte value)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public void setBinary(int i, byte[] buffer)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public void setBinary(String attributeName, byte[] buffer)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public void setFeature(int i, IFeature value)
	{
		// Storing a nested feature fails the same way; passing another EmptyFeature as the value
		// makes no difference.
		throw new IndexOutOfBoundsException();
	}

	@Override
	public void setFeature(String attributeName, IFeature value)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public void setFeatureCollection(int i, IFeatureCollection value)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public void setFeatureCollection(String attributeName, IFeatureCollection value)
	{
		throw new AttributeNotFoundException(attributeName);
	}

	@Override
	public void setMultiFeatureCollection(int i, IMultiFeatureCollection value)
	{
		throw new IndexOutOfBoundsException();
	}

	@Override
	public void setMultiFeatureCollection(String attributeName, IMultiFeatureCollection value)
	{
		// With this last pair, every method in the class that takes an index or a name throws, so
		// no call can change this feature's state.
		throw new AttributeNotFoundException(attributeName);
	}
}
