/*
 * Static helpers for feature data: finding attributes by data type, rendering features and values
 * as text, copying attribute values between features, and removing primary key attributes. The
 * lookups scan an AttributeDefinitionCollection in definition order and return the first match.
 * When nothing matches they return ATTRIBUTE_INDEX_NOT_FOUND or null. Both copyAttribute
 * dispatchers switch on AttributeType and choose between reference and deep copies. The
 * removePrimaryKey variants build on the same pieces, and the feature variant copies values
 * through the index-based copyAttribute. There is no shared state, so calls need no particular
 * order.
 */
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeDefinitionFilter;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureCollectionMetadata;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.IMultiFeatureCollection;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.RemoveAttributeDefinitionFilter;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.style.IStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class handles some of the common tasks associated with features and feature collections
 *
 */
public final class FeatureUtilities
{
    /**
     * The private constructor blocks instantiation, because every member is static.
     */
    private FeatureUtilities() {}

    /**
     * Sentinel returned by the index lookups when no attribute matches. Valid indices start at 0,
     * so callers can test for a negative result.
     */
    public static final int ATTRIBUTE_INDEX_NOT_FOUND = -1;

    /**
     *  This convenience method can be used to get the index of default geometry
     * @param metadata metadata that contains the set of attributes to search through
     * @return int index of the default geometry, -1 if none is found
     */
    @Deprecated
    public static int getDefaultGeometryIndex(IFeatureMetadata metadata)
    {
        // Delegates to the collection overload, so the result is the position of the first
        // FEATURE_GEOMETRY definition in the metadata.
        return getDefaultGeometryIndex(metadata.getAttributeDefinitions());
    }

    /**
     * This convenience method can be used to get the index of default geometry
     * @param attributes the set of attributes to search through
     * @return int index of the default geometry, -1 if none is found
     */
    public static int getDefaultGeometryIndex(AttributeDefinitionCollection attributes)
    {
        // Linear scan in definition order, where the first geometry wins. For example, types
        // [STRING, FEATURE_GEOMETRY, FEATURE_GEOMETRY] give 1. An empty collection skips the loop
        // and returns -1.
        for(int i = 0; i < attributes.size(); i++)
        {
            if(attributes.get(i).getDataType() == AttributeType.FEATURE_GEOMETRY){
                return i;
            }
        }
        return FeatureUtilities.ATTRIBUTE_INDEX_NOT_FOUND;
    }

    /**
     * Same first-match scan as the geometry lookup, but for RASTER, and it reads the definitions
     * from the metadata itself.
     */
    public static int getDefaultRasterIndex(IFeatureMetadata metadata)
    {
        AttributeDefinitionCollection attributes = metadata.getAttributeDefinitions();
        for(int i = 0; i < attributes.size(); i++)
        {
            if(attributes.get(i).getDataType() == AttributeType.RASTER)
            {
                return i;
            }
        }
        return FeatureUtilities.ATTRIBUTE_INDEX_NOT_FOUND;
    }

    /**
     * Two-stage lookup. It first looks for the STYLE attribute named by the geometry's default
     * style attribute, then falls back to the first STYLE attribute. Example with [geometry "OBJ"
     * whose default style attribute is "MyStyle", STYLE "A", STYLE "mystyle"] and geometryIndex 0:
     * the named search returns 2. If no name matched, the fallback would return 1.
     */
    public static int getDefaultStyleIndex(IFeatureMetadata metadata, int geometryIndex){
        AttributeDefinitionCollection attributes = metadata.getAttributeDefinitions();
        // look for geometry's default style
        if (geometryIndex >= 0 && geometryIndex < attributes.size()){
            // The range check lets callers pass -1 from a failed geometry lookup and go straight
            // to the fallback. The cast relies on the index pointing at a geometry definition,
            // such as one returned by getDefaultGeometryIndex.
            IGeometryAttributeDefinition geometryAttribute = (IGeometryAttributeDefinition) attributes.get(geometryIndex);
            if (geometryAttribute.getDefaultStyleAttribute() != null){
                for(int i = 0; i < attributes.size(); i++){
                    // The match needs both STYLE type and a case-insensitive name match. A
                    // non-style attribute that happens to carry the default style name is skipped.
                    if(attributes.get(i).getDataType() == AttributeType.STYLE &&
                            attributes.get(i).getName().equalsIgnoreCase(geometryAttribute.getDefaultStyleAttribute())){
                        return i;
                    }
                }
            }
        }
        // fall back to finding any attribute of style type
        for(int i = 0; i < attributes.size(); i++){
            if(attributes.get(i).getDataType() == AttributeType.STYLE){
                return i;
            }
        }
        // Reached only when the definitions contain no STYLE attribute at all. A missing named
        // style alone still falls through to the scan above.
        return FeatureUtilities.ATTRIBUTE_INDEX_NOT_FOUND;
    }

    /**
     * Returns the default style of the first geometry definition only; later geometry attributes
     * are never examined. The result is null when there is no geometry attribute, or when that
     * definition's getDefaultStyle gives null.
     */
    public static IStyle getDefaultStyle(AttributeDefinitionCollection attributeDefinitionCollection){
        IStyle defaultStyle = null;
        for(IAttributeDefinition attributeDefinition: attributeDefinitionCollection){
            if(attributeDefinition.getDataType() == AttributeType.FEATURE_GEOMETRY){
                defaultStyle = ((IGeometryAttributeDefinition)attributeDefinition).getDefaultStyle();
                break;
            }
        }
        return defaultStyle;
    }

    /**
     * Name of the first FEATURE_GEOMETRY definition in iteration order, or null when there is
     * none.
     */
    public static String getDefaultGeometryName(AttributeDefinitionCollection attributeDefinitionCollection){
        String defaultGeometryName = null;
        for(IAttributeDefinition attributeDefinition: attributeDefinitionCollection){
            if(attributeDefinition.getDataType() == AttributeType.FEATURE_GEOMETRY){
                defaultGeometryName = attributeDefinition.getName();
                break;
            }
        }
        return defaultGeometryName;
    }

    /**
     * Name of the first RASTER definition, or null when the collection holds no raster attribute.
     */
    public static String getDefaultRasterName(AttributeDefinitionCollection attributeDefinitionCollection){
        String defaultRasterName = null;
        for(IAttributeDefinition attributeDefinition: attributeDefinitionCollection){
            if(attributeDefinition.getDataType() == AttributeType.RASTER){
                defaultRasterName = attributeDefinition.getName();
                break;
            }
        }
        return defaultRasterName;
    }

    /**
     * Returns the first geometry definition object itself rather than its index. The result is
     * null when no FEATURE_GEOMETRY entry exists.
     */
    public static IGeometryAttributeDefinition getDefaultGeometryAttributeDefinition(AttributeDefinitionCollection attributeDefinitionCollection){
        IGeometryAttributeDefinition defaultGeometryAttributeDefinition = null;
        for(IAttributeDefinition attributeDefinition: attributeDefinitionCollection){
            if(attributeDefinition.getDataType() == AttributeType.FEATURE_GEOMETRY){
                defaultGeometryAttributeDefinition = (IGeometryAttributeDefinition)attributeDefinition;
                break;
            }
        }
        return defaultGeometryAttributeDefinition;
    }

    /**
     * Collects every geometry definition in definition order. With no geometry attributes the
     * result is an empty list, never null. The list is a new ArrayList, so adding to or removing
     * from it leaves the collection untouched.
     */
    public static List<IGeometryAttributeDefinition> getAllGeometryAttributeDefinition(AttributeDefinitionCollection attributeDefinitionCollection){
    	List<IGeometryAttributeDefinition> allGeometryAttributeDefinitions =new ArrayList<IGeometryAttributeDefinition>();
        for(IAttributeDefinition attributeDefinition: attributeDefinitionCollection){
            if(attributeDefinition.getDataType() == AttributeType.FEATURE_GEOMETRY){
                allGeometryAttributeDefinitions.add((IGeometryAttributeDefinition)attributeDefinition);
            }
        }
        return allGeometryAttributeDefinitions;
    }

    /**
     * Emits one line per attribute: the name directly followed by the typed value text, for
     * example "NAME(String) = Smith" and then a newline. A single FeatureAttributeValue is
     * repositioned with set(feature, i) for each index instead of a new one being created per
     * attribute.
     */
    public static String toString(IFeature feature){
        StringBuilder result = new StringBuilder();
        IFeatureMetadata metadata = feature.getMetadata();
        FeatureAttributeValue fav = new FeatureAttributeValue();
        // Indices run in definition order from 0 to size-1, so the output lines follow the
        // metadata's attribute order.
        for(int i = 0; i < metadata.getAttributeDefinitions().size(); i++){
            IAttributeDefinition attributeDefinition = metadata.getAttributeDefinitions().get(i);
            result.append(attributeDefinition.getName());
            fav.set(feature, i);
            result.append(toString(fav));
            result.append('\n');
        }
        return result.toString();
    }

    /**
     * Formats a type label followed by the value. Binary, feature, collection, geometry, raster
     * and style values print a fixed bracketed placeholder rather than their content. DOUBLE,
     * INTEGER and STRING print "(null)" for a null value, while the other scalar cases call their
     * getter directly. A type with no case here yields an empty string, since the switch has no
     * default.
     */
    public static String toString(IAttributeValue value){
        StringBuilder result = new StringBuilder();
        switch (value.getDataType()) {
            case BINARY:
                result.append("(Binary) = [SOME BINARY]");
                break;
            case BOOLEAN:
                result.append("(Boolean) = ").append(value.getBoolean());
                break;
            case BYTE:
                result.append("(Byte) = ").append(value.getByte());
                break;
            case CHAR:
                result.append("(Char) = ").append(value.getChar());
                break;
            case DATE:
                result.append("(Date) = ").append(value.getDate());
                break;
            case DATE_TIME:
                result.append("(DateTime) = ").append(value.getDateTime());
                break;
            case DATE_TIME_ZONE:
                result.append("(DateTimeZone) = ").append(value.getDateTimeZone());
                break;
            case DBASE_DECIMAL:
                // DBASE_DECIMAL is read through getDouble, matching how both copyAttribute
                // dispatchers treat it.
                result.append("(DBase Decimal) = ").append(value.getDouble());
                break;
            case DOUBLE:
                result.append("(Double) = ").append(value.isNull() ? "(null)" : Double.toString(value.getDouble()));
                break;
            case FEATURE:
                result.append("(IFeature) = [SOME IFEATURE]");
                break;
            case FEATURE_COLLECTION:
                result.append("(IFeatureCollection) = [SOME IFEATURECOLLECTION]");
                break;
            case FEATURE_GEOMETRY:
                result.append("(IFeatureGeometry) = [SOME IFEATUREGEOMETRY]");
                break;
            case FLOAT:
                result.append("(Float) = ").append(value.getFloat());
                break;
            case INTEGER:
                result.append("(Integer) = ").append(value.isNull() ? "(null)" : Integer.toString(value.getInt()));
                break;
            case LONG_INTEGER:
                result.append("(Long) = ").append(value.getLong());
                break;
            case MULTIFEATURE_COLLECTION:
                result.append("(IMultiFeatureCollection) = [SOME IMULTIFEATUREGEOMETRY]");
                break;
            case RASTER:
                result.append("(IRasterDataSet) = [SOME IRASTERDATASET]");
                break;
            case SHORT_INTEGER:
                result.append("(Short) = ").append(value.getShort());
                break;
            case STRING:
                result.append("(String) = ");
                result.append(value.isNull() ? "(null)" : value.getString());
                break;
            case STYLE:
                result.append("(Style) = [SOME ISTYLE]");
                break;
            case TIME:
                result.append("(Time) = ").append(value.getTime());
                break;
            case TIMESPAN:
                result.append("(TimeSpan) = ").append(value.getTimespan());
                break;
        }
        return result.toString();
    }
    /**
     * Does a brute force copy of the attributes in this org.mapinfo.feature from another by default copying data by reference
     * @param fromFeature the org.mapinfo.feature to copy from
     * @param toFeature the org.mapinfo.feature to copy to
     * @param deepCopy set this to true if you need to do a deep copy of the from org.mapinfo.feature
     */
    public static void copyFeature(IFeature fromFeature, IFeature toFeature, boolean deepCopy){
        // Copies position by position using the same index on both sides. The count comes from
        // fromFeature's metadata, so toFeature needs at least that many attributes with compatible
        // types at the same positions.
        for(int n = 0; n < fromFeature.getMetadata().getAttributeDefinitions().size();n++){
            copyAttribute(fromFeature, toFeature, n, deepCopy);
        }
    }

    /**
     * Copies an attribute, by reference unless deepCopy is set
     * @param fromFeature the org.mapinfo.feature to copy from
     * @param toFeature the org.mapinfo.feature to copy to
     * @param index the index of the attribute to be copied
     * @param deepCopy set this to true if you need to do a deep copy of the from org.mapinfo.feature
     */
    public static void copyAttribute(IFeature fromFeature, IFeature toFeature, int index, boolean deepCopy){
        // Same-index shorthand for the general overload: attribute n of the source goes to
        // attribute n of the target.
        copyAttribute(fromFeature, index, toFeature, index, deepCopy);
    }
    /**
     * Copies an attribute, by reference unless deepCopy is set, where the source and target indices may differ.
     * Note that this method does not perform a conversion; the value is set according to the source attribute's type.
     * @param fromFeature the org.mapinfo.feature to copy from
     * @param fromIndex the index of the attribute to be copied
     * @param toFeature the org.mapinfo.feature to copy to
     * @param toIndex the attribute in the toFeature to be set
     * @param deepCopy set this to true if you need to do a deep copy of the from org.mapinfo.feature
     */
    public static void copyAttribute(IFeature fromFeature, int fromIndex, IFeature toFeature, int toIndex, boolean deepCopy) {
        // Handling null first means no typed getter is ever called for a null source value. The
        // target slot is explicitly set null rather than left holding an old value.
        if(fromFeature.isNull(fromIndex)) {
            toFeature.setNull(toIndex);
        }else{
            // Dispatch uses the source attribute's declared type, not the target's. The setter
            // called therefore matches the source type, and the target slot must accept it.
            switch (fromFeature.getMetadata().getAttributeDefinitions().get(fromIndex).getDataType()) {
                case BINARY:
                    // A deep copy allocates a new array of the same length and copies every byte,
                    // so later edits to either array do not show in the other. A shallow copy
                    // passes the same array to both features.
                    if (deepCopy) {
                        byte[] fromData = fromFeature.getBinary(fromIndex);
                        byte[] newData = new byte[fromData.length];
                        System.arraycopy(fromData, 0, newData, 0, fromData.length);
                        toFeature.setBinary(toIndex, newData);
                    } else {
                        toFeature.setBinary(toIndex, fromFeature.getBinary(fromIndex));
                    }
                    break;
                case BOOLEAN:
                    toFeature.setBoolean(toIndex, fromFeature.getBoolean(fromIndex));
                    break;
                case BYTE:
                    toFeature.setByte(toIndex, fromFeature.getByte(fromIndex));
                    break;
                case CHAR:
                    toFeature.setChar(toIndex, fromFeature.getChar(fromIndex));
                    break;
                case DATE:
                	toFeature.setDate(toIndex,fromFeature.getDate(fromIndex));
                	break;
                case DATE_TIME:
                	toFeature.setDateTime(toIndex, fromFeature.getDateTime(fromIndex));
                	break;
                case DATE_TIME_ZONE:
                	toFeature.setDateTimeZone(toIndex, fromFeature.getDateTimeZone(fromIndex));
                	break;
                // DBASE_DECIMAL falls through to DOUBLE, so both are transferred as a double.
                case DBASE_DECIMAL:
                case DOUBLE:
                    toFeature.setDouble(toIndex, fromFeature.getDouble(fromIndex));
                    break;
                // A deep copy replaces the nested feature with its getCopy() result before setting
                // it. Otherwise the same IFeature instance is shared by both features.
                case FEATURE:
                    IFeature srcFeature = fromFeature.getFeature(fromIndex);
                    if (deepCopy) {
                        srcFeature = srcFeature.getCopy();
                    }
                    toFeature.setFeature(toIndex, srcFeature);
                    break;
                case FEATURE_COLLECTION:
                    if (deepCopy) {
                        // A deep copy builds a new collection through
                        // FeatureCopyUtilities.newFeatureCollection from the source collection. A
                        // shallow copy hands over the source collection itself.
                        IFeatureCollection newCollection = FeatureCopyUtilities.newFeatureCollection(fromFeature.getFeatureCollection(fromIndex));
                        toFeature.setFeatureCollection(toIndex, newCollection);
                    } else {
                        toFeature.setFeatureCollection(toIndex, fromFeature.getFeatureCollection(fromIndex));
                    }
                    break;
                case FEATURE_GEOMETRY:
                    // Geometry follows the same pattern as nested features: getCopy() when
                    // deepCopy is set, otherwise the source geometry object is shared.
                    IFeatureGeometry srcGeom = fromFeature.getFeatureGeometry(fromIndex);
                    if (deepCopy) {
                        srcGeom = srcGeom.getCopy();
                    }
                    toFeature.setFeatureGeometry(toIndex, srcGeom);
                    break;
                case FLOAT:
                    toFeature.setFloat(toIndex,fromFeature.getFloat(fromIndex));
                    break;
                case INTEGER:
                    toFeature.setInt(toIndex,fromFeature.getInt(fromIndex));
                    break;
                case LONG_INTEGER:
                    toFeature.setLong(toIndex, fromFeature.getLong(fromIndex));
                    break;
                case MULTIFEATURE_COLLECTION:
                    IMultiFeatureCollection srcMfc = fromFeature.getMultiFeatureCollection(fromIndex);
                    if (deepCopy) {
                        // A deep copy goes through FeatureCopyUtilities.newMultiFeatureCollection.
                        // Otherwise the source multi-collection reference is stored as is.
                        toFeature.setMultiFeatureCollection(toIndex, FeatureCopyUtilities.newMultiFeatureCollection(srcMfc));
                    } else {
                        toFeature.setMultiFeatureCollection(toIndex,srcMfc);
                    }
                    break;
                case RASTER:
                    // RASTER is passed by reference whatever deepCopy says; only binary, feature,
                    // collection, multi-collection, geometry and style change with the flag.
                    toFeature.setRasterDataset(toIndex, fromFeature.getRasterDataset(fromIndex));
                    break;
                case SHORT_INTEGER:
                    toFeature.setShort(toIndex, fromFeature.getShort(fromIndex));
                    break;
                case STRING:
                    toFeature.setString(toIndex,fromFeature.getString(fromIndex));
                    break;
                case STYLE:
                    IStyle srcStyle = fromFeature.getStyle(fromIndex);
                    if (deepCopy) {
                        // A deep copy stores srcStyle.getCopy(), so style edits on one feature do
                        // not reach the other.
                        toFeature.setStyle(toIndex, srcStyle.getCopy());
                    } else {
                        toFeature.setStyle(toIndex,srcStyle);
                    }
                    break;
                case TIME:
                	toFeature.setTime(toIndex, fromFeature.getTime(fromIndex));
                    break;
                case TIMESPAN:
                	toFeature.setTimespan(toIndex, fromFeature.getTimespan(fromIndex));
                    break;
                default:
                    // Any AttributeType without a case here ends in an IllegalStateException
                    // naming the type. A new type therefore needs a case both here and in the
                    // IAttributeValue overload below.
                    throw new IllegalStateException("Attribute type not handled: " + fromFeature.getMetadata().getAttributeDefinitions().get(fromIndex).getDataType());
            }
        }
    }

    /**
     * Finds a geometry attribute by name, ignoring case, and requires FEATURE_GEOMETRY type as
     * well. For example, "geom" matches a geometry named "GEOM", but a STRING attribute named
     * "GEOM" is skipped.
     */
    public static int getGeometryColumnNameIndex(AttributeDefinitionCollection attrs, String geometryColumnName){
        for(int i = 0; i < attrs.size(); i ++){
            if(attrs.get(i).getDataType() == AttributeType.FEATURE_GEOMETRY && attrs.get(i).getName().equalsIgnoreCase(geometryColumnName)){
                return i;
            }
        }
        return ATTRIBUTE_INDEX_NOT_FOUND;
    }

    /**
     * Without a name this is the same first-geometry scan as
     * getDefaultGeometryIndex(AttributeDefinitionCollection).
     */
    public static int getGeometryColumnNameIndex(AttributeDefinitionCollection attrs){
        for(int i = 0; i < attrs.size(); i ++){
            if(attrs.get(i).getDataType() == AttributeType.FEATURE_GEOMETRY){
                return i;
            }
        }
        return ATTRIBUTE_INDEX_NOT_FOUND;
    }

    /**
     * Same type dispatch as the feature-to-feature copy, but it reads from a standalone
     * IAttributeValue. The type comes from the value itself rather than from feature metadata, and
     * a single index addresses the target.
     */
    public static void copyAttribute(IAttributeValue from, IFeature toFeature, int index, boolean deepCopy) {
        // A null value clears the target slot instead of calling a typed getter.
        if(from.isNull()) {
            toFeature.setNull(index);
        }else{
            switch (from.getDataType()) {
                case BINARY:
                    if (deepCopy) {
                        byte[] fromData = from.getBinary();
                        byte[] newData = new byte[fromData.length];
                        System.arraycopy(fromData, 0, newData, 0, fromData.length);
                        toFeature.setBinary(index, newData);
                    } else {
                        toFeature.setBinary(index, from.getBinary());
                    }
                    break;
                case BOOLEAN:
                    toFeature.setBoolean(index, from.getBoolean());
                    break;
                case BYTE:
                    toFeature.setByte(index, from.getByte());
                    break;
                case CHAR:
                    toFeature.setChar(index, from.getChar());
                    break;
                case DATE:
                	toFeature.setDate(index,from.getDate());
                	break;
                case DATE_TIME:
                	toFeature.setDateTime(index, from.getDateTime());
                	break;
                case DATE_TIME_ZONE:
                	toFeature.setDateTimeZone(index, from.getDateTimeZone());
                	break;
                case DBASE_DECIMAL:
                case DOUBLE:
                    toFeature.setDouble(index, from.getDouble());
                    break;
                case FEATURE:
                    IFeature srcFeature = from.getFeature();
                    if (deepCopy) {
                        srcFeature = srcFeature.getCopy();
                    }
                    toFeature.setFeature(index, srcFeature);
                    break;
                case FEATURE_COLLECTION:
                    if (deepCopy) {
                        IFeatureCollection newCollection = FeatureCopyUtilities.newFeatureCollection(from.getFeatureCollection());
                        toFeature.setFeatureCollection(index, newCollection);
                    } else {
                        toFeature.setFeatureCollection(index, from.getFeatureCollection());
                    }
                    break;
                case FEATURE_GEOMETRY:
                    IFeatureGeometry srcGeom = from.getFeatureGeometry();
                    if (deepCopy) {
                        srcGeom = srcGeom.getCopy();
                    }
                    toFeature.setFeatureGeometry(index, srcGeom);
                    break;
                case FLOAT:
                    toFeature.setFloat(index,from.getFloat());
                    break;
                case INTEGER:
                    toFeature.setInt(index,from.getInt());
                    break;
                case LONG_INTEGER:
                    toFeature.setLong(index, from.getLong());
                    break;
                case MULTIFEATURE_COLLECTION:
                    IMultiFeatureCollection srcMfc = from.getMultiFeatureCollection();
                    if (deepCopy) {
                        toFeature.setMultiFeatureCollection(index, FeatureCopyUtilities.newMultiFeatureCollection(srcMfc));
                    } else {
                        toFeature.setMultiFeatureCollection(index,srcMfc);
                    }
                    break;
                case RASTER:
                    // As in the feature overload, the raster dataset is stored by reference even
                    // when deepCopy is true.
                    toFeature.setRasterDataset(index, from.getRasterDataset());
                    break;
                case SHORT_INTEGER:
                    toFeature.setShort(index, from.getShort());
                    break;
                case STRING:
                    toFeature.setString(index,from.getString());
                    break;
                case STYLE:
                    IStyle srcStyle = from.getStyle();
                    if (deepCopy) {
                        toFeature.setStyle(index, srcStyle.getCopy());
                    } else {
                        toFeature.setStyle(index,srcStyle);
                    }
                    break;
                case TIME:
                	toFeature.setTime(index, from.getTime());
                    break;
                case TIMESPAN:
                	toFeature.setTimespan(index, from.getTimespan());
                    break;
                default:
                    // Unhandled types fail the same way as in the feature overload, with the type
                    // in the message.
                    throw new IllegalStateException("Attribute type not handled: " + from.getDataType());
            }
        }
    }

    /**
     * Returns a MappedFeatureCollection over the original collection. Its metadata is filtered by
     * RemoveAttributeDefinitionFilter to drop the attribute named by the first primary key
     * attribute. No feature data is copied here. Only get(0) of the key attributes is considered,
     * so other attributes of a multi-attribute key stay visible.
     */
    public static IFeatureCollection removePrimaryKey(IFeatureCollection featureCollection) {
        IFeatureCollectionMetadata featureCollectionMetadata = featureCollection.getMetadata();
        PrimaryKeyMetadata primaryKeyMetadata = featureCollectionMetadata.getPrimaryKeyMetadata();
        // The suppression covers the RemoveAttributeDefinitionFilter construction on the next
        // statement.
        @SuppressWarnings("deprecation")
        IAttributeDefinitionFilter filter = 
            new RemoveAttributeDefinitionFilter(Collections.singleton(primaryKeyMetadata.getAttributes().get(0).getName()), featureCollectionMetadata.getAttributeDefinitions());
        MappedFeatureCollectionMetadata mappedFeatureMetadata = 
            new MappedFeatureCollectionMetadata(filter, featureCollectionMetadata);
        return new MappedFeatureCollection(mappedFeatureMetadata, featureCollection);
    }

    /**
     * Unlike the collection version, this builds a new standalone Feature with
     * PrimaryKeyMetadata.NONE. Every remaining attribute is copied into it by value.
     */
    public static IFeature removePrimaryKey(IFeature feature) {
        IFeatureMetadata featureMetadata = feature.getMetadata();
        PrimaryKeyMetadata primaryKeyMetadata = featureMetadata.getPrimaryKeyMetadata();
        @SuppressWarnings("deprecation")
        IAttributeDefinitionFilter filter = new RemoveAttributeDefinitionFilter(Collections
                .singleton(primaryKeyMetadata.getAttributes().get(0).getName()), featureMetadata.getAttributeDefinitions());
        // The filtered definition collection becomes the new feature's schema, holding every
        // original attribute except the first key attribute.
        AttributeDefinitionCollection newAttributeDefinitions = filter.getAttributeDefinitionCollection();
        IFeatureMetadata mappedFeatureMetadata = 
            new FeatureMetadata(newAttributeDefinitions, PrimaryKeyMetadata.NONE);
        IFeature newFeature = new Feature(mappedFeatureMetadata);
        for (IAttributeDefinition newAttributeDefinition : newAttributeDefinitions) {
            String attributeName = newAttributeDefinition.getName();
            // Positions are looked up by name because removing the key shifts later attributes.
            // Example: [ID, NAME, GEOM] with key ID gives NAME fromIndex 1 → toIndex 0 and GEOM 2
            // → 1.
            int fromIndex = featureMetadata.getAttributeDefinitions().indexOf(attributeName);
            int toIndex = newAttributeDefinitions.indexOf(attributeName);
            // deepCopy is true, so the new feature holds its own copies of binary arrays, nested
            // features, collections, geometries and styles rather than references into the source.
            copyAttribute(feature, fromIndex, newFeature, toIndex, true);
        }
        return newFeature;
    }

    /**
     * Metadata-only variant. It returns the input object unchanged when the key metadata is the
     * NONE constant, and the test is an identity comparison.
     */
    public static IFeatureMetadata removePrimaryKey(IFeatureMetadata featureMetadata) {
        PrimaryKeyMetadata primaryKeyMetadata = featureMetadata.getPrimaryKeyMetadata();
        if(primaryKeyMetadata == PrimaryKeyMetadata.NONE){
            return featureMetadata;
        }
        AttributeDefinitionCollection attributeDefinitions =  featureMetadata.getAttributeDefinitions();
        String primaryKeyAttributeName = primaryKeyMetadata.getAttributes().get(0).getName();
        // The position of the first key attribute, found by name. For [ID, NAME] with key ID this
        // is 0, so the list becomes [NAME].
        int indexOf = attributeDefinitions.indexOf(primaryKeyAttributeName);
        List<IAttributeDefinition> attributeDefinitionList = attributeDefinitions.toList();
        // Removal is by position on the list returned by toList. The new metadata is then built
        // from that list alone.
        attributeDefinitionList.remove(indexOf);
        // This uses the list-only FeatureMetadata constructor. removePrimaryKey(IFeature) instead
        // passes PrimaryKeyMetadata.NONE explicitly.
        return new FeatureMetadata(attributeDefinitionList);
    }
}
