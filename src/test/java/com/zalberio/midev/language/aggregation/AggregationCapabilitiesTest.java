package com.zalberio.midev.language.aggregation;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.zalberio.midev.data.engine.SearchUtilities;

import org.junit.jupiter.api.Test;

class AggregationCapabilitiesTest {

    /** The lookup returns the capabilities stored for the aggregation language. */
    @Test
    void findsTheStoredCapabilities() {
        assertSame(SearchUtilities.SEARCH_SUPPORTED_LANGUAGES.get(AggregationLanguage.getInstance()),
                AggregationCapabilities.getCapabilities(SearchUtilities.SEARCH_SUPPORTED_LANGUAGES));
    }
}
