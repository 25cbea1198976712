/*
 * Chooses the data creator for a JSON configuration. It checks first whether this is a type-ahead
 * configuration, then whether the country is empty or classic, and otherwise falls back to the
 * CGGE creator. The chosen mechanism is printed before the creator is returned.
 */
package com.zalberio.mapmarker;

import com.zalberio.mapmarker.ud.cgge.CGGEUDDataCreater;
import com.zalberio.mapmarker.ud.cgge.util.CGGEOEMUtil;
import com.zalberio.mapmarker.ud.classic.ClassicUDDataCreater;
import com.zalberio.mapmarker.ud.geocomplete.GeocompleteUDDataCreator;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

public class UDDictionaryBuilder {

    /**
     * Returns the Data Creator implementation matching the given JSON
     * configuration.
     */
    public IUDDataCreater getDataCreator(final JsonNode root,
            final PrintStream printStream, final String[] args) {
        JsonNode configNode = root.get("configuration");
        String countryCode = configNode.get("country").asText();
        if (CGGEOEMUtil.isTypeAheadJSON(root)) {
            if (configNode.has("dataName")
                    && configNode.get("dataName") != null) {
                // The name gets a time suffix written back into the configuration tree in place,
                // so the caller's root sees it; for example, towns at 14:05:09.123 becomes
                // towns_14.05.09.123.
                String dataName = configNode.get("dataName")
                        .asText();

                // add system time to the data name
                ((ObjectNode) configNode).put("dataName",
                        dataName
                                + "_"
                                + new SimpleDateFormat("HH.mm.ss.SS")
                                        .format(new Date()));
            }

            printStream
                    .println("Intializing the Typeahead Data creation mechanism");
            return new GeocompleteUDDataCreator();
        } else if (StringUtils.isEmpty(countryCode)
                || CGGEOEMUtil.isClassicCountry(countryCode)) {
            printStream
                    .println("Intializing the Classic Data creation mechanism");
            // Only the classic creator receives the command-line arguments. An empty or missing
            // country value also lands here, because the type-ahead check runs first.
            return new ClassicUDDataCreater(args);
        } else {
            printStream.println("Intializing the CGGE Data creation mechanism");
            return new CGGEUDDataCreater();
        }
    }
}
