/*
 * Hands out configurators by config type from one static map, treating a type that
 * StringUtilities.isEmpty reports as empty as "json". The JSON configurator is the only one
 * created here: it is made lazily on its first request and then cached under "json". A request for
 * any other type that is not already in the map returns null, so callers must check the result.
 */
package com.zalberio.mapmarker.ud.cgge.oem;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.Map;

public class CGGE_OEM_HandlerFactory {

    private static Map<String, IOEMCountryConfigurator> configuratorMap = new HashMap<>();

    public static IOEMCountryConfigurator getOEMHandler(String inputConfigType) throws CGGEInternalException {
        if (StringUtilities.isEmpty(inputConfigType)) {
            inputConfigType = IOEMCountryConfigurator.DEFAULT_CONFIG_TYPE;
        }
        IOEMCountryConfigurator oemConfigurator = configuratorMap.get(inputConfigType);
        if (oemConfigurator == null &&
                IOEMCountryConfigurator.DEFAULT_CONFIG_TYPE.equalsIgnoreCase(inputConfigType)) {
            oemConfigurator = new JSON_OEMCountryConfigurator();
            configuratorMap.put(IOEMCountryConfigurator.DEFAULT_CONFIG_TYPE, oemConfigurator);
        }
        return oemConfigurator;
    }

    public static IOEMCountryConfigurator getDefaultOEMHandler() throws CGGEInternalException {
        return getOEMHandler(null);
    }

}
