package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;

import java.util.Set;

/**
 * Constraints extended with French state: strict first pass, found/ignored/searched SACs, string
 * keys and the search-area level.
 */
public class FRA_Constraints extends Constraints implements FRA_IConstraints {

    private boolean m_bStrictFirstPass = false;

    private boolean m_bFoundSacs = false;

    /** if we should use string keys. */
    private boolean m_useStringKeys = false;

    /** the type of search area level when searching in search areas. */
    private byte m_searchAreaLevel = 1;

    /** it's a single line input not converted from multi field. */
    private boolean m_hadSingleLineInput = false;

    /**
     * Both sets are stored by reference and are null until set.
     */
    private Set<Integer> m_ignoredSacs = null;
    private Set<Integer> m_searchedSacs = null;

    /** Identification of a dependent locality (territory) parsed from input. */
    public static final String KEY_TERRITORY_INPUT = "KEY_TERRITORY_INPUT";

    /** Constant for custom property used to indicate whether we should include firms and sub buildings in result. **/
    public static final String RETURN_INPUT_FIRM_AND_SUB_BUILDINGS = "RETURN_INPUT_FIRM_AND_SUB_BUILDINGS";

    /** Custom string key for certification mode. */
    public static final String CERTIFICATION_MODE = "CERTIFICATION_MODE";

    /** Custom string key to disable validation of address component fields. */
    public static final String ADDRESS_FIELD_VALIDATION = "ADDRESS_FIELD_VALIDATION";

    /**
     * Default constructor.
     */
    public FRA_Constraints() {
        super();
    }

    /**
     * Copy FRA_Constraints or Constraints into an FRA_Constraints object.
     *
     * @param constraints input
     */
    public FRA_Constraints(final IConstraints constraints) {
        // Only some of the French fields are copied. The search-area level and the SAC sets keep
        // their defaults in the copy.
        super(constraints);

        if (constraints instanceof FRA_Constraints) {
            m_bStrictFirstPass = ((FRA_Constraints) constraints).m_bStrictFirstPass;
            m_bFoundSacs = ((FRA_Constraints) constraints).m_bFoundSacs;
            m_useStringKeys = ((FRA_Constraints) constraints).m_useStringKeys;

            // common constraint:
            m_hadSingleLineInput = ((FRA_Constraints) constraints).m_hadSingleLineInput;
        } else {
            // For plain Constraints, single-line input is inferred from the presence of the
            // ORIGINAL_SINGLE_LINE custom string.
            if (constraints.getCustomString("ORIGINAL_SINGLE_LINE") != null) {
                m_hadSingleLineInput = true;
            }
        }
    }

    /**
     * Conversion routine.
     *
     * @param inConstraints Java or Fra constraints
     * @return requested Fra constraints.
     */
    public static FRA_IConstraints convertFromConstraints(final IConstraints inConstraints) {
        // An existing FRA_IConstraints instance is returned as is, not copied, so changes to the
        // result affect the argument.
        if (inConstraints instanceof FRA_IConstraints) {
            return (FRA_IConstraints) inConstraints;
        }

        final FRA_Constraints constraints = new FRA_Constraints(inConstraints);

        return constraints;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isStrictFirstPass() {
        return m_bStrictFirstPass;
    }

    /** {@inheritDoc} */
    @Override
    public void setIsStrictFirstPass(final boolean flag) {
        m_bStrictFirstPass = flag;
    }

    /** {@inheritDoc} */
    @Override
    public byte getSearchAreaLevel() {
        return m_searchAreaLevel;
    }

    /** {@inheritDoc} */
    @Override
    public void setSearchAreaLevel(final byte type) {
        m_searchAreaLevel = type;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isSingleLineInput() {
        return m_hadSingleLineInput;
    }

    /** {@inheritDoc} */
    @Override
    public boolean foundSacs() {
        return m_bFoundSacs;
    }

    /** {@inheritDoc} */
    @Override
    public void setFoundSacs(final boolean flag) {
        m_bFoundSacs = flag;
    }

    /** {@inheritDoc} */
    @Override
    public boolean useStringKeys() {
        return m_useStringKeys;
    }

    /** {@inheritDoc} */
    @Override
    public void setUseStringKeys(final boolean flag) {
        m_useStringKeys = flag;
    }

    /**
     * Initialises the default settings from the given constraints.
     *
     * @param constraints the constraints to use to initialise this object.
     */
    @Override
    protected void setDefaultSettings(final IGeocodeConstraints constraints) {
        super.setDefaultSettings(constraints);
    }

    @Override
    public void setIgnoredSacs(Set<Integer> ignoredSacs) { m_ignoredSacs = ignoredSacs; }

    @Override
    public Set<Integer> getIgnoredSacs() { return m_ignoredSacs; }

    @Override
    public void setSearchedSacs(Set<Integer> searchedSacs) {
        m_searchedSacs = searchedSacs;
    }

    @Override
    public Set<Integer> getSearchedSacs() { return m_searchedSacs; }
}
