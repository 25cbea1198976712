package com.zalberio.mapmarker;

/** This class enumerates the values of the preference for the priority of user dictionaries over address syndicator dictionaries,
  * or to use only one or the other.
  * @see com.zalberio.mapmarker.IConstraints#setDictionaryUsage
  */
public class DictionaryUsagePreference
{
  // constants for the various enumerations
  public static final DictionaryUsagePreference PREFER_UD    = new DictionaryUsagePreference("PREFER_UD");
  /**
   * Instances are only created here because the constructor is private, so comparing with ==
   * identifies a preference.
   */
  public static final DictionaryUsagePreference PREFER_AD    = new DictionaryUsagePreference("PREFER_AD");
  public static final DictionaryUsagePreference UD_ONLY    = new DictionaryUsagePreference("UD_ONLY");
  public static final DictionaryUsagePreference AD_ONLY    = new DictionaryUsagePreference("AD_ONLY");
  public static final DictionaryUsagePreference AD_AND_UD = new DictionaryUsagePreference("AD_AND_UD");

  /**
   * Used only as the text returned by toString.
   */
  private final String m_name;

  private DictionaryUsagePreference(String name)
  {
    m_name = name;
  }

  // basic string representation
  public String toString()
  {
    return m_name;
  }
}
