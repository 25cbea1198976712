package com.zalberio.midev.feature;

import com.zalberio.midev.feature.compare.AttributeDefinitionComparator;
import com.zalberio.midev.feature.compare.IAttributeDefinitionComparator;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The primary key metadata used by collections of features where the first 1-N columns of each row in the
 * collection are used as the identifier for that row.
 *
 * Two metadata instances are considered equal using a comparator for the attribute definitions.
 */
@PublicAPI
public final class PrimaryKeyMetadata implements Serializable {

    /**
     * A shared instance for tables with no key, holding an empty attribute list; create() returns
     * it for every NONE request.
     */
    public static final PrimaryKeyMetadata NONE = new PrimaryKeyMetadata( KeyType.NONE, null );

    /**
     * Strict comparison is used for equals, so definitions must match in full.
     */
    private static final IAttributeDefinitionComparator COMPARATOR = AttributeDefinitionComparator.STRICT;

    private final KeyType m_keyType;
    private final List<IAttributeDefinition> m_attributes;

    public static PrimaryKeyMetadata create( KeyType keyType, IAttributeDefinition attribute ) {
        return create( keyType, attribute == null
                ? Collections.<IAttributeDefinition>emptyList()
                : Collections.singletonList( attribute ) );
    }

    /**
     * Attributes are ignored for NONE. Any other key type needs at least one attribute, and the
     * list is copied so that later changes by the caller have no effect.
     */
    public static PrimaryKeyMetadata create( KeyType keyType, List<IAttributeDefinition> attributes ) {
        if ( keyType == KeyType.NONE ) {
            return NONE;
        }
        else if ( attributes == null || attributes.isEmpty() ) {
            throw new IllegalArgumentException( "Explicit or implicit primary keys must have at least one attribute." );
        }
        else {
            if ( attributes.size() == 1 ) {
                // A single attribute is stored as an immutable singleton list.
                attributes = Collections.singletonList( attributes.get( 0 ) );
            }
            else {
                attributes = new ArrayList<>( attributes );
            }
            return new PrimaryKeyMetadata( keyType, attributes );
        }
    }

    private PrimaryKeyMetadata( KeyType keyType, List<IAttributeDefinition> attributes ) {
        ArgumentValidator.assertNotNullReference( "keyType", keyType );
        m_keyType = keyType;
        m_attributes = attributes == null
                ? Collections.<IAttributeDefinition>emptyList()
                : attributes;
    }

    /**
     * Returns the key type of this primary key metadata. Never null.
     *
     * @return the key type of this primary key metadata.
     */
    public KeyType getKeyType() {
        return m_keyType;
    }

    /**
     * Returns the attributes used in this primary key. Never null. May be empty.
     *
     * @return the attributes used in this primary key.
     */
    public List<IAttributeDefinition> getAttributes() {
        return m_attributes;
    }

    /**
     * Two primary key metdata instances are equal if they have the same key type and each of the
     * attribute definitions used in the primary key are equal. Attribute equality is determined by
     * using the default <b>strict</b> attribute comparator.
     *
     * @param o The other primary key metadata to compare.
     * @return true if this has the same key type and each of the attribute definitions used in
     * the primary key are equal.
     */
    @Override
    public boolean equals( Object o ) {
        if ( this == o ) {
            return true;
        }
        if ( o == null || getClass() != o.getClass() ) {
            return false;
        }

        PrimaryKeyMetadata that = (PrimaryKeyMetadata) o;
        return equals( that, COMPARATOR );
    }


    @Override
    public int hashCode() {
        int result = m_keyType.hashCode();
        // This hash uses List.hashCode, while equals uses the strict comparator. Instances that
        // are equal by the comparator hash the same only when the attribute definitions' own
        // hashCode agrees with that comparator.
        result = 31 * result + m_attributes.hashCode();
        return result;
    }

    /**
     * Key type, attribute count and each attribute in order must all match, compared pairwise by
     * position.
     */
    private boolean equals( PrimaryKeyMetadata that, IAttributeDefinitionComparator comparator ) {
        if ( this == that ) {
            return true;
        }
        if ( m_keyType != that.m_keyType ) {
            return false;
        }
        if ( m_attributes.size() != that.m_attributes.size() ) {
            return false;
        }

        int i = 0;
        for ( IAttributeDefinition attributeDefinition : m_attributes ) {
            if ( !comparator.equals( attributeDefinition, that.m_attributes.get( i++ ) ) ) {
                return false;
            }
        }

        return true;
    }
}
