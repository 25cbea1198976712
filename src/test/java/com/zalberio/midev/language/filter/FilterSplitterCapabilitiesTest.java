package com.zalberio.midev.language.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.data.engine.FilterSplitter;
import com.zalberio.midev.data.engine.SearchUtilities;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.KeyType;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.impl.FeatureMetadata;

import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The engine's FilterSplitter decides what a data source runs from its filter capabilities: an
 * operator outside the capability stays with the client, ALL grants every operator, and a key
 * filter the source cannot run becomes a filter on the primary key attributes.
 */
class FilterSplitterCapabilitiesTest
{
    /**
     * The assertSame checks below depend on these being the very instances passed to the splitter.
     */
    private static final AttributeFilter NAME_IS_OAK = AttributeFilter.equalsFilter("Name", new AllType("Oak"));
    private static final AttributeFilter AGE_OVER_5 = new AttributeFilter("Age", ComparisonOperator.GREATER_THAN, new AllType(5));
    private static final LikeFilter NAME_LIKE_O = new LikeFilter("Name", new AllType("O%"));

    @Test
    void keepsUnsupportedOperatorsForTheClient()
    {
        // The source runs only EQUAL and AND, so GREATER_THAN and LIKE are left outside the
        // capability.
        FilterCapabilities equalsOnly = new FilterCapabilities.Builder()
                .setAttributeFilterCapability(AttributeFilterCapability.build(ComparisonOperator.EQUAL))
                .setLogicalFilterCapability(new LogicalFilterCapability(EnumSet.of(LogicalOperator.AND)))
                .build();
        // Null metadata means no primary key information, which is enough here because no
        // KeyFilter is split.
        FilterSplitter splitter = new FilterSplitter(equalsOnly, null);
        splitter.splitFilter(LogicalFilter.andFilter(NAME_IS_OAK, AGE_OVER_5, NAME_LIKE_O));

        // The single supported operand comes back as the same object, not wrapped in a one-operand
        // AND.
        assertSame(NAME_IS_OAK, splitter.getSupportedFilter());
        LogicalFilter client = (LogicalFilter) splitter.getClientFilter();
        // The unsupported operands stay in a client AND, in their original order.
        assertEquals(List.of(AGE_OVER_5, NAME_LIKE_O), client.getOperands());
    }

    @Test
    void pushesEverythingToTheEngineCapabilities()
    {
        // The engine's own languages cover OR, NOT and LIKE, so the whole filter is pushed as the
        // same object and nothing is left for the client.
        FilterSplitter splitter = new FilterSplitter(FilterLanguage.getFilterCapabilities(SearchUtilities.SEARCH_SUPPORTED_LANGUAGES), null);
        LogicalFilter filter = LogicalFilter.orFilter(NAME_IS_OAK, LogicalFilter.notFilter(AGE_OVER_5), NAME_LIKE_O);
        splitter.splitFilter(filter);

        assertSame(filter, splitter.getSupportedFilter());
        assertNull(splitter.getClientFilter());
    }

    @Test
    void convertsCompositeKeysToPrimaryKeyAttributes()
    {
        IAttributeDefinition region = AttributeDefinitionFactory.createStringAttributeDefinition("Region", 10);
        IAttributeDefinition id = AttributeDefinitionFactory.createIntegerAttributeDefinition("Id");
        FeatureMetadata metadata = new FeatureMetadata(List.of(region, id), PrimaryKeyMetadata.create(KeyType.EXPLICIT, List.of(region, id)));
        // No key filter capability is set, only attribute and logical ones, so a KeyFilter has to
        // be rewritten as attribute filters.
        FilterCapabilities attributesOnly = new FilterCapabilities.Builder()
                .setAttributeFilterCapability(new AttributeFilterCapability(ComparisonOperator.ALL))
                .setLogicalFilterCapability(new LogicalFilterCapability(LogicalOperator.ALL))
                .build();
        // The key parts map onto the primary key attributes in order: "3:a:b" gives Region a:b,
        // and "2:42" gives Id 42.
        FilterSplitter splitter = new FilterSplitter(attributesOnly, metadata);
        // "a:b" is a Region holding a colon; the length prefix keeps it one part
        splitter.splitFilter(new KeyFilter(new String[] {"3:a:b:2:42"}));

        assertNull(splitter.getClientFilter());
        List<IFilter> parts = ((LogicalFilter) splitter.getSupportedFilter()).getOperands();
        assertEquals("a:b", ((AttributeFilter) parts.get(0)).getFilterArgument().getString());
        assertEquals(42, ((AttributeFilter) parts.get(1)).getFilterArgument().getInt());
        // Each key part becomes an equality on one key attribute, and 42 is read as an int because
        // Id is an integer attribute.
        assertTrue(parts.stream().allMatch(p -> ((AttributeFilter) p).getFilterOperator() == ComparisonOperator.EQUAL));
    }

    @Test
    void leavesNoClientFilterWhenEveryAndOperandIsPushedAfterSplitting()
    {
        IAttributeDefinition region = AttributeDefinitionFactory.createStringAttributeDefinition("Region", 10);
        IAttributeDefinition id = AttributeDefinitionFactory.createIntegerAttributeDefinition("Id");
        FeatureMetadata metadata = new FeatureMetadata(List.of(region, id), PrimaryKeyMetadata.create(KeyType.EXPLICIT, List.of(region, id)));
        FilterCapabilities attributesOnly = new FilterCapabilities.Builder()
                .setAttributeFilterCapability(new AttributeFilterCapability(ComparisonOperator.ALL))
                .setLogicalFilterCapability(new LogicalFilterCapability(LogicalOperator.ALL))
                .build();
        FilterSplitter splitter = new FilterSplitter(attributesOnly, metadata);
        // the key filter alone is not supported, but it becomes attribute filters the source runs
        splitter.splitFilter(LogicalFilter.andFilter(new KeyFilter(new String[] {"2:eu:2:42"}), NAME_IS_OAK));

        assertNull(splitter.getClientFilter());
        // Two operands, not three, so the key's two attribute filters are not spread into the
        // outer AND.
        assertEquals(2, ((LogicalFilter) splitter.getSupportedFilter()).getOperands().size());
    }
}
