package com.zalberio.mapmarker.ud;

/**
 * Command-line commands. Each constant's name() is also passed as the operation text in support
 * messages.
 */
public enum OEM_Commands {
    HELP ("help"),
    FIND_COUNTRY_WITH_LANGUAGE ("findCountryWithLanguage"),
    BUILD_ALL ("buildAll"),
    CREATE_CONFIG ("createConfig"),
    CREATE_DICTIONARY ("createDictionary");

    private final String name;

    /**
     * This is a private constructor
     * 
     * @param name command value
     */
    OEM_Commands(String name) {
        this.name = name;
    }

    /**
     * This method returns command value
     */
    public String getPropertyValue() {
        return name;
    }

    /**
     * This method returns the Command for a command value, or HELP if none matches
     * 
     * @param name command value
     */
    public static OEM_Commands getCommand(String name) {
        // The match ignores case. Unknown or null input returns HELP instead of throwing.
        OEM_Commands[] commands = values();
        for (int i = 0; i < commands.length; i++) {
            if (commands[i].getPropertyValue().equalsIgnoreCase(name)) {
                return commands[i];
            }
        }
        return HELP;
    }
}
