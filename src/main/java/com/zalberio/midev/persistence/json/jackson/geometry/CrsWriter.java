/*
 * Writes a coordinate system's identifying code as a GeoJSON named crs member, the counterpart of
 * CrsDeserializer.
 */
package com.zalberio.midev.persistence.json.jackson.geometry;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.persistence.json.jackson.JacksonWriter;
import com.zalberio.midev.util.Code;

public final class CrsWriter
    {
        private static final String DEFAULT_SRS = "epsg:4326";
        private final JacksonWriter m_jacksonWriter;

        public CrsWriter(JacksonWriter jacksonWriter)
            {
                m_jacksonWriter = jacksonWriter;
            }

        /**
         * This writes a field, so an object must already be open when it is called.
         */
        public void write(CoordSys coordSys)
            {
                CodeSet codes = coordSys.getCodes();

                // Prefers the first "epsg" code and falls back to the first "mapinfo" code.
                Code code = codes.getFirstCode("epsg");

                if (code == null)
                    {
                        code = codes.getFirstCode("mapinfo");
                    }

                // The crs member is left out when the code's text equals the default "epsg:4326",
                // ignoring case, so output in the default system carries no crs.
                if (!DEFAULT_SRS.equalsIgnoreCase(code.toString()))
                    {
                        m_jacksonWriter.writeObjectFieldStart("crs");
                        m_jacksonWriter.writeStringField("type", "name");
                        m_jacksonWriter.writeObjectFieldStart("properties");
                        m_jacksonWriter.writeStringField("name", code.toString());
                        m_jacksonWriter.writeEndObject();
                        m_jacksonWriter.writeEndObject(); // crs
                    }
            }

        /**
         * Wraps the crs member in an object of its own, for use where no object is open.
         */
        public void writeAsObject(CoordSys coordSys)
            {
                m_jacksonWriter.writeStartObject();
                write(coordSys);
                m_jacksonWriter.writeEndObject();
            }
    }
