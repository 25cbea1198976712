package com.zalberio.midev.feature;

import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * Defines the definition information of an attribute
 * used by feature collection classes.
 *
 * The implementation of <code>IAttributeDefinition</code> must be immutable.
 *
 */
@PublicAPI
public interface IAttributeDefinition
    extends Serializable
{
    /**
     * Gets the name of the attribute.
     */
    String getName();


    /**
     * Gets the data type of the attribute.
     */
    AttributeType getDataType();


    /**
     * Indicates if the attribute accepts only unique values.
     */
    boolean isUnique();


    /**
     * Indicates if the attribute accepts null values.
     */
    boolean isNullable();


    /**
     * The maximum number of characters required to represent the attribute's value. For attribute data types that are
     * either numeric, boolean, or geometric then this value is the number of bytes required for the
     * <code>DataType</code> value.
     *
     * @see #getDataType()
     */
    int getWidth();


    /**
     * The number of digits after the decimal place or other units for the attribute's value, where relevant.
     *
     * @see #getDataType()
     */
    int getDecimals();


    /**
     * Indicates if the attribute is read-only
     */
    boolean isReadOnly();


    /**
     * Gets the metadata associated with the attribute definition.
     *
     * @return  The metadata for the attribute definition. May be null.
     */
    Metadata getDataSourceAttributeMetadata();
}
