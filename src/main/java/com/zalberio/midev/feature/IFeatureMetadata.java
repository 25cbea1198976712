/*
 * Serializable metadata that gives the attribute definitions and primary key metadata shared by
 * feature collection metadata.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

@PublicAPI
public interface IFeatureMetadata extends Serializable {

    AttributeDefinitionCollection getAttributeDefinitions();

    PrimaryKeyMetadata getPrimaryKeyMetadata();
}
