/*
 * Runs a step-by-step wizard that collects settings for building a user dictionary, then starts
 * that build on a background thread. Every setting goes into one Properties store through setters
 * for country, dataset path, input table, column mappings and output file; changing the country or
 * the input table removes the column mappings recorded in m_mappedUDKeys. next() and back() move
 * m_currentPanel along a fixed route and are allowed only when isButtonEnabled agrees. Leaving the
 * final column panel calls runUDCreation, which works on a copy made by buildProperties. The build
 * reports progress through an inner updater that writes m_progress, switches to the complete panel
 * at 100 and throws once cancel() has been called. setCountryCode must run before setInputTable,
 * because reading the table also loads the one-of and set definitions for the current country and
 * data type.
 */
package com.zalberio.mapmarker.common.dp.gui.ud;

import com.zalberio.mapmarker.common.dp.IProgressBarUpdater;
import com.zalberio.mapmarker.common.dp.PhaseProgressBounds;
import com.zalberio.mapmarker.common.dp.PhaseProgressBoundsProvider;
import com.zalberio.mapmarker.common.dp.ProgressBarUpdaterProvider;
import com.zalberio.mapmarker.common.dp.UserCancelledRuntimeException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreator;
import com.zalberio.mapmarker.common.dp.gui.ud.multipledata.IMultipleThreadProgressUpdator;
import com.zalberio.mapmarker.common.dp.gui.ud.multipledata.MultipleDataCreationManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

/**
 * The class <code>UDGUIController</code> is a presentation model for the
 * modal wizard.
 * It provides methods which support the behavior of the 
 * buttons : cancel, back, next.  
 * It also provides methods to specify the path to the input table, the column mappings 
 * and the remaining panel-dependent bits of information, and keeps track of
 * which panel is the current one.
 * <p/>
 * The primary usage of this class consists of stepping through a sequence of select methods
 * as well as calls to isButtonEnabled(), getTableColumns() and getUDColumnDefinitions() to obtain
 * information for use during a call to next(). This is practiced in conjunction with the button
 * behaviors.
 */
class UDGUIController {

	
    /**
     * Button keys accepted by isButtonEnabled and getButtonLabelKey; any other value makes both
     * throw IllegalArgumentException.
     */
    public static final int BUTTON_KEY_BACK   = 0;
    public static final int BUTTON_KEY_NEXT   = 1;
    public static final int BUTTON_KEY_CANCEL = 2;

    /**
     * Panel keys; their numbers do not follow wizard order. next() walks output file, country,
     * optional address dictionary, dictionary type, input table, optional conditional columns,
     * required, optional, custom and custom unit columns, then progress and complete.
     */
    public static final int PANEL_KEY_INPUT_TABLE              = 0;
    public static final int PANEL_KEY_REQUIRED_COLUMNS         = 1;
    public static final int PANEL_KEY_OPTIONAL_COLUMNS         = 2;
    public static final int PANEL_KEY_OUTPUT_FILE              = 3;
    public static final int PANEL_KEY_PROGRESS                 = 4;
    public static final int PANEL_KEY_COMPLETE                 = 5;
    public static final int PANEL_KEY_COUNTRY                  = 6;
    public static final int PANEL_KEY_DICT_TYPE                = 7;
    public static final int PANEL_KEY_ADDRESS_DICT             = 8;
    public static final int PANEL_KEY_CONDITIONAL_COLUMNS      = 9;
    public static final int PANEL_KEY_CUSTOM_COLUMNS           = 10;
    public static final int PANEL_KEY_CUSTOM_UNIT_COLUMNS            = 11;

    /**
     * Codes returned by getUserMessage; NONE means the current panel has nothing to report.
     */
    public static final int USER_MSG_KEY_NONE                                    = -1;
    public static final int USER_MSG_KEY_NEED_COUNTRY                            = 0;
    public static final int USER_MSG_KEY_NEED_ADDRESS_DICTIONARY                 = 1;
    public static final int USER_MSG_KEY_NEED_INPUT_TABLE                        = 2;
    public static final int USER_MSG_KEY_NEED_EMPTY_OUTPUT_DIR                   = 3;
    public static final int USER_MSG_KEY_REQUIRED_COLUMN_NOT_DEFINED             = 4;
    public static final int USER_MSG_KEY_MISSING_ONE_OF_REQUIRED_COLUMNS = 5;
    public static final int USER_MSG_KEY_MISSING_ELEMENT_REQUIRED_COLUMN_SET     = 6;

    /**
     * Data type passed to every build-helper query, so it selects the column definitions, required
     * groups and inherited properties that the wizard uses.
     */
    public enum USER_DICT_TYPE {
    	RANGE_BASED, POINT_BASED
    };

    /**
     * Replaced by setCountryCode, which picks RANGE_BASED when the country permits it and
     * POINT_BASED otherwise; buildProperties adds pointAddressRanges only for POINT_BASED.
     */
    private USER_DICT_TYPE m_udDataType = USER_DICT_TYPE.RANGE_BASED; // default
    /**
     * Filled by setCountryCode from the build helper; supportsMultipleDictTypes reports whether it
     * holds more than one type.
     */
    private EnumSet m_permittedUserDictionaryTypes = EnumSet.noneOf(USER_DICT_TYPE.class);

    // indicates whether translated countries allowed additional properties to be specified
    private boolean m_allowAdditionalFields = false;

    private static final String EMPTY_STRING= "";

    private static final String SAC2FN = "sac2fn.mmj";
    private static final String GEOINFO_BASE_NAME = "geoinfo";
    private static final String POSTINFO_BASE_NAME = "postinfo";
    private static final String USE_CONSOLE = "useConsole";
    private static final String LOG_FILES = "logFiles";
    private static final String ZERO = "0";
    private static final String ERR_EXT = ".err";
    private static final String ERROR_LOG = "errorLog";
    private static final String STATUS_LOG = "statusLog";
    private static final String LOG_EXT = ".log";
    private static final String UD_DESCRIPTION = "outputDatasetDescription";

    private final Locale              m_locale;
    private final UDBuildHelper       m_buildHelper;
    private final UDDataCreator       m_dataCreator;
    private final RequiredColumnHelper m_requiredColumnHelper;
    /**
     * Wraps the caller's progress updater; runUDCreation installs it as the shared updater, and
     * cancel() sets its flag.
     */
    private ControllerProgressBarUpdater m_internalProgressUpdater;


    /**
     * Single store of wizard state: country, dataset path, input table, column mappings keyed by
     * each definition's property key, output paths, log paths, description and fixed defaults.
     */
    private Properties m_properties = new Properties();
    /**
     * Column definitions for the current country and data type, replaced by populateColumnDefList;
     * an empty list keeps Next disabled on the country and input table panels.
     */
    private List m_UDColumnDefs = Collections.EMPTY_LIST;
    /**
     * Column names read from the input table; empty while no table is set or when reading it
     * fails.
     */
    private List m_tableColumns = Collections.EMPTY_LIST;


    /**
     * Required one-of groups and required sets, reloaded together with the table columns and
     * passed to the required-column checks.
     */
    private List  m_UDOneOfDefs     = Collections.EMPTY_LIST;
    private List  m_UDSetDefs       = Collections.EMPTY_LIST;

    /* used to remove those mappings which are no longer valid               */
    /* i.e. if country is changed.                                           */
    private List<String>  m_mappedUDKeys    = new ArrayList<String>(); 

    /**
     * Volatile because the background build thread sets it to complete through setProgress while
     * the GUI thread reads it. It starts on the output file panel, the first step of next().
     */
    private volatile int m_currentPanel = PANEL_KEY_OUTPUT_FILE;

    /**
     * Last percentage reported by the build, written on the background thread by either updater.
     */
    private int m_progress;
    private Set m_availableCountries;

    /**
     * Unit-related mapping keys; mapping any of them adds the custom unit panel after the custom
     * columns panel and makes it the final panel.
     */
    private static final Set<String> unitMappings;

    static {
        HashSet<String> tmp = new HashSet<String>(6);
        tmp.add("street_leftLowUnit");
        tmp.add("street_rightLowUnit");
        tmp.add("street_leftUnitType");
        tmp.add("street_rightUnitType");
        tmp.add("street_leftHighUnit");
        tmp.add("street_rightHighUnit");
        unitMappings = Collections.unmodifiableSet(tmp);
    }

    /**
     * The available countries must be loaded before loadProperties checks the saved country.
     * Defaults are applied last on every construction, whether or not saved properties are given.
     */
    public UDGUIController(Locale locale,
                           Properties properties,
                           UDBuildHelper buildHelper,
                           UDDataCreator dataCreator,
                           IProgressBarUpdater progressUpdater) {
        m_locale = locale;
        m_buildHelper = buildHelper;
        m_dataCreator = dataCreator;

        m_internalProgressUpdater = new ControllerProgressBarUpdater(progressUpdater);

        // Copied into a HashSet so loadProperties can test membership.
        m_availableCountries = new HashSet(m_buildHelper.availableCountries());
        m_requiredColumnHelper = new RequiredColumnHelper();

        if (properties != null) {
            loadProperties(properties);
        }
        setDefaultProperties();
    }


    /**
     * Restores an earlier session only when the saved country is a three-character code the build
     * helper offers; otherwise nothing from the saved properties is used. A saved mapping is
     * restored only when its key belongs to a current definition and its value names an existing
     * table column, so a mapping to column STREET survives only if the table still has STREET.
     */
    private void loadProperties(Properties properties) {
        String countryCode = getCountryCode(properties);
        if (countryCode != null && countryCode.length() == 3 && m_availableCountries.contains(countryCode)) {
            setCountryCode(countryCode);
            // Overwrites the dataset path that setCountryCode just filled from the build helper;
            // an empty saved value removes the key.
            setAddressDictionary(getAddressDictionary(properties));
            // Must come before the mappings: it loads m_tableColumns for the contains check, and
            // moving from no table to this one clears mappings.
            setInputTable(getInputTable(properties));
            for (int i = 0; i < m_UDColumnDefs.size(); i++) {
                UDColumnDefinition def = (UDColumnDefinition) m_UDColumnDefs.get(i);
                String initValue = properties.getProperty(def.getPropertyKey());
                if (initValue != null && m_tableColumns.contains(initValue)) {
                    setColumnMap(def.getPropertyKey(), initValue);
                }
            }
            // A missing saved path or name gives "", which leaves the output directories unset,
            // stores an empty name and names the logs ".err" and ".log".
            setOutputFile(getOutputFile(properties));
            // Checked because Properties rejects a null value.
            String description = getUDDescription(properties);
            if (description != null) {
                setUDDescription(description);
            }
        }
    }

    /**
     * Fixed build flags that the wizard has no panel for; only the street data set is created,
     * with startRow and endRow at "0".
     */
    private void setDefaultProperties() {
        m_properties.setProperty(USE_CONSOLE, "NO");

        m_properties.setProperty("geo2sac_create", "NO");

        m_properties.setProperty("post2sac_create", "NO");

        m_properties.setProperty("postInfo_create", "NO");
        m_properties.setProperty("geoInfo_create", "NO");
        m_properties.setProperty(LOG_FILES, "NO");
        m_properties.setProperty("street_create", "YES");
        m_properties.setProperty("postInfo_outputFile", POSTINFO_BASE_NAME);
        m_properties.setProperty("geoInfo_outputFile", GEOINFO_BASE_NAME);
        m_properties.setProperty("startRow", "0");
        m_properties.setProperty("endRow", "0");
    }

    public void setCountryCode(String countryCode) {
        // remove values from previous country

        String prevCountry = getCountryCode();

        m_properties.setProperty("COUNTRY", countryCode);
        // Permitted types depend on country and locale; when RANGE_BASED is missing, POINT_BASED
        // is chosen even if the set is empty.
        m_permittedUserDictionaryTypes = m_buildHelper.determinePermittedDictionaryTypes(countryCode, m_locale);

        if (m_permittedUserDictionaryTypes.contains(USER_DICT_TYPE.RANGE_BASED)) {
            m_udDataType = USER_DICT_TYPE.RANGE_BASED;
        } else {
            m_udDataType = USER_DICT_TYPE.POINT_BASED;
        }
        // Reloads definitions for the new country and type and replaces any dataset path the user
        // entered with the build helper's path for that country.
        populateColumnDefList();
        populateAddressDictionary();

        // Mappings are cleared only on a real change of country, so picking the same country again
        // keeps them. The one-of and set definitions are reloaded only when populateTableColumns
        // runs.
        if (countryCode != null && !countryCode.equals(prevCountry)) {
            clearPreviousColumnMappings();
        }
    }



    /**
     * Removes only the keys recorded by setColumnMap; other entries in m_properties remain.
     */
    private void clearPreviousColumnMappings()  {
        for (int i= 0; i <  m_mappedUDKeys.size(); i++) {
            String key = m_mappedUDKeys.get(i);
            m_properties.remove(key);
        }
        m_mappedUDKeys.clear();
    }
    
    public String getCountryCode() {
        return getCountryCode(m_properties);
    }

    public void setUserDictionaryDataType(USER_DICT_TYPE udType) {
        // Choosing the current type does nothing. A new type reloads table columns, groups and
        // definitions but keeps the existing mappings.
        if (udType == m_udDataType) return;

        m_udDataType = udType;

        // re-populate dependent field data
        populateTableColumns();
        populateColumnDefList();
    }

    public USER_DICT_TYPE getUserDictionaryDataType() {
        return m_udDataType;
    }

    /**
     * Returns "" instead of null, so callers can test length() for "no country".
     */
    private String getCountryCode(Properties props) {
        String result = props.getProperty("COUNTRY");
        return (result == null ? "" : result);
    }

    /**
     * The final panel is the one whose Next leads to progress and starts the build. With
     * additional fields it is the unit panel, or the custom panel when no unit key is mapped.
     * Without them it is the optional panel, or the required panel when every definition is
     * required.
     */
    private boolean isFinalPanel() {
        if (m_allowAdditionalFields) {
            return (m_currentPanel == PANEL_KEY_CUSTOM_UNIT_COLUMNS) ||
                   (m_currentPanel == PANEL_KEY_CUSTOM_COLUMNS) && !hasMappedUnits();
        } else {
            return (m_currentPanel == PANEL_KEY_OPTIONAL_COLUMNS) ||
                   !hasOptionalColumns() && (m_currentPanel == PANEL_KEY_REQUIRED_COLUMNS);
        }
    }

    public Properties buildProperties() {
        // The copy is what the build receives; the extra keys added below do not reach the
        // wizard's own store.
        Properties buildProperties = (Properties) m_properties.clone();

        if (m_udDataType == USER_DICT_TYPE.POINT_BASED) { // RANGE_BASED is the default
            buildProperties.setProperty("pointAddressRanges", "TRUE");
        }
        else {
            buildProperties.remove("pointAddressRanges");
        }

        // Each inherited property copies the value of an existing key into a new key, or "NONE"
        // when the source key is absent. If the source key maps to column "ZIP", the new key also
        // gets "ZIP".
        List inhProps = m_buildHelper.getInheritedUDProperties(getCountryCode(), m_locale, m_udDataType);
        for (int i = 0; i < inhProps.size(); i++) {
            UDInheritedProperty inheritedProperty = (UDInheritedProperty) inhProps.get(i);
            String value = buildProperties.getProperty(inheritedProperty.getCopyValueFromProperty());
            if (value == null) {
                value = "NONE";
            }
            buildProperties.setProperty(inheritedProperty.getNewProperty(), value);
        }

        return buildProperties;
    }

    public List getUDColumnDefinitions() {
        return m_UDColumnDefs;
    }

    public int getCurrentPanel() {
        return m_currentPanel;
    }

    public String getAddressDictionary() {
        return getAddressDictionary(m_properties);
    }
    
    private String getAddressDictionary(Properties props) {
        String addressDictionaryDir = props.getProperty("dataSetPath");
        return (addressDictionaryDir == null ? "" : addressDictionaryDir);
    }


    public void setAddressDictionary(String sac2fnPath) {
        if (sac2fnPath == null || sac2fnPath.length() == 0) {
            m_properties.remove("dataSetPath");
        } else {
            m_properties.setProperty("dataSetPath", sac2fnPath);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Button-specific methods
    //
    ///////////////////////////////////////////////////////////////////////////

    public boolean isButtonEnabled(int buttonKey) {
        // Next is judged per panel; a panel key outside the known set throws
        // IllegalStateException.
        switch (buttonKey) {

            case BUTTON_KEY_BACK:
                // Back is disabled on the first panel and while building or complete; the
                // lower-bound test holds for every defined panel key.
                return (m_currentPanel >= PANEL_KEY_INPUT_TABLE &&
                        m_currentPanel != PANEL_KEY_OUTPUT_FILE &&
                        m_currentPanel != PANEL_KEY_PROGRESS &&
                        m_currentPanel != PANEL_KEY_COMPLETE);

            case BUTTON_KEY_NEXT:
                switch (m_currentPanel) {
                    case PANEL_KEY_COUNTRY:
                        // A country counts as chosen only once it has column definitions.
                        return (m_UDColumnDefs.size() != 0);
                    case PANEL_KEY_INPUT_TABLE:
                        return inputPanelInformationSpecified();
                    case PANEL_KEY_REQUIRED_COLUMNS:
                        return (requiredColumnsNotMapped() == 0);
                    case PANEL_KEY_OPTIONAL_COLUMNS:
                        // On the optional panel, a required set that is only partly mapped blocks
                        // Next.
                        return (requiredSetColumnsNotMapped() == 0);
                    case PANEL_KEY_OUTPUT_FILE:
                        return outputFileSpecified();
                    case PANEL_KEY_PROGRESS:
                        return false;
                    case PANEL_KEY_COMPLETE:
                        return false;

                    case PANEL_KEY_DICT_TYPE:
                        return true;  // next button is always active

                    case PANEL_KEY_ADDRESS_DICT:
                        return addrDictPanelInformationSpecified();

                    case PANEL_KEY_CONDITIONAL_COLUMNS:
                        return conditionallyRequiredColumnsNotMapped() == 0;

                    case PANEL_KEY_CUSTOM_COLUMNS:
                        return true;  // no required columns 

                    case PANEL_KEY_CUSTOM_UNIT_COLUMNS:
                        return true;  // no required columns 

                    default:
                        throw new IllegalStateException();
                }

            case BUTTON_KEY_CANCEL:
                return true;  // will either be "Cancel" or "Exit"

            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * 
     * @return  the count of required columns that have not mapped names
     */
    private int requiredColumnsNotMapped() {
        // Columns are copied into a set for lookups; the live property store is passed so the
        // helper reads the mappings where setColumnMap put them.
        Set columns = new HashSet(getTableColumns());
        List defs = getUDColumnDefinitions();
        return m_requiredColumnHelper.requiredColumnsNotMapped(columns, defs, m_properties, m_UDOneOfDefs, m_UDSetDefs);
    }

    private int conditionallyRequiredColumnsNotMapped() {
        Set columns = new HashSet(getTableColumns());
        List defs = getUDColumnDefinitions();
        return m_requiredColumnHelper.conditionallyRequiredColumnsNotMapped(columns, defs, m_properties, m_UDOneOfDefs, m_UDSetDefs);
    }

    private int requiredSetColumnsNotMapped() {
        Set columns = new HashSet(getTableColumns());
        List defs = getUDColumnDefinitions();
        return m_requiredColumnHelper.requiredSetColumnsNotMapped(columns, defs, m_properties, m_UDSetDefs);
    }

    public String returnUnmappedRequiredColumnDescription() {
        return m_requiredColumnHelper.returnUnmappedRequiredColumnDescription();
    }

    public String getButtonLabelKey(int buttonKey) {
        switch (buttonKey) {
            case BUTTON_KEY_BACK:
                return "back";

            case BUTTON_KEY_NEXT:
                // Shows "finish" on exactly the panel where next() starts the build.
                if (isFinalPanel()) {
                    return "finish";
                } else {
                    return "next";
                }

            case BUTTON_KEY_CANCEL:
                return (m_currentPanel == PANEL_KEY_COMPLETE) ? "exit" : "cancel";

            default:
                throw new IllegalArgumentException();
        }
    }

    public void next() {
        if (!isButtonEnabled(BUTTON_KEY_NEXT)) {
            throw new IllegalStateException();
        }

        // Data creation starts after the panel switch, so the move from the final column panel to
        // the progress panel happens before the background thread is running.
        boolean startCreation = isFinalPanel();

        // intentional fall-through in some branches
        switch (m_currentPanel) {
            case PANEL_KEY_INPUT_TABLE:
                // With no one-of groups this falls through, so the input table goes straight to
                // the required columns panel.
                if (hasUDRequiredOneOfDefinitions()) {
                    m_currentPanel = PANEL_KEY_CONDITIONAL_COLUMNS;
                    break;
                }
            case PANEL_KEY_CONDITIONAL_COLUMNS:
                m_currentPanel = PANEL_KEY_REQUIRED_COLUMNS;
                break;

            case PANEL_KEY_REQUIRED_COLUMNS:
                if (hasOptionalColumns()) {
                    m_currentPanel = PANEL_KEY_OPTIONAL_COLUMNS;
                    break;
                } else if (m_allowAdditionalFields) {
                    m_currentPanel = PANEL_KEY_CUSTOM_COLUMNS;
                    break;
                }

                // Reached when there are no optional columns and no additional fields, which is
                // also when isFinalPanel reported the required panel as final.
                m_currentPanel = PANEL_KEY_PROGRESS;
                break;

            case PANEL_KEY_OPTIONAL_COLUMNS:
                if (m_allowAdditionalFields) {
                    m_currentPanel = PANEL_KEY_CUSTOM_COLUMNS;
                    break;
                }
                m_currentPanel = PANEL_KEY_PROGRESS;
                break;

            case PANEL_KEY_OUTPUT_FILE:
                m_currentPanel = PANEL_KEY_COUNTRY;
                break;

            case PANEL_KEY_PROGRESS:
                m_currentPanel = PANEL_KEY_COMPLETE;
                break;

            case PANEL_KEY_COUNTRY:
                // Without an address dictionary prompt the country panel falls through to the
                // dictionary type panel.
                if (m_buildHelper.shouldPromptForAddressDictionary(getCountryCode(), m_locale, m_udDataType)) {
                    m_currentPanel = PANEL_KEY_ADDRESS_DICT;
                    break;
                }
            case PANEL_KEY_ADDRESS_DICT:
                m_currentPanel = PANEL_KEY_DICT_TYPE;
                break;

            case PANEL_KEY_DICT_TYPE:
                m_currentPanel = PANEL_KEY_INPUT_TABLE;
                break;

            case PANEL_KEY_CUSTOM_COLUMNS:
                if (hasMappedUnits()) {
                    m_currentPanel = PANEL_KEY_CUSTOM_UNIT_COLUMNS;
                } else {
                    m_currentPanel = PANEL_KEY_PROGRESS;
                }
                break;

            case PANEL_KEY_CUSTOM_UNIT_COLUMNS:
                // Falls into default, which does nothing more.
                m_currentPanel = PANEL_KEY_PROGRESS;

            default:
                break;
        }

        if (startCreation) {
            // The build runs on its own thread, so next() returns while it is still running.
            runUDCreation();
        }
    }

    public void back() {
        if (!isButtonEnabled(BUTTON_KEY_BACK)) {
            throw new IllegalStateException();
        }

        // intentional fall-through in some branches
        switch (m_currentPanel) {
            case PANEL_KEY_INPUT_TABLE:
                m_currentPanel = PANEL_KEY_DICT_TYPE;
                break;

            case PANEL_KEY_REQUIRED_COLUMNS:
                // Mirrors next(): the conditional panel is revisited only when one-of groups
                // exist, otherwise the step falls through to the input table.
                if (hasUDRequiredOneOfDefinitions()) {
                    m_currentPanel = PANEL_KEY_CONDITIONAL_COLUMNS;
                    break;
                }
            case PANEL_KEY_CONDITIONAL_COLUMNS:
                m_currentPanel = PANEL_KEY_INPUT_TABLE;
                break;

            case PANEL_KEY_OPTIONAL_COLUMNS:
                m_currentPanel = PANEL_KEY_REQUIRED_COLUMNS;
                break;

            case PANEL_KEY_CUSTOM_COLUMNS:
                if (hasOptionalColumns()) {
                    m_currentPanel = PANEL_KEY_OPTIONAL_COLUMNS;
                    break;
                }
                m_currentPanel = PANEL_KEY_REQUIRED_COLUMNS;
                break;

            case PANEL_KEY_CUSTOM_UNIT_COLUMNS:
                m_currentPanel = PANEL_KEY_CUSTOM_COLUMNS;
                break;

            case PANEL_KEY_DICT_TYPE:
                // Asks the same question as next(), with the current country and data type, to
                // decide whether to revisit the address dictionary panel.
                if (m_buildHelper.shouldPromptForAddressDictionary(getCountryCode(), m_locale, m_udDataType)) {
                    m_currentPanel = PANEL_KEY_ADDRESS_DICT;
                    break;
                }
            case PANEL_KEY_ADDRESS_DICT:
                m_currentPanel = PANEL_KEY_COUNTRY;
                break;

            case PANEL_KEY_COUNTRY:
                m_currentPanel = PANEL_KEY_OUTPUT_FILE;
                break;

            default:
                break;
        }
    }
    


    /**
     * True as soon as any definition is not required.
     */
    private boolean hasOptionalColumns() {
        Iterator itr = m_UDColumnDefs.iterator();
        while (itr.hasNext()) {
            UDColumnDefinition def = (UDColumnDefinition)itr.next();
            if (!def.isRequired()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Indicates whether or not the installed dataset supports multiple 
     * user dictionary data types.
     *
     * @return true if multiple types are supported
     */
    public boolean supportsMultipleDictTypes() {
        return m_permittedUserDictionaryTypes.size() > 1;
    }

    private boolean addrDictPanelInformationSpecified() {
        // The build helper decides whether the path is a valid dictionary for the current country.
        if (!m_buildHelper.isValidAddressDictionary(getAddressDictionary(), getCountryCode())) {
            return false;
        }

        return true;
    }

    private boolean inputPanelInformationSpecified() {
    	// Requires a country, at least one definition and at least one readable table column.
    	if(getCountryCode().length()==0){
    		return false;
    	}
        if (m_UDColumnDefs.size() > 0 && m_tableColumns.size() > 0) {
            return true;
        }

        return false;
    }

    private void populateAddressDictionary() {
        setAddressDictionary(m_buildHelper.getDatasetPath(getCountryCode()));
    }

    /**
     * Also sets m_allowAdditionalFields, which decides whether custom panels appear and which
     * panel is final.
     */
    private void populateColumnDefList() {
        m_UDColumnDefs = m_buildHelper.getColumnsToMap(getCountryCode(), m_locale, m_udDataType);

        // for translated countries, this indicates whether additional properties 
        // may be specified in addition to required and optional fields.
        m_allowAdditionalFields = m_buildHelper.isAllowAdditionalFields(getCountryCode(), m_locale, m_udDataType);
    }

    /**
     * inputTable must not be null, since Properties rejects null values.
     */
    public void setInputTable(String inputTable) {
        String prevTable = getInputTable();

        m_properties.setProperty("street_inputTable", inputTable);

        populateTableColumns();

        // getInputTable returns "" rather than null, so setting a first table also clears
        // mappings; setting the same path again keeps them.
        if (prevTable != null && !prevTable.equals(getInputTable())) {
            clearPreviousColumnMappings();
        }
    }
    
    public String getInputTable() {
        String inputTable = m_properties.getProperty("street_inputTable");
        return (inputTable == null ? "" : inputTable);
    }
    
    private String getInputTable(Properties props) {
        String inputTable = props.getProperty("street_inputTable");
        return (inputTable == null ? "" : inputTable);
    }

    public List getTableColumns() {
        return m_tableColumns;
    }

    private void populateTableColumns() {
        try {
            // A failed read gives an empty column list, which disables Next and shows
            // NEED_INPUT_TABLE.
            m_tableColumns = Collections.unmodifiableList(m_buildHelper.getTableColumnNames(new File(getInputTable())));
        } catch (IOException e) {
            m_tableColumns = Collections.EMPTY_LIST;
        }

        // Group definitions are reloaded even when the table could not be read.
        m_UDOneOfDefs = Collections.unmodifiableList(m_buildHelper.getUDRequiredOneOfDefinitions(getCountryCode(), m_locale, m_udDataType));
        m_UDSetDefs   = Collections.unmodifiableList(m_buildHelper.getUDRequiredSetDefinitions(getCountryCode(), m_locale, m_udDataType));
    }

    public boolean hasUDRequiredOneOfDefinitions() {
        return (m_UDOneOfDefs.size() != 0);
    }


    /**
     * Appends each non-empty description after two spaces, one-of groups first and then sets;
     * descriptions "A" and "B" give "  A  B".
     */
    public void appendOneOfAndSetDescriptions(StringBuffer sb) {
        for (int i = 0; i < m_UDOneOfDefs.size(); i++) {
            UDRequiredOneOfDefinition oneof = (UDRequiredOneOfDefinition) m_UDOneOfDefs.get(i);
            String desc = oneof.getDescription();
            if (desc != null && desc.length() > 0) {
                sb.append("  ");
                sb.append(desc);  
            }
        }
        for (int i = 0; i < m_UDSetDefs.size(); i++) {
            UDRequiredSetDefinition set = (UDRequiredSetDefinition) m_UDSetDefs.get(i);
            String desc = set.getDescription();
            if (desc != null && desc.length() > 0) {
                sb.append("  ");
                sb.append(desc);  
            }
        }
    }

    /**
     * A null or empty column name removes the mapping. The tracking list holds each key once, so
     * clearing and hasMappedUnits see every mapped key a single time.
     */
    public void setColumnMap(String udColumnKey, String tableColumnName) {
        if (tableColumnName == null || tableColumnName.length() == 0) {
            m_properties.remove(udColumnKey);
            m_mappedUDKeys.remove(udColumnKey);
        } else {
            m_properties.setProperty(udColumnKey, tableColumnName);
            if (!m_mappedUDKeys.contains(udColumnKey)) {
                m_mappedUDKeys.add(udColumnKey);
            }
        }
    }

    public String getColumnMap(String udColumnKey) {
        return m_properties.getProperty(udColumnKey);
    }

    public void setOutputFile(String outputFilePath) {
        // A .jdr extension is dropped, ignoring case. "/data/roads.jdr" gives directory "/data",
        // name "roads", error log "/data/roads.err" and status log "/data/roads.log".
        File outputFile = new File(stripJDRExtension(outputFilePath));

        // With no parent directory the five output directory keys keep any earlier values.
        if (outputFile.getParentFile() != null) {
            m_properties.setProperty("street_outputFilePath", outputFile.getParent());
            m_properties.setProperty("geo2sac_outputFilePath", outputFile.getParent());
            m_properties.setProperty("post2sac_outputFilePath", outputFile.getParent());
            m_properties.setProperty("postInfo_outputFilePath", outputFile.getParent());
            m_properties.setProperty("geoInfo_outputFilePath", outputFile.getParent());
        }
        m_properties.setProperty("street_outputFile", outputFile.getName());
        m_properties.setProperty(ERROR_LOG, outputFile.getPath() + ERR_EXT);
        m_properties.setProperty(STATUS_LOG, outputFile.getPath() + LOG_EXT);

    }

    public String getOutputFile() {
        return getOutputFile(m_properties);
    }

    private String getOutputFile(Properties props) {
        String path = props.getProperty("street_outputFilePath");
        String name = props.getProperty("street_outputFile");
        // Adds ".jdr" back to the stored name, so setOutputFile and getOutputFile give the same
        // path; returns "" when the directory or the name is missing.
        return (path == null || name == null ? "" : new File(path, name + ".jdr").getPath());
    }

    public void cancel() {
        // Only sets a flag; the build stops when its next progress update throws.
        m_internalProgressUpdater.issueCancel();
    }

    private boolean outputFileSpecified() {
        return m_buildHelper.isValidOutputUD(getOutputFile());
    }
    
    private String stripJDRExtension(String outputFilePath) {
        String result = outputFilePath;
        int extIndex = outputFilePath.lastIndexOf('.');
        // Requiring an index above 0 leaves a bare ".jdr" unchanged. "Roads.JDR" becomes "Roads",
        // while "roads.tab" and "dir.x/roads" keep their full text.
        if (extIndex > 0) {
            String strippedName = outputFilePath.substring(0, extIndex);
            String strippedExt = outputFilePath.substring(extIndex, outputFilePath.length());
            if (strippedExt.toLowerCase().equals(".jdr")) {
                result = strippedName;
            }
        }
        return result;
    }


    private void setProgress(int progress) {
        m_progress = progress;
        // Called from the build thread; reaching 100 switches to the complete panel without a call
        // to next().
        if (m_progress == 100) {
            m_currentPanel = PANEL_KEY_COMPLETE;
        }
    }

    private void runUDCreation() {
        // Make gui update progress bar
        ProgressBarUpdaterProvider.assignProgressBarUpdater(m_internalProgressUpdater);

        new Thread(new Runnable() {
            public void run() {
                try {
                    // Holds one entry when the input table's file is in its directory and ends in
                    // .TAB, and none otherwise.
                    List<Properties> propertySet = getProperties(buildProperties());

                    // The multiple-creation path is taken only for more than one set whose first
                    // country is not USA, ignoring case; every other case runs the single creator.
                    if (propertySet.size() > 1
                            && propertySet.get(0).getProperty("COUNTRY") != null
                            && !propertySet.get(0).getProperty("COUNTRY")
                                            .equalsIgnoreCase("USA")) {
                        // Wraps the caller's updater directly; this updater has its own cancel
                        // flag, separate from the one cancel() sets.
                        IMultipleThreadProgressUpdator updater = new MultipleControllerProgressBarUpdater(m_internalProgressUpdater.m_progressUpdater);
                        MultipleDataCreationManager dataCreationMgr = new MultipleDataCreationManager();
                        dataCreationMgr.createData(propertySet, updater);
                    } else {
                        // Update phase indicators.
                        PhaseProgressBoundsProvider provider = PhaseProgressBoundsProvider
                                .getInstance();
                        // Registers the percentage ranges for phases 0, 1 and 2 as 0–40, 41–80 and
                        // 81–100.
                        provider.addBounds(0, new PhaseProgressBounds(0, 40));
                        provider.addBounds(1, new PhaseProgressBounds(41, 80));
                        provider.addBounds(2, new PhaseProgressBounds(81, 100));

                        // Builds a fresh copy from the wizard state rather than using the entry
                        // from getProperties.
                        m_dataCreator.runProcess(buildProperties());
                    }

                } catch (DataCreationException e) {
                    // completion is still reported below
                } catch (UserCancelledRuntimeException e) {
                    // completion is still reported below
                } finally {
                    try {
                        // Sends a final 100 even after a failure, so the panel moves to complete.
                        // After a cancel, update throws before setProgress, and the panel stays on
                        // progress.
                        m_internalProgressUpdater.update(100);
                    } catch (UserCancelledRuntimeException e) {
                        // cancelled; nothing more to report
                    }
                }
            }
        }).start();
    }

    public int getProgress() {
        return m_progress;
    }

    public File getErrorFile() {
        String log = m_properties.getProperty(ERROR_LOG);
        if (log != null) {
            return new File(log);
        } else {
            // Before an output file is set this returns a File with an empty path.
            return new File(EMPTY_STRING);
        }
    }

    public File getStatusFile() {
        String log = m_properties.getProperty(STATUS_LOG);
        if (log != null) {
            return new File(log);
        } else {
            return new File(EMPTY_STRING);
        }
    }
    
    public int getUserMessage() {
        // Gives the first problem for the current panel; panels with nothing to check fall through
        // to NONE.
        switch (m_currentPanel) {
            case PANEL_KEY_INPUT_TABLE:
                if (m_tableColumns.size() == 0) {
                    return USER_MSG_KEY_NEED_INPUT_TABLE;
                }
                break;

            case PANEL_KEY_REQUIRED_COLUMNS:
                int result = requiredColumnsNotMapped();
                if (result == 1) { // 1 indicates at least 1 not mapped
                    return USER_MSG_KEY_REQUIRED_COLUMN_NOT_DEFINED;
                }
                break;

            case PANEL_KEY_OPTIONAL_COLUMNS:
                int setResult = requiredSetColumnsNotMapped();
                if (setResult == 3) { // 3 indicates an element of a required set not mapped
                    return USER_MSG_KEY_MISSING_ELEMENT_REQUIRED_COLUMN_SET;
                } 
                break;

            case PANEL_KEY_OUTPUT_FILE:
                // The output file panel always reports, either NONE or a request for an empty
                // output directory.
                return outputFileSpecified() ? USER_MSG_KEY_NONE : USER_MSG_KEY_NEED_EMPTY_OUTPUT_DIR;
            
            case PANEL_KEY_COUNTRY:
                if (m_UDColumnDefs.size() == 0) {
                    return USER_MSG_KEY_NEED_COUNTRY;
                }
                break;

            case PANEL_KEY_ADDRESS_DICT:
                if (!m_buildHelper.isValidAddressDictionary(getAddressDictionary(), getCountryCode())) {
                    return USER_MSG_KEY_NEED_ADDRESS_DICTIONARY;
                }
                break;

            case PANEL_KEY_CONDITIONAL_COLUMNS:
                int result2 = conditionallyRequiredColumnsNotMapped();
                // Only the helper's codes 2 and 3 produce a message here; any other count gives
                // NONE.
                if (result2 == 2) { // 2 indicates at least 1 group not mapped
                    return USER_MSG_KEY_MISSING_ONE_OF_REQUIRED_COLUMNS;
                } else if (result2 == 3) {
                    return USER_MSG_KEY_MISSING_ELEMENT_REQUIRED_COLUMN_SET;
                }
                break;

            case PANEL_KEY_CUSTOM_COLUMNS:
                break;

            case PANEL_KEY_CUSTOM_UNIT_COLUMNS:
                break;
        }

        return USER_MSG_KEY_NONE;
    }

    public String getUDDescription() {
        return getUDDescription(m_properties);
    }
    
    private String getUDDescription(Properties properties) {
        return properties.getProperty(UD_DESCRIPTION);
    }


    public void setUDDescription(String udDescription) {
        // udDescription must not be null, since Properties rejects null values.
        m_properties.setProperty(UD_DESCRIPTION, udDescription);
    }

    public boolean hasMappedUnits() {
        // Looks only at keys that are still mapped; a key cleared through setColumnMap no longer
        // counts.
        Iterator<String> it = m_mappedUDKeys.iterator();
        while (it.hasNext()) {
            if (unitMappings.contains(it.next())) { //if mapped to known name
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the property set of the chosen .TAB file, found in the input table's directory. The
     * set's output name is the file name before ".TAB"; for example "roads.tab" gives "roads". If
     * the directory cannot be listed, the list comes back empty.
     */
    private List<Properties> getProperties(Properties baseProperty) {
        List<Properties> propertySet = new ArrayList<Properties>();
        String[] tabfiles = null;
        File tabFileParentPath = null;

        if (null != baseProperty) {
            String tabPath = baseProperty.getProperty("street_inputTable");
            final File tabFilePath = new File(tabPath);
            // The absolute form is used, so a bare file name with no directory part resolves to
            // the current directory.
            tabFileParentPath = tabFilePath.getAbsoluteFile().getParentFile();
            // Accepts a name only when it ends in .TAB, ignoring case, and equals the input
            // table's file name exactly. list gives null when the directory cannot be read.
            tabfiles = tabFileParentPath.list(new FilenameFilter(){

                public boolean accept(File dir, String name) {
                    return name != null && name.toUpperCase().endsWith(".TAB") && name.equals(tabFilePath.getName());
                }
            });
        }

        if (tabfiles != null) {
            for (String tabfile : tabfiles) {
                Properties property = (Properties) baseProperty.clone();

                // Update input table and output file name.
                property.setProperty("street_inputTable", tabFileParentPath + "/" + tabfile);
                // Keeps the text before the first ".TAB", ignoring case: "roads.tab" becomes
                // "roads" and "a.tab.tab" becomes "a".
                property.setProperty("street_outputFile", tabfile.substring(0, tabfile.toUpperCase().indexOf(".TAB")));

                propertySet.add(property);
            }
        }

        return propertySet;
    }

    //
    // private member classes
    //

    private class ControllerProgressBarUpdater implements IProgressBarUpdater {
        /**
         * Guarded by the synchronized methods; nothing in this class clears it, so every update
         * after a cancel throws, including the final 100.
         */
        private boolean m_issueCancel;
        private final IProgressBarUpdater m_progressUpdater;

        public ControllerProgressBarUpdater(IProgressBarUpdater progressUpdater) {
            m_progressUpdater = progressUpdater;
        }

        public synchronized void issueCancel() {
            m_issueCancel = true;
        }

        /**
         * The cancel check comes first, so a cancelled build reports nothing further. setProgress
         * runs before the caller is told, so the panel state is updated by the time the caller's
         * updater runs.
         */
        public synchronized void update(int percentComplete) throws UserCancelledRuntimeException {
            if (m_issueCancel) {
                throw new UserCancelledRuntimeException();
            }
            setProgress(percentComplete);
            m_progressUpdater.update(percentComplete);
        }
    }

    /**
     * Same cancel and progress handling as the single updater, for the multiple-creation path,
     * with its own flag.
     */
    private class MultipleControllerProgressBarUpdater implements IMultipleThreadProgressUpdator {
        private boolean m_issueCancel;
        private final IProgressBarUpdater m_progressUpdater;

        public MultipleControllerProgressBarUpdater(IProgressBarUpdater progressUpdater) {
            m_progressUpdater = progressUpdater;
        }

        public synchronized void issueCancel() {
            m_issueCancel = true;
        }

        public synchronized void update(int percentComplete) throws UserCancelledRuntimeException {
            if (m_issueCancel) {
                throw new UserCancelledRuntimeException();
            }
            setProgress(percentComplete);
            m_progressUpdater.update(percentComplete);
        }

        public int getProgress() {
            // Reads the enclosing controller's progress, the value that setProgress writes.
            return m_progress;
        }
    }
}
