/*
 * Reads JSON text, a parser placed at a geometry, or an already parsed tree into the matching
 * AbstractGeometry subclass. The constructor builds a mapper from the project factory and an
 * ObjectReader bound to AbstractGeometry. All three overloads go through the same
 * ObjectReaderDoer.
 */
package com.zalberio.midev.persistence.json.jackson.geometry;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.zalberio.midev.persistence.json.jackson.ObjectMapperFactory;
import com.zalberio.midev.persistence.json.jackson.ObjectReaderDoer;

public final class AbstractGeometryReader
    {
        private final ObjectReaderDoer<AbstractGeometry> m_objectReaderDoer;

        /**
         * The mapper and reader are built once for each instance, so the deserializer keeps a
         * single static instance.
         */
        public AbstractGeometryReader()
            {
                ObjectMapper objectMapper = ObjectMapperFactory.create();

                ObjectReader objectReader = objectMapper.readerFor(AbstractGeometry.class);

                m_objectReaderDoer = new ObjectReaderDoer<>(objectReader);
            }

        public AbstractGeometry read(String content)
            {
                return m_objectReaderDoer.readValue(content);
            }

        public AbstractGeometry read(JsonParser jsonParser)
            {
                return m_objectReaderDoer.readValue(jsonParser);
            }

        public AbstractGeometry read(JsonNode jsonNode)
            {
                return m_objectReaderDoer.readValue(jsonNode);
            }
    }
