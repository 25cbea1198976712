/*
 * Writes an Envelope as a GeoJSON "bbox" array of four numbers through a JacksonWriter.
 */
package com.zalberio.midev.persistence.json.jackson.geometry;

import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.persistence.json.jackson.JacksonWriter;

public final class BoundsWriter
    {
        private final JacksonWriter m_jacksonWriter;

        public BoundsWriter(JacksonWriter jacksonWriter)
            {
                m_jacksonWriter = jacksonWriter;
            }

        /**
         * Writes a field, so an object must already be open; the order is lower-left x, lower-left
         * y, upper-right x, upper-right y.
         */
        public void write(Envelope envelope)
            {
                m_jacksonWriter.writeArrayFieldStart("bbox");
                m_jacksonWriter.writeNumber(envelope.getLLX());
                m_jacksonWriter.writeNumber(envelope.getLLY());
                m_jacksonWriter.writeNumber(envelope.getURX());
                m_jacksonWriter.writeNumber(envelope.getURY());
                m_jacksonWriter.writeEndArray();
            }

        /**
         * Wraps the field in an object of its own, for use where no object is open.
         */
        public void writeAsObject(Envelope envelope)
            {
                m_jacksonWriter.writeStartObject();
                write(envelope);
                m_jacksonWriter.writeEndObject();
            }
    }
