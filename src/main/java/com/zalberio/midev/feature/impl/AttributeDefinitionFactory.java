package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeatureAttributeDefinition;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.IRasterAttributeDefinition;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.util.List;

/**
 * AttributeDefinition Factory class
 */
@PublicAPI
public final class AttributeDefinitionFactory {

	private AttributeDefinitionFactory() {
		// hide constructor
	}

	/**
     * @param name Attribute name
     * @param type Attribute type
     * @param nullable Is attribute nullable?
     * @param unique Is attribute unique?
     * @param width Width of attribute, used in STRING and BINARY
     * @param decimals Decimals of attribute, used in DBASE_DECIMAL
     * @param readonly Is attribute read only?
     * @param dataSourceAttributeMetadata the attribute metadata
     * @return instance of IAttributeDefinition.
	 */
	public static IAttributeDefinition createAttributeDefinition(
		final String name, final AttributeType type, final boolean nullable,
		final boolean unique, final int width, final int decimals, final boolean readonly,
		final Metadata dataSourceAttributeMetadata) {
		// The general factory builds only plain attribute definitions; the four structured types
		// need extra data this signature cannot carry, so they must go through their own factory
		// methods instead.
		switch (type) {
			case FEATURE_GEOMETRY:
			case RASTER:
			case FEATURE:
			case FEATURE_COLLECTION:
				// Failing fast here keeps a FEATURE_GEOMETRY, RASTER, FEATURE or
				// FEATURE_COLLECTION type from being wrapped in a plain AttributeDefinition that
				// lacks spatial info, style or child definitions.
				throw new UnsupportedOperationException ("AttributeType is not supported: " + type);
			default:
				// Width and decimals are passed through unchecked for every type; for types other
				// than STRING, BINARY and DBASE_DECIMAL the caller may pass any value, such as 0.
				return new AttributeDefinition(name, type, nullable, unique, width, decimals,
					readonly, dataSourceAttributeMetadata);
		}
	}

    /**
     * Creates an attribute definition using the same attribute name, type, width, decimals and metadata of an attribute definition
     * @param attributeDefinition Attribute to be used as template
     * @return a new attribute definition.
     */
    public static IAttributeDefinition createAttributeDefinition(final IAttributeDefinition attributeDefinition) {
        // A null alias means the copy keeps the source attribute's name.
        return createAttributeDefinition(attributeDefinition, null);
    }

    /**
     * Creates an attribute definition using the same type, width, decimals and metadata of an source attribute definition
     * @param attributeDefinition Attribute to be used as template
     * @param alias Optional alias. If this value is null the source attribute name will be used.
     * @return a new attribute definition.
     */
    public static IAttributeDefinition createAttributeDefinition(final IAttributeDefinition attributeDefinition, final String alias) {
        // The alias only replaces the name; every other property is copied from the template.
        String aliasName = alias;
        if (aliasName == null) {
            aliasName = attributeDefinition.getName();
        }

		// Dispatch is on getDataType() and each branch casts to the matching sub-interface, so a
		// template reporting FEATURE_GEOMETRY that does not implement IGeometryAttributeDefinition
		// fails with ClassCastException.
		if (attributeDefinition.getDataType() == AttributeType.FEATURE_GEOMETRY) {
			final IGeometryAttributeDefinition geometryAttribute =
				(IGeometryAttributeDefinition) attributeDefinition;
			// The geometry copy keeps spatial info, default style and default style attribute as
			// well as nullability, read-only state and metadata; the unique flag is not carried
			// over because the geometry factory takes none.
			return AttributeDefinitionFactory.
				createFeatureGeometryAttributeDefinition(
				aliasName, geometryAttribute.getSpatialInfo(),
				geometryAttribute.isNullable(),
				geometryAttribute.isReadOnly(),
				geometryAttribute.getDefaultStyle(),
				geometryAttribute.getDefaultStyleAttribute(),
				attributeDefinition.getDataSourceAttributeMetadata());
		}
		else if (attributeDefinition.getDataType() == AttributeType.RASTER) {
			// RASTER templates must implement IRasterAttributeDefinition for this cast to hold.
			final IRasterAttributeDefinition rasterAttribute =
				(IRasterAttributeDefinition) attributeDefinition;
			// The raster copy keeps the numeric-cell flag, so datasets bound to the copy must
			// match the source's numeric or non-numeric kind.
			return AttributeDefinitionFactory.
				createRasterDatasetAttributeDefinition(
				aliasName, rasterAttribute.getSpatialInfo(),
				rasterAttribute.isCellValueNumeric(),
				rasterAttribute.isNullable(), rasterAttribute.isReadOnly(),
				attributeDefinition.getDataSourceAttributeMetadata());
		}
		else if (attributeDefinition.getDataType() == AttributeType.FEATURE) {
			// FEATURE templates must implement IFeatureAttributeDefinition for this cast to hold.
			final IFeatureAttributeDefinition featureAttribute =
				(IFeatureAttributeDefinition) attributeDefinition;
			// The child definitions are wrapped in a new AttributeDefinitionCollection; the copy
			// does not carry the source's metadata or unique flag.
			return AttributeDefinitionFactory.
				createFeatureAttributeDefinition(aliasName,
				featureAttribute.getAttributeDefinitions(),
				featureAttribute.isNullable(), featureAttribute.isReadOnly());
		}
		else if (attributeDefinition.getDataType() == AttributeType.FEATURE_COLLECTION) {
			// FEATURE_COLLECTION shares IFeatureAttributeDefinition with FEATURE; only the type
			// passed to the constructor tells them apart.
			final IFeatureAttributeDefinition featureAttribute =
				(IFeatureAttributeDefinition) attributeDefinition;
			// As with FEATURE, metadata and the unique flag are not copied for feature
			// collections.
			return AttributeDefinitionFactory.
				createFeatureCollectionAttributeDefinition(aliasName,
				featureAttribute.getAttributeDefinitions(),
				featureAttribute.isNullable(), featureAttribute.isReadOnly());
		}
		else {
	        // Every remaining type falls here, so a new structured type added to AttributeType
	        // would be copied as a plain definition unless a branch is added above.
	        return new AttributeDefinition(aliasName,
	                attributeDefinition.getDataType(),
	        		attributeDefinition.isNullable(),
	        		attributeDefinition.isUnique(),
	                attributeDefinition.getWidth(),
	                attributeDefinition.getDecimals(),
	                attributeDefinition.isReadOnly(),
	                attributeDefinition.getDataSourceAttributeMetadata());
		}
    }

	/**
	 * @param name Attribute name
	 * @return An instance of IAttributeDefinition with AttributeType.INTEGER and default values.
	 */
	public static IAttributeDefinition createIntegerAttributeDefinition(final String name) {
		// The one-argument constructor supplies the default nullable, unique and read-only
		// settings.
		return new AttributeDefinition(name, AttributeType.INTEGER);
	}


	/**
	 * @param name Attribute name
	 * @param nullable Set attribute to allow null values
	 * @param unique The attribute must have a unique value for each row in the table
	 * @param readonly Set attribute to read-only mode
	 * @return a new instance of IAttributeDefinition with AttributeType.INTEGER.
	 */
	public static IAttributeDefinition createIntegerAttributeDefinition(final String name,
			final boolean nullable, final boolean unique, final boolean readonly) {
		return new AttributeDefinition(name, AttributeType.INTEGER, nullable, unique, readonly);
	}

	/**
	 * @param name Attribute name
	 * @return An instance of IAttributeDefinition with AttributeType.SHORT_INTEGER and default values.
	 */
	public static IAttributeDefinition createShortAttributeDefinition(final String name) {
		return new AttributeDefinition(name, AttributeType.SHORT_INTEGER);
	}


	/**
	 * @param name Attribute name
	 * @param nullable Set attribute to allow null values
	 * @param unique The attribute must have an unique value for each row in the table
	 * @param readonly Set attribute to read-only mode
	 * @return a new instance of IAttributeDefinition with AttributeType.SHORT_INTEGER.
	 */
	public static IAttributeDefinition createShortAttributeDefinition(final String name,
			final boolean nullable, final boolean unique, final boolean readonly) {
		return new AttributeDefinition(name, AttributeType.SHORT_INTEGER, nullable, unique, readonly);
	}

	/**
	 * @param name Attribute name
	 * @return An instance of IAttributeDefinition with AttributeType.LONG_INTEGER and default values.
	 */
	public static IAttributeDefinition createLongAttributeDefinition(final String name) {
		return new AttributeDefinition(name, AttributeType.LONG_INTEGER);
	}


	/**
	 * @param name Attribute name
	 * @param nullable Set attribute to allow null values
	 * @param unique The attribute must have an unique value for each row in the table
	 * @param readonly Set attribute to read-only mode
	 * @return a new instance of IAttributeDefinition with AttributeType.LONG_INTEGER.
	 */
	public static IAttributeDefinition createLongAttributeDefinition(final String name,
			final boolean nullable, final boolean unique, final boolean readonly) {
		return new AttributeDefinition(name, AttributeType.LONG_INTEGER, nullable, unique, readonly);
	}

	/**
	 * @param name Attribute name
	 * @return An instance of IAttributeDefinition with AttributeType.BOOLEAN and default values.
	 */
	public static IAttributeDefinition createBooleanAttributeDefinition(final String name) {
		return new AttributeDefinition(name, AttributeType.BOOLEAN);
	}


	/**
	 * @param name Attribute name
	 * @param nullable Set attribute to allow null values
	 * @param unique The attribute must have an unique value for each row in the table
	 * @param readonly Set attribute to read-only mode
	 * @return a new instance of IAttributeDefinition with AttributeType.BOOLEAN.
	 */
	public static IAttributeDefinition createBooleanAttributeDefinition(final String name,
			final boolean nullable, final boolean unique, final boolean readonly) {
		return new AttributeDefinition(name, AttributeType.BOOLEAN, nullable, unique, readonly);
	}

	/**
	 * @param name Attribute name
	 * @return An instance of IAttributeDefinition with AttributeType.CHAR and default values.
	 */
	public static IAttributeDefinition createCharAttributeDefinition(final String name) {
		return new AttributeDefinition(name, AttributeType.CHAR);
	}


	/**
	 * @param name Attribute name
	 * @param nullable Set attribute to allow null values
	 * @param unique The attribute must have an unique value for each row in the table
	 * @param readonly Set attribute to read-only mode
	 * @return a new instance of IAttributeDefinition with AttributeType.CHAR.
	 */
	public static IAttributeDefinition createCharAttributeDefinition(final String name,
			final boolean nullable, final boolean unique, final boolean readonly) {
		return new AttributeDefinition(name, AttributeType.CHAR, nullable, unique, readonly);
	}

	/**
	 * @param name Attribute name
	 * @return An instance of IAttributeDefinition with AttributeType.BYTE and default values.
	 */
	public static IAttributeDefinition createByteAttributeDefinition(final String name) {
		return new AttributeDefinition(name, AttributeType.BYTE);
	}


	/**
	 * @param name Attribute name
	 * @param nullable Set attribute to allow null values
	 * @param unique The attribute must have an unique value for each row in the table
	 * @param readonly Set attribute to read-only mode
	 * @return a new instance of IAttributeDefinition with AttributeType.BYTE.
	 */
	public static IAttributeDefinition createByteAttributeDefinition(final String name,
			final boolean nullable, final boolean unique, final boolean readonly) {
		return new AttributeDefinition(name, AttributeType.BYTE, nullable, unique, readonly);
	}

	/**
	 * @param name Attribute name
	 * @return An instance of IAttributeDefinition with AttributeType.DATE and default values.
	 */
	public static IAttributeDefinition createDateAttributeDefinition(final String name) {
		return new AttributeDefinition(name, AttributeType.DATE);
	}


	/**
	 * @param name Attribute name
	 * @param nullable Set attribute to allow null values
	 * @param unique The attribute must have an unique value for each row in the table
	 * @param readonly Set attribute to read-only mode
	 * @return a new instance of IAttributeDefinition with AttributeType.DATE.
	 */
	public static IAttributeDefinition createDateAttributeDefinition(final String name,
			final boolean nullable, final boolean unique, final boolean readonly) {
		return new AttributeDefinition(name, AttributeType.DATE, nullable, unique, readonly);
	}

	/**
	 * @param name Attribute name
	 * @return An instance of IAttributeDefinition with AttributeType.DATE_TIME and default values.
	 */
	public static IAttributeDefinition createDateTimeAttributeDefinition(final String name) {
		return new AttributeDefinition(name, AttributeType.DATE_TIME);
	}


	/**
	 * @param name Attribute name
	 * @param nullable Set attribute to allow null values
	 * @param unique The attribute must have an unique value for each row in the table
	 * @param readonly Set attribute to read-only mode
	 * @return a new instance of IAttributeDefinition with AttributeType.DATE_TIME.
	 */
	public static IAttributeDefinition createDateTimeAttributeDefinition(final String name,
			final boolean nullable, final boolean unique, final boolean readonly) {
		return new AttributeDefinition(name, AttributeType.DATE_TIME, nullable, unique, readonly);
	}

	/**
	 * @param name Attribute name
	 * @return An instance of IAttributeDefinition with AttributeType.DATE_TIME_ZONE and default values.
	 */
	public static IAttributeDefinition createDateTimeZoneAttributeDefinition(final String name) {
		return new AttributeDefinition(name, AttributeType.DATE_TIME_ZONE);
	}


	/**
	 * @param name Attribute name
	 * @param nullable Set attribute to allow null values
	 * @param unique The attribute must have an unique value for each row in the table
	 * @param readonly Set attribute to read-only mode
	 * @return a new instance of IAttributeDefinition with AttributeType.DATE_TIME_ZONE.
	 */
	public static IAttributeDefinition createDateTimeZoneAttributeDefinition(final String name,
			final boolean nullable, final boolean unique, final boolean readonly) {
		return new AttributeDefinition(name, AttributeType.DATE_TIME_ZONE, nullable, unique, readonly);
	}

	/**
	 * @param name Attribute name
	 * @return An instance of IAttributeDefinition with AttributeType.TIME and default values.
	 */
	public static IAttributeDefinition createTimeAttributeDefinition(final String name) {
		return new AttributeDefinition(name, AttributeType.TIME);
	}


	/**
	 * @param name Attribute name
	 * @param nullable Set attribute to allow null values
	 * @param unique The attribute must have an unique value for each row in the table
	 * @param readonly Set attribute to read-only mode
	 * @return a new instance of IAttributeDefinition with AttributeType.TIME.
	 */
	public static IAttributeDefinition createTimeAttributeDefinition(final String name,
			final boolean nullable, final boolean unique, final boolean readonly) {
		return new AttributeDefinition(name, AttributeType.TIME, nullable, unique, readonly);
	}

	/**
	 * @param name Attribute name
	 * @return An instance of IAttributeDefinition with AttributeType.TIMESPAN and default values.
	 */
	public static IAttributeDefinition createTimespanAttributeDefinition(final String name) {
		return new AttributeDefinition(name, AttributeType.TIMESPAN);
	}


	/**
	 * @param name Attribute name
	 * @param nullable Set attribute to allow null values
	 * @param unique The attribute must have an unique value for each row in the table
	 * @param readonly Set attribute to read-only mode
	 * @return a new instance of IAttributeDefinition with AttributeType.TIMESPAN.
	 */
	public static IAttributeDefinition createTimespanAttributeDefinition(final String name,
			final boolean nullable, final boolean unique, final boolean readonly) {
		return new AttributeDefinition(name, AttributeType.TIMESPAN, nullable, unique, readonly);
	}

	/**
	 * Creates an attribute of spatial type raster.
	 * @param name Attribute name
	 * @param spatialInfo Spatial information about the attribute.
	 * @param isCellValueNumeric The caller of this method must guarantee that all datasets to be bound to
	 * this attribute must comply, either all must contain numeric values or all must be non-numeric.
	 * @return a new instance of IRasterAttributeDefinition.
	 */
	@PrivateAPI
	public static IRasterAttributeDefinition createRasterDatasetAttributeDefinition(final String name,
			final SpatialInfo spatialInfo,
			final boolean isCellValueNumeric) {
		// Defaults are nullable, read-only and no metadata; the caller remains responsible for
		// keeping all bound datasets consistently numeric or non-numeric.
		return createRasterDatasetAttributeDefinition(name, spatialInfo, isCellValueNumeric, true, true, null);
	}

	/**
	 * Full form used when copying a raster template; metadata may be null.
	 */
	@PrivateAPI
	public static IRasterAttributeDefinition createRasterDatasetAttributeDefinition(final String name,
		final SpatialInfo spatialInfo,
		final boolean isCellValueNumeric,
		final boolean nullable,
		final boolean readonly,
		final Metadata metadata) {
		return new RasterAttributeDefinition(name, spatialInfo, isCellValueNumeric, nullable, readonly,
			metadata);
	}

	/**
	 * @param name Attribute name
	 * @return An instance of IAttributeDefinition with AttributeType.STYLE and default values.
	 */
	public static IAttributeDefinition createStyleAttributeDefinition(final String name) {
		return new AttributeDefinition(name, AttributeType.STYLE);
	}


	/**
	 * @param name Attribute name
	 * @param nullable Set attribute to allow null values
	 * @param unique The attribute must have an unique value for each row in the table
	 * @param readonly Set attribute to read-only mode
	 * @return a new instance of IAttributeDefinition with AttributeType.STYLE.
	 */
	public static IAttributeDefinition createStyleAttributeDefinition(final String name,
			final boolean nullable, final boolean unique, final boolean readonly) {
		return new AttributeDefinition(name, AttributeType.STYLE, nullable, unique, readonly);
	}

	/**
	 * @param name Attribute name
	 * @param width Maximum width
	 * @return An instance of IAttributeDefinition with AttributeType.STRING and default values.
	 */
	public static IAttributeDefinition createStringAttributeDefinition(final String name,
            final int width) {
		// Decimals are fixed at 0 because only DBASE_DECIMAL uses them.
		return new AttributeDefinition(name, AttributeType.STRING, width, 0);
	}

	/**
	 * @param name Attribute name
	 * @param width Maximum width
	 * @param nullable Set attribute to allow null values
	 * @param unique The attribute must have an unique value for each row in the table
	 * @param readonly Set attribute to read-only mode
	 * @return a new instance of IAttributeDefinition with AttributeType.STRING.
	 */
	public static IAttributeDefinition createStringAttributeDefinition(final String name,
			final int width, final boolean nullable, final boolean unique, final boolean readonly) {
		// Decimals are fixed at 0; width is the maximum string width and is not validated here.
		return new AttributeDefinition(
			name, AttributeType.STRING, nullable, unique, width, 0, readonly);
	}

	/**
	 * @param name Attribute name
	 * @param width Maximum width
	 * @return An instance of IAttributeDefinition with AttributeType.BINARY and default values.
	 */
	public static IAttributeDefinition createBinaryAttributeDefinition(final String name, final int width) {
		// Decimals are fixed at 0 because only DBASE_DECIMAL uses them; width bounds the binary
		// length.
		return new AttributeDefinition(name, AttributeType.BINARY, width, 0);
	}


	/**
	 * @param name Attribute name
	 * @param width Maximum width
	 * @param nullable Set attribute to allow null values
	 * @param unique The attribute must have an unique value for each row in the table
	 * @param readonly Set attribute to read-only mode
	 * @return a new instance of IAttributeDefinition with AttributeType.BINARY.
	 */
	public static IAttributeDefinition createBinaryAttributeDefinition(final String name, final int width,
			final boolean nullable, final boolean unique, final boolean readonly) {
		return new AttributeDefinition(name, AttributeType.BINARY, nullable,
			unique, width, 0, readonly);
	}

	/**
	 * @param name Attribute name
	 * @return An instance of IAttributeDefinition with AttributeType.FLOAT and default values.
	 */
	public static IAttributeDefinition createFloatAttributeDefinition(final String name) {
		return new AttributeDefinition(name, AttributeType.FLOAT);
	}


	/**
	 * @param name Attribute name
	 * @param nullable Set attribute to allow null values
	 * @param unique The attribute must have an unique value for each row in the table
	 * @param readonly Set attribute to read-only mode
	 * @return a new instance of IAttributeDefinition with AttributeType.FLOAT.
	 */
	public static IAttributeDefinition createFloatAttributeDefinition(final String name,
			final boolean nullable, final boolean unique, final boolean readonly) {
		return new AttributeDefinition(name, AttributeType.FLOAT, nullable, unique, readonly);
	}

	/**
	 * @param name Attribute name
	 * @param width Attribute width
	 * @param decimals Attribute decimals
	 * @return An instance of IAttributeDefinition with AttributeType.DBASE_DECIMAL and default values.
	 */
	public static IAttributeDefinition createDBaseDecimalAttributeDefinition(final String name,
            final int width, final int decimals) {
		// Width and decimals are passed as given, so keeping decimals within width is up to the
		// caller.
		return new AttributeDefinition(name, AttributeType.DBASE_DECIMAL, width, decimals);
	}


	/**
	 * @param name Attribute name
	 * @param width Attribute width
	 * @param decimals Attribute decimals
	 * @param nullable Set attribute to allow null values
	 * @param unique The attribute must have an unique value for each row in the table
	 * @param readonly Set attribute to read-only mode
	 * @return a new instance of IAttributeDefinition with AttributeType.DBASE_DECIMAL.
	 */
	public static IAttributeDefinition createDBaseDecimalAttributeDefinition(final String name,
			final int width, final int decimals, final boolean nullable, final boolean unique,
			final boolean readonly) {
		return new AttributeDefinition(name, AttributeType.DBASE_DECIMAL, nullable, unique,
			width, decimals, readonly);
	}

	/**
	 * @param name Attribute name
	 * @return An instance of IAttributeDefinition with AttributeType.DOUBLE and default values.
	 */
	public static IAttributeDefinition createDoubleAttributeDefinition(
        final String name) {
		return new AttributeDefinition(name, AttributeType.DOUBLE);
	}


	/**
	 * @param name Attribute name
	 * @param nullable Set attribute to allow null values
	 * @param unique The attribute must have an unique value for each row in the table
	 * @param readonly Set attribute to read-only mode
	 * @return a new instance of IAttributeDefinition with AttributeType.DOUBLE.
	 */
	public static IAttributeDefinition createDoubleAttributeDefinition(
            final String name,
			final boolean nullable, final boolean unique, final boolean readonly) {
		return new AttributeDefinition(name, AttributeType.DOUBLE, nullable, unique, readonly);
	}

	/**
	 * Creates a default geometry attribute definition.
	 * @param name Attribute name
	 * @param spatialInfo Spatial Information
	 * @return a new instance of IGeometryAttributeDefinition.
	 */
	public static IGeometryAttributeDefinition createFeatureGeometryAttributeDefinition(
			final String name, final SpatialInfo spatialInfo) {
		// Defaults are nullable and writable, with no default style, style attribute or metadata.
		return createFeatureGeometryAttributeDefinition(name, spatialInfo, true, false);
	}

	/**
	 * Creates a geometry attribute definition.
	 * @param name Attribute name
	 * @param spatialInfo Spatial Information
	 * @param nullable Set attribute to allow null values
	 * @param readonly Set attribute to read-only mode
	 * @return a new instance of IGeometryAttributeDefinition.
	 */
	public static IGeometryAttributeDefinition createFeatureGeometryAttributeDefinition(
		final String name, final SpatialInfo spatialInfo, final boolean nullable,
			final boolean readonly) {
		// No default style or style attribute is set, so styling must come from elsewhere.
		return createFeatureGeometryAttributeDefinition(name, spatialInfo, nullable, readonly,
            null, null);
	}

	/**
	 * Creates a geometry attribute definition.
	 * @param name Attribute name
	 * @param spatialInfo Spatial Information
	 * @param nullable Set attribute to allow null values
	 * @param readonly Set attribute to read-only mode
     * @param defaultStyle Default style
     * @param defaultStyleAttribute Default style attribute to retrieve the style of the geometry.
	 * @return a new instance of IGeometryAttributeDefinition.
	 */
	public static IGeometryAttributeDefinition createFeatureGeometryAttributeDefinition(
		final String name, final SpatialInfo spatialInfo, final boolean nullable,
		final boolean readonly, final IStyle defaultStyle, final String defaultStyleAttribute) {
        // Metadata is left null in this overload.
        return createFeatureGeometryAttributeDefinition(name, spatialInfo, nullable,
            readonly, defaultStyle, defaultStyleAttribute, null);
	}

	/**
	 * Creates a geometry attribute definition.
	 * @param name Attribute name
	 * @param spatialInfo Spatial Information
	 * @param nullable Set attribute to allow null values
	 * @param readonly Set attribute to read-only mode
     * @param defaultStyle Default style
     * @param defaultStyleAttribute Default style attribute to retrieve the style of the geometry.
	 * @param metadata an optional attribute metadata
	 * @return a new instance of IGeometryAttributeDefinition.
	 */
	public static IGeometryAttributeDefinition createFeatureGeometryAttributeDefinition(
        final String name, final SpatialInfo spatialInfo, final boolean nullable,
        final boolean readonly, final IStyle defaultStyle, final String defaultStyleAttribute,
		final Metadata metadata) {
		// Note the constructor's order, with style arguments before nullable and readonly, which
		// differs from this method's parameter order.
		return new GeometryAttributeDefinition(name, spatialInfo, defaultStyle,
            defaultStyleAttribute, nullable, readonly, metadata);
	}

	/**
	 * Create a feature attribute definition
	 * @param definitions Child attribute definitions
	 * @return a new attribute definition
	 */
	public static IAttributeDefinition createFeatureAttributeDefinition(final String name,
        final List <IAttributeDefinition> definitions) {
		// A List is wrapped in a new AttributeDefinitionCollection; later changes to the list may
		// or may not reach it depending on that collection's own behaviour.
		return createFeatureAttributeDefinition(name, new AttributeDefinitionCollection(definitions));
	}

	/**
	 * Create a feature attribute definition
	 * @param definitions Child attribute definitions
	 * @return a new attribute definition
	 */
	public static IAttributeDefinition createFeatureAttributeDefinition(final String name, final AttributeDefinitionCollection definitions) {		
		// The nullable and read-only settings are left to the constructor's defaults.
		return new FeatureAttributeDefinition(name, AttributeType.FEATURE, definitions);
	}

	/**
	 * Create a feature attribute definition
	 * @param definitions Child attribute definitions
	 * @return a new attribute definition
	 */
	public static IFeatureAttributeDefinition createFeatureAttributeDefinition(
		final String name, final List <IAttributeDefinition> definitions,
		final boolean nullable, final boolean readonly) {
		return createFeatureAttributeDefinition(name, new AttributeDefinitionCollection(definitions),
			nullable, readonly);
	}

	/**
	 * Create a feature attribute definition
	 * @param definitions Child attribute definitions
	 * @return a new attribute definition
	 */
	public static IFeatureAttributeDefinition createFeatureAttributeDefinition(
		final String name, final AttributeDefinitionCollection definitions,
		final boolean nullable, final boolean readonly) {
		// Both FEATURE and FEATURE_COLLECTION use FeatureAttributeDefinition; the AttributeType
		// argument decides which one this is.
		return new FeatureAttributeDefinition(name, AttributeType.FEATURE,
			definitions, nullable, readonly);
	}

	/**
	 * Create a feature collection attribute definition
	 * @param definitions Child attribute definitions
	 * @return a new attribute definition
	 */
	public static IAttributeDefinition createFeatureCollectionAttributeDefinition(
        final String name, final List <IAttributeDefinition> definitions) {
		return createFeatureCollectionAttributeDefinition(name, new AttributeDefinitionCollection(definitions));
	}

	/**
	 * Create a feature collection attribute definition
	 * @param definitions Child attribute definitions
	 * @return a new attribute definition
	 */
	public static IAttributeDefinition createFeatureCollectionAttributeDefinition(
        final String name, final AttributeDefinitionCollection definitions) {
		// Same class as a feature definition, marked FEATURE_COLLECTION; the nullable and
		// read-only settings are the constructor's defaults.
		return new FeatureAttributeDefinition(
            name, AttributeType.FEATURE_COLLECTION, definitions);
	}

	/**
	 * Create a feature collection attribute definition
	 * @param definitions Child attribute definitions
	 * @return a new attribute definition
	 */
	public static IFeatureAttributeDefinition createFeatureCollectionAttributeDefinition(
		final String name, final List <IAttributeDefinition> definitions,
		final boolean nullable, final boolean readonly) {
		return createFeatureCollectionAttributeDefinition(name,
			new AttributeDefinitionCollection(definitions), nullable, readonly);
	}

	/**
	 * Create a feature collection attribute definition
	 * @param definitions Child attribute definitions
	 * @return a new attribute definition
	 */
	public static IFeatureAttributeDefinition createFeatureCollectionAttributeDefinition(
		final String name, final AttributeDefinitionCollection definitions,
		final boolean nullable, final boolean readonly) {
		// Only the AttributeType separates this from createFeatureAttributeDefinition.
		return new FeatureAttributeDefinition(
			name, AttributeType.FEATURE_COLLECTION, definitions, nullable, readonly);
	}
}
