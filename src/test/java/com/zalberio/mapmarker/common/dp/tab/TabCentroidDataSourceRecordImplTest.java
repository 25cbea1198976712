package com.zalberio.mapmarker.common.dp.tab;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.midev.data.TableMetadata;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class TabCentroidDataSourceRecordImplTest
{
    private static boolean hasCentroid(String useCentroid) throws Exception
    {
        AttributeDefinitionCollection columns = new AttributeDefinitionCollection(List.of(
            AttributeDefinitionFactory.createStringAttributeDefinition("USE_CENT", 3)));
        Feature row = new Feature(new FeatureMetadata(columns));
        row.setString("USE_CENT", useCentroid);
        Properties properties = new Properties();
        properties.setProperty("geoInfo_useCentroid", "USE_CENT");
        return new TabCentroidDataSourceRecordImpl(new TabDataSourceRecordObjects(row,
            new TableMetadata.Builder(columns).build(), properties), "geoInfo_precision", "geoInfo_useCentroid").hasCentroid();
    }

    /** The mapped column's value in each row, not the column's name, says whether it has a centroid. */
    @Test
    void theUseCentroidColumnValueDecides() throws Exception
    {
        assertTrue(hasCentroid("YES"));
        assertFalse(hasCentroid("NO"));
    }
}
