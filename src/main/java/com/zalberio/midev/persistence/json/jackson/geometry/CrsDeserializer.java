/*
 * Turns a GeoJSON named crs object into its name string, for the geometry constructors that ask
 * for it. The whole value is read as a tree, then checked step by step. It must be an object whose
 * "type" is the text "name" and whose "properties" object holds a non-empty text "name", which is
 * returned. For example, {"type":"name","properties":{"name":"abc"}} yields "abc". A failed check
 * throws IllegalStateException and ends the read.
 */
package com.zalberio.midev.persistence.json.jackson.geometry;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.google.common.base.Preconditions;
import com.zalberio.midev.persistence.json.GeoJSONConstants;
import com.zalberio.midev.persistence.json.jackson.ObjectMapperFactory;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public final class CrsDeserializer extends StdDeserializer<String>
    {
        private static final ObjectMapper OBJECT_MAPPER = ObjectMapperFactory.create();

        public CrsDeserializer()
            {
                super(String.class);
            }

        @Override
        public String deserialize(JsonParser p, DeserializationContext ctxt) throws IOException
            {
                // Reading the tree takes in the whole crs value, which leaves the parser past the
                // object so Jackson can carry on.
                JsonNode root = OBJECT_MAPPER.readTree(p);

                Preconditions.checkState(root.isObject());

                JsonNode typeNode = root.get(GeoJSONConstants.TYPE);
                Preconditions.checkState(typeNode.isTextual());

                String text = typeNode.asText();
                Preconditions.checkState(GeoJSONConstants.NAME.equals(text), "Expected 'name' property not found.");

                JsonNode propertiesNode = root.get(GeoJSONConstants.PROPERTIES);
                Preconditions.checkState(propertiesNode != null && propertiesNode.isObject(),
                        "Expected 'properties' property not found or is not an object.");

                JsonNode nameNode = propertiesNode.get(GeoJSONConstants.NAME);
                Preconditions.checkState(nameNode != null && nameNode.isTextual(), "Expected 'name' property not found or is not text.");

                text = nameNode.asText();
                Preconditions.checkState(StringUtils.isNotEmpty(text));

                return text;
            }
    }
