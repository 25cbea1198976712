/*
 * Holds the resource bundle keys used by the UD wizard GUI as string constants. Each value must
 * match an entry name in the UDGUI bundle, because lookups use the string value and not the
 * constant's name. getMnemonicKey derives the mnemonic entry for any button key by adding a
 * suffix. The class is package-private, final and has only a private constructor, so it serves
 * only as a namespace of statics.
 */
package com.zalberio.mapmarker.common.dp.gui.ud;

/**
 * Holds on to all the resource bundle keys.
 */
final class UDGUIStringKeys {


    /**
     * Its text forms the first line of the system information report.
     */
    static public final String TITLE =
            "title";
    /**
     * Title of the system information dialog, kept separate from the button label below.
     */
    static public final String SYSTEM_INFORMATION_TITLE =
            "systemInformationTitle";
    // buttons
    static public final String BTN_CANCEL =
            "cancel";
    /**
     * Used for the button label and, through getMnemonicKey, for "systemInformation_mnemonic".
     */
    static public final String BTN_SYSTEM_INFORMATION =
      "systemInformation";
    /**
     * Renaming any button key value here also requires renaming its "_mnemonic" entry in every
     * bundle variant, or the mnemonic silently disappears.
     */
    static public final String BTN_BACK =
            "back";
    static public final String BTN_EXIT =
            "exit";
    /**
     * UDButtonPnl uses this key for the Next button's mnemonic at construction, while its label
     * key comes from the controller.
     */
    static public final String BTN_NEXT =
            "next";
    static public final String BTN_FINISH =
            "finish";
    static public final String COUNTRY_LBL =
            "countryLbl";
    static public final String TABLE_LBL =
            "tableLbl";
    // generic dir select button
    static public final String BTN_BROWSE =
            "browseBtn";
    // codes for the different choosers
    static public final String OUTPUT_DICTIONARY_DESCR_LBL =
            "outputDescriptionLbl";
    static public final String OUTPUT_DICTIONARY_LBL =
            "outputDictionaryLbl";
    static public final String TAB_FILTER_DESC =
            "tabFilterDesc";
    static public final String UD_FILTER_DESC =
            "udFilterDesc";
    static public final String OUTPUT_DICTIONARY_DIRECTIONS =
            "outputDirectionsLbl";
    static public final String COUNTRY_DIRECTIONS =
            "countryDirectionsLbl";
    static public final String DICTIONARY_TYPE_DIRECTIONS =
            "dictTypeDirectionsLbl";

    /**
     * Lookups use the value, so the bundle entry must be named dictTypeNoPointUDDirectionsLbl even
     * though the constant is named differently.
     */
    static public final String RESTRICTED_DICTIONARY_TYPE_DIRECTIONS =
            "dictTypeNoPointUDDirectionsLbl";

    static public final String ADDR_DICT_DIRECTIONS =
            "addrDictDirectionsLbl";
    static public final String INPUT_FILE_DIRECTIONS =
            "inputDirectionsLbl";
    /**
     * Directions keys for the required, conditional and optional column panels. Each needs a
     * matching entry in the bundle.
     */
    static public final String REQUIRED_COLUMN_DIRECTIONS =
            "requiredDirectionsLbl";
    static public final String CONDITIONAL_COLUMN_DIRECTIONS =
            "conditionalDirectionsLbl";
    static public final String OPTIONAL_COLUMN_DIRECTIONS =
            "optionalDirectionsLbl";
    static public final String UD_TYPE_STANDARD_RADIO_LABEL =
            "standardUDLbl";
    static public final String UD_TYPE_POINT_RADIO_LABEL =
            "pointUDLbl";
    /**
     * Values for these keys are read through the bundle like any other key, so every locale
     * variant needs both entries.
     */
    static public final String CREATION_SUCCESS_LOG_REPLACEMENT_MESSAGE =
            "creationSuccessLocalizedLogReplacementMessage";
    static public final String CREATION_FAILURE_LOG_REPLACEMENT_MESSAGE =
            "creationFailureLocalizedLogReplacementMessage";
    // names of panels
    static public final String REQUIRED_PANEL_TITLE =
            "requiredPanelTitle";
    static public final String CONDITIONAL_PANEL_TITLE =
            "conditionalPanelTitle";
    static public final String OPTIONAL_PANEL_TITLE =
            "optionalPanelTitle";
    static public final String INPUT_PANEL_TITLE =
            "inputPanelTitle";
    static public final String OUTPUT_PANEL_TITLE =
            "outputPanelTitle";
    static public final String PROGRESS_PANEL_TITLE =
            "progressPanelTitle";
    static public final String COMPLETE_PANEL_TITLE =
            "completePanelTitle";
    /**
     * Panel title keys are written on one line or two, and either form yields the same constant.
     */
    static public final String COUNTRY_PANEL_TITLE = "countryPanelTitle";
    static public final String TYPE_PANEL_TITLE = "typePanelTitle";
    static public final String ADDR_DICT_PANEL_TITLE =
            "addrDictPanelTitle";
    // log and err file
    static public final String LOG_FILE_LBL = "logFileLbl";
    static public final String ERR_FILE_LBL = "errFileLbl";
    // strings for about box
    static public final String SYSTEM_INFORMATION_MMJ_CORE =
            "systemInformationMMJCore";
    /**
     * SysInfoListener prints each of these labels followed by a space and the matching system
     * property or version.
     */
    static public final String SYSTEM_INFORMATION_MMJ_PLUGINS =
            "systemInformationMMJPlugins";
    static public final String SYSTEM_INFORMATION_ENV_DETAILS =
            "systemInformationEnvDetails";
    static public final String SYSTEM_INFORMATION_OS_NAME =
            "systemInformationOSName";
    static public final String SYSTEM_INFORMATION_OS_VERSION =
            "systemInformationOSVersion";
    static public final String SYSTEM_INFORMATION_OS_ARCH =
            "systemInformationOSArch";
    static public final String SYSTEM_INFORMATION_JVM_DETAILS =
            "systemInformationJVMDetails";
    static public final String SYSTEM_INFORMATION_JAVA_HOME =
            "systemInformationJavaHome";
    static public final String SYSTEM_INFORMATION_JAVA_VER =
            "systemInformationJavaVer";
    static public final String SYSTEM_INFORMATION_JAVA_VENDOR =
            "systemInformationJavaVendor";
    /**
     * This label precedes the full java.class.path value, which is usually the longest line in the
     * report.
     */
    static public final String SYSTEM_INFORMATION_CLASSPATH =
            "systemInformationClasspath";
    static public final String ADDRESS_DICTIONARY_LBL =
            "addressDictionaryLbl";
    static public final String AD_FILTER_DESC =
            "adFilterDesc";
    // messages used for simple error checking
    static public final String MSG_NEED_COUNTRY =
            "missingCountry";
    /**
     * Message keys for input checks. Each must exist in the bundle, because getString throws
     * MissingResourceException for an absent key.
     */
    static public final String MSG_NEED_ADDRESS_DICTIONARY =
            "missingAddressDictionary";
    static public final String MSG_NEED_INPUT_TABLE =
            "missingInputTable";
    static public final String MSG_NEED_EMPTY_OUTPUT_DIR =
            "needEmptyOutputDir";
    static public final String MSG_REQUIRED_COLUMN_NOT_DEFINED =
            "requiredColumnNotDefined";


    /**
     * Returns the resource bundle key for the mnemonic of a button
     * @param key the resource bundle key for the button label
     */
    static public String getMnemonicKey(final String key){
        // Joins the button key and a fixed suffix with an underscore. For example, "next" gives
        // "next_mnemonic". A null key gives "null_mnemonic", because string concatenation renders
        // null as "null".
        return key + "_" +"mnemonic";
    }

    //custom ud stuff
    static public final String CUSTOM_LBL = "customLbl";
    /**
     * Keys for the custom UD panel, namely its label, column and side captions, directions and
     * title.
     */
    static public final String CUSTOM_COL_LBL = "customColLbl";
    static public final String CUSTOM_SIDE_LBL = "customSideLbl";
    static public final String CUSTOM_DIRECTIONS = "customDirectionsLbl";
    static public final String CUSTOM_PANEL_TITLE = "customPanelTitle";
    //typical list stuff..
    static public final String CUSTOM_KEY_ADD = "customKeyAdd";
    static public final String CUSTOM_KEY_DELETE = "customKeyDelete";
    /**
     * The three side choices each need their own bundle entry for display.
     */
    static public final String CUSTOM_SIDE_BOTH = "customSideBoth";
    static public final String CUSTOM_SIDE_LEFT = "customSideLeft";
    static public final String CUSTOM_SIDE_RIGHT = "customSideRight";

    //custom ud stuff (units)
    static public final String CUSTOM_UNIT_DIRECTIONS = "customUnitDirectionsLbl";
    /**
     * Unit panel keys follow the same directions/title pattern as the other panels.
     */
    static public final String CUSTOM_UNIT_PANEL_TITLE = "customUnitPanelTitle";

    /**
     * Private and empty so no instance can be created.
     */
    private UDGUIStringKeys(){

    }

}
