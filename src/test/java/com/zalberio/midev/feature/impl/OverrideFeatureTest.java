package com.zalberio.midev.feature.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class OverrideFeatureTest {

    /**
     * Setting an overridden attribute on a copy leaves the original's override as it was.
     */
    @Test
    void settingOverrideOnCopyLeavesOriginalUnchanged() {
        final Map<String, IAttributeValue> overrides = new HashMap<String, IAttributeValue>();
        overrides.put("count", new AllType(1));
        final OverrideFeature original = new OverrideFeature(
                new Feature(new FeatureMetadata(AttributeDefinitionFactory.createIntegerAttributeDefinition("count"))), overrides);
        final IFeature copy = original.getCopy();
        copy.setInt("count", 2);
        assertEquals(1, original.getInt("count"));
        assertEquals(2, copy.getInt("count"));
    }
}
