package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;

import java.util.Properties;

/**
 * This is the default implementation of the AUS_IConstraints interface
 * which allows access to the AUS specific geocode constraints.
 */
public class AUS_Constraints extends Constraints implements AUS_IConstraints {

	// NOTE: EVERY ELEMENT IN THIS CLASS MUST BE ADDED TO THE COPY CONSTRUCTOR
	
    private boolean m_bReturnStreetFrontagePoints;
    /**
     * Every field declared here must also be copied in the copy constructor, or copies made
     * through convertFromConstraints and copy() silently lose it.
     */
    private boolean m_bReturnGNAFOriginal;
	private boolean m_bPostalCodeOverride;
	private boolean m_bStreetTypeAbbrevs;
	
	private boolean m_bStrictFirstPass = false;
	private boolean m_bFoundSacs = false;
        /**
         * Read once when the class loads, from the AUS data settings property
         * DEFAULT_STREET_FRONTAGE; any failure while reading, including an Error, leaves it false.
         */
        private static final boolean m_bDefaultStreetFrontage;

        static {
          boolean bTemp = false;

          try
          {
            Properties dataProps = DataManagerSettingsProvider.getInstance().getSettingsForCountry("AUS");
            if( null != dataProps )
              bTemp = "true".equalsIgnoreCase( dataProps.getProperty( "DEFAULT_STREET_FRONTAGE" ) );
          }
          catch( Throwable t )
          {
            bTemp = false;
          }

          m_bDefaultStreetFrontage = bTemp;
        }

    public AUS_Constraints() {
        super();
    }

	/**
	 * Copy constructor.
	 */
	public AUS_Constraints(IConstraints constraints) {
		super(constraints);
		// Only an AUS_Constraints source carries these flags; any other IConstraints leaves them
		// all false.
		if (constraints instanceof AUS_Constraints) {
			m_bReturnStreetFrontagePoints = ((AUS_Constraints)constraints).m_bReturnStreetFrontagePoints;
			m_bReturnGNAFOriginal = ((AUS_Constraints)constraints).m_bReturnGNAFOriginal;
			m_bPostalCodeOverride = ((AUS_Constraints)constraints).m_bPostalCodeOverride;
			m_bStreetTypeAbbrevs = ((AUS_Constraints)constraints).m_bStreetTypeAbbrevs;
			m_bStrictFirstPass = ((AUS_Constraints)constraints).m_bStrictFirstPass;
			m_bFoundSacs = ((AUS_Constraints)constraints).m_bFoundSacs;
		}
	}

   /**
   * Converts an object implementing IConstraints into an object
   * implementing AUS_IConstraints.
   */  
  public static AUS_IConstraints convertFromConstraints(IConstraints inConstraints) {
	  // If we've been passed an AUS_Constraints object, just return it as an AUS_IConstraints object, OTHERWISE CREATE a new object using a copy of the requested constraints!
	  if( inConstraints instanceof AUS_IConstraints)
		  return (AUS_IConstraints)inConstraints;

	  // A non-AUS input gets its AUS flags from custom strings instead; a missing or non-"true"
	  // value yields false, except street frontage, which falls back to the data default.
	  AUS_Constraints constraints = new AUS_Constraints( inConstraints );

    // without an explicit value, the default for Street Frontage points comes from the AUS data settings
    String tmp = constraints.getCustomString( "KEY_STREET_FRONTAGE" );
    if( null == tmp )
    {
      // set the default
      constraints.setReturnStreetFrontagePoints( m_bDefaultStreetFrontage );
    }
    else
    {
      // An explicit custom value wins over the data default, so "false" turns frontage points off
      // even when the default is on.
      constraints.setReturnStreetFrontagePoints( "true".equalsIgnoreCase( tmp ) );
    }

    tmp = constraints.getCustomString( "KEY_GNAF_ORIGINAL" );
    constraints.setReturnGNAFOriginal( "true".equalsIgnoreCase( tmp ) );

		constraints.setPostalCodeOveride( "true".equalsIgnoreCase( constraints.getCustomString("KEY_POSTAL_CODE_OVERRIDE") ) );

		constraints.setReturnStreetTypeAbbrevs( "true".equalsIgnoreCase( constraints.getCustomString("KEY_RETURN_STREET_TYPE_ABBREVS") ) );

    // Carry the original handler over to the new object
    constraints.setHandler( inConstraints.getHandler() );

    return constraints;
  }

    void setReturnStreetFrontagePoints (boolean flag) {
        m_bReturnStreetFrontagePoints = flag;
    }

    /** 
     * Whether street frontage points should be returned.
    */
    public boolean returnStreetFrontagePoints() {
        return m_bReturnStreetFrontagePoints;
    }

    private void setReturnGNAFOriginal (boolean flag) {
        m_bReturnGNAFOriginal = flag;
    }

    /** 
     * Whether the original GNAF data should be returned.
	 */
	public boolean returnGNAFOriginal() {
		return m_bReturnGNAFOriginal;
	}
	public void setPostalCodeOveride (boolean flag) {
		m_bPostalCodeOverride = flag;
	}
	public boolean usePostalCodeOverride() {
		return m_bPostalCodeOverride;
	}

	public void setReturnStreetTypeAbbrevs (boolean flag) {
		m_bStreetTypeAbbrevs = flag;
	}

	public boolean isReturnStreetTypeAbbrevs() {
		return m_bStreetTypeAbbrevs;
	}
	
	public boolean isStrictFirstPass()
	{
		return m_bStrictFirstPass;
	}
	
	public void setStrictFirstPass(boolean flag)
	{
		m_bStrictFirstPass = flag;
	}
	
	public boolean foundSacs()
	{
		return m_bFoundSacs;
	}
	
	public void setFoundSacs(boolean flag)
	{
		m_bFoundSacs = flag;
	}

	public AUS_IConstraints copy() {
		// Only the core constraints are copied and then re-derived from custom strings, so
		// strict-first-pass and found-SACs are reset to false in the copy.
		Constraints copyCoreConstraints = new Constraints(m_constraints);
		return convertFromConstraints(copyCoreConstraints);
	}
}
