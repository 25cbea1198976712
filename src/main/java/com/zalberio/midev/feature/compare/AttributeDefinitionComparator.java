/*
 * Decides whether two attribute definitions match, checking fixed properties directly and handing
 * name, read-only, nullable, width and spatial-info checks to pluggable strategies. Each strategy
 * interface has a Strict variant that compares its property and an Ignore variant that always
 * answers true. Geometry definitions must also agree on default style, style attribute and spatial
 * info.
 */
package com.zalberio.midev.feature.compare;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public final class AttributeDefinitionComparator implements IAttributeDefinitionComparator {
    public interface INameComparator {
        boolean equals(IAttributeDefinition o1, IAttributeDefinition o2);

        static final class Strict implements INameComparator {
            @Override
            public boolean equals(IAttributeDefinition o1, IAttributeDefinition o2) {
                // Case-insensitive, so "Name" and "NAME" match; StringUtils also treats two null
                // names as equal.
                return StringUtils.equalsIgnoreCase(o1.getName(),o2.getName());
            }
        }
        static final class Ignore implements INameComparator {
            @Override
            public boolean equals(IAttributeDefinition o1, IAttributeDefinition o2) {
                return true;
            }
        }
    }
    public interface IReadOnlyComparator {
        boolean equals(IAttributeDefinition o1, IAttributeDefinition o2);

        static final class Strict implements IReadOnlyComparator {
            @Override
            public boolean equals(IAttributeDefinition o1, IAttributeDefinition o2) {
                return o1.isReadOnly() == o2.isReadOnly();
            }
        }
        static final class Ignore implements IReadOnlyComparator {
            @Override
            public boolean equals(IAttributeDefinition o1, IAttributeDefinition o2) {
                return true;
            }
        }
    }
    public interface INullableComparator {
        boolean equals(IAttributeDefinition o1, IAttributeDefinition o2);
        static final class Strict implements INullableComparator {
            @Override
            public boolean equals(IAttributeDefinition o1, IAttributeDefinition o2) {
                return o1.isNullable() == o2.isNullable();
            }
        }
        static final class Ignore implements INullableComparator {
            @Override
            public boolean equals(IAttributeDefinition o1, IAttributeDefinition o2) {
                return true;
            }
        }
    }
    public interface IWidthComparator {
        boolean equals(IAttributeDefinition o1, IAttributeDefinition o2);
        static final class Strict implements IWidthComparator {
            @Override
            public boolean equals(IAttributeDefinition o1, IAttributeDefinition o2) {
                return o1.getWidth() == o2.getWidth();
            }
        }
        static final class Ignore implements IWidthComparator {
            @Override
            public boolean equals(IAttributeDefinition o1, IAttributeDefinition o2) {
                return true;
            }
        }
    }

    /**
     * These defaults replace any null strategy passed to the constructor, so null means strict
     * comparison, not skipping the property.
     */
    private static final ISpatialInfoComparator DEFAULT_SPATIAL_INFO_COMPARATOR = SpatialInfoComparator.STRICT;
    private static final INameComparator DEFAULT_NAME_COMPARATOR = new INameComparator.Strict();
    private static final IReadOnlyComparator DEFAULT_READ_ONLY_COMPARATOR = new IReadOnlyComparator.Strict();
    private static final INullableComparator DEFAULT_NULLABLE_COMPARATOR = new INullableComparator.Strict();
    private static final IWidthComparator DEFAULT_WIDTH_COMPARATOR = new IWidthComparator.Strict();

    /**
     * Built with the three-argument constructor, so nullable and width also get their Strict
     * defaults.
     */
    public static final AttributeDefinitionComparator STRICT =
            new AttributeDefinitionComparator(DEFAULT_NAME_COMPARATOR, DEFAULT_SPATIAL_INFO_COMPARATOR,DEFAULT_READ_ONLY_COMPARATOR);

    private final INameComparator m_nameComparator;
    private final ISpatialInfoComparator m_spatialInfoComparator;
    private final IReadOnlyComparator m_readOnlyComparator;
    private final INullableComparator m_nullableComparator;
    private final IWidthComparator m_widthComparator;

    public AttributeDefinitionComparator(INameComparator nameComparator,
                                         ISpatialInfoComparator spatialInfoComparator,
                                         IReadOnlyComparator readOnlyComparator){
        this(nameComparator,spatialInfoComparator,readOnlyComparator,DEFAULT_NULLABLE_COMPARATOR,DEFAULT_WIDTH_COMPARATOR);
    }

    public AttributeDefinitionComparator(INameComparator nameComparator,
                                         ISpatialInfoComparator spatialInfoComparator,
                                         IReadOnlyComparator readOnlyComparator,
                                         INullableComparator nullableComparator,
                                         IWidthComparator widthComparator){
        // A null argument falls back to the Strict default; to skip a check, pass the matching
        // Ignore instance instead.
        m_nameComparator = nameComparator==null ? DEFAULT_NAME_COMPARATOR : nameComparator;
        m_readOnlyComparator = readOnlyComparator==null ? DEFAULT_READ_ONLY_COMPARATOR : readOnlyComparator;
        m_spatialInfoComparator = spatialInfoComparator==null ? DEFAULT_SPATIAL_INFO_COMPARATOR : spatialInfoComparator;
        m_nullableComparator = nullableComparator==null ? DEFAULT_NULLABLE_COMPARATOR : nullableComparator;
        m_widthComparator = widthComparator==null ? DEFAULT_WIDTH_COMPARATOR : widthComparator;
    }

    @Override
    public boolean equals(IAttributeDefinition o1, IAttributeDefinition o2) {
        if (o1==o2) {
            return true;
        }
        // Two nulls already returned true via the identity test, so from here on both are
        // non-null.
        if (o1==null ^ o2==null) {
            return false;
        }

        // Objects.equals lets two null metadata values count as equal.
        if (!Objects.equals(o1.getDataSourceAttributeMetadata(), o2.getDataSourceAttributeMetadata())) {
            return false;
        }

        // Checks stop at the first mismatch; the matching data type here is what lets the geometry
        // branch below cast o2 as well as o1.
        if (o2.getDataType() != o1.getDataType()) {
            return false;
        }
        if (o2.getDecimals() != o1.getDecimals()) {
            return false;
        }

        //noinspection SimplifiableIfStatement
        if (!m_nameComparator.equals(o1, o2)) {
            return false;
        }

        // Width, nullable and read-only use whatever strategy was supplied; under STRICT all three
        // must be equal.
        if (!m_widthComparator.equals(o1, o2)) {
            return false;
        }

        if (!m_nullableComparator.equals(o1, o2)) {
            return false;
        }

        if (!m_readOnlyComparator.equals(o1, o2)) {
            return false;
        }

        // Uniqueness is always compared; no strategy can relax it.
        if (o2.isUnique() != o1.isUnique()) {
            return false;
        }
        // The casts select the private overload below by static type; without them this call would
        // resolve to this same public method and recurse.
        if (o1.getDataType() == AttributeType.FEATURE_GEOMETRY) {
            return equals( (IGeometryAttributeDefinition) o1, (IGeometryAttributeDefinition) o2);
        }
        else {
            return true;
        }
    }

    /**
     * All three must hold: default style by equals, style attribute name case-insensitively, and
     * spatial info through the configured comparator.
     */
    private boolean equals(IGeometryAttributeDefinition o1, IGeometryAttributeDefinition o2) {
        return Objects.equals(o1.getDefaultStyle(),o2.getDefaultStyle()) &&
               StringUtils.equalsIgnoreCase(o1.getDefaultStyleAttribute(),o2.getDefaultStyleAttribute()) &&
               m_spatialInfoComparator.equals(o1.getSpatialInfo(),o2.getSpatialInfo());
    }
}
