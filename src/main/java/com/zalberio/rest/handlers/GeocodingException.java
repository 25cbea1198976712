/*
 * Builds the error body returned to clients. It holds a list of code and description pairs and
 * renders them as JSON or XML with Jackson. If rendering fails, each format falls back to fixed
 * text of the same shape carrying the code INVALID_EXCEPTION. The constructor adds one entry, and
 * toString gives the JSON form.
 */
package com.zalberio.rest.handlers;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fasterxml.jackson.dataformat.xml.JacksonXmlModule;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationIntrospector;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Names the XML root element "errors", matching the root of the XML fallback text.
 */
@XmlRootElement(name = "errors")
public class GeocodingException {

    /**
     * In JSON this is the "errors" array. In XML each entry is written as its own "error" element
     * directly under the root, because wrapping is turned off below.
     */
    @JsonProperty("errors")
    @XmlElement(name = "error")
    public List<ErrorInfo> errors = new ArrayList<ErrorInfo>();

    /**
     * Starts the list with exactly one entry. More can be added through the public list before
     * rendering.
     */
    public GeocodingException(String errorCode, String errorDescription) {
        errors.add(new ErrorInfo(errorCode, errorDescription));
    }

    /**
     * Returns a printable representation of this geocoding exception
     * object in XML format. This can be thrown back out to the client
     * when the request accepts an XML response.
     */
    public String toStringXml() {
        try {
            JacksonXmlModule module = new JacksonXmlModule();
            // Without this, Jackson would wrap the list in an extra element around the "error"
            // elements.
            module.setDefaultUseWrapper(false);

            AnnotationIntrospector aiJaxb = new JaxbAnnotationIntrospector(TypeFactory.defaultInstance());
            AnnotationIntrospector aiJackson = new JacksonAnnotationIntrospector();

            XmlMapper xml = new XmlMapper(module);
            // The JAXB introspector is the primary of the pair, so its XmlRootElement and
            // XmlElement names take precedence. Jackson annotations fill in where JAXB has none.
            xml.setAnnotationIntrospector(AnnotationIntrospector.pair(aiJaxb, aiJackson));

            return (xml.writeValueAsString(this));
        } catch (Exception e) {
            // Hand-written XML in the same shape, so the client still gets a readable error body.
            return "<errors>\n" +
                    "    <error>\n" +
                    "        <errorCode>INVALID_EXCEPTION</errorCode>\n" +
                    "        <errorDescription>An error occurred while processing exception.</errorDescription>\n" +
                    "    </error>\n" +
                    "</errors>";
        }
    }

    /**
     * Returns a printable representation of this geocoding exception
     * object in JSON format. This can be thrown back out to the client
     * when the request accepts a JSON response.
     */
    public String toStringJson() {
        try {
            ObjectMapper json = new ObjectMapper();
            return (json.writeValueAsString(this));
        } catch (Exception e) {
            return "{\n" +
                    "    \"errors\": [\n" +
                    "        {\n" +
                    "            \"errorCode\": \"INVALID_EXCEPTION\",\n" +
                    "            \"errorDescription\": \"An error occurred while processing exception.\"\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}";
        }
    }

    @Override
    public String toString() {
        // JSON is the default text form.
        return toStringJson();
    }

    public static class ErrorInfo {

        /**
         * Public fields are serialized under the names errorCode and errorDescription in both
         * formats.
         */
        public ErrorInfo(String errorCode, String errorDescription) {
            this.errorCode = errorCode;
            this.errorDescription = errorDescription;
        }

        public String errorCode;

        public String errorDescription;

    }

}
