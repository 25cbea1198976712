package com.zalberio.mapmarker.cgge.dp;

/**
 * This class holds the Sacs associated with an area
 * 
 */
public class DictionaryAreaSacs extends AbstractDictionaryItem 
{
	/**
	 * The array is stored and returned without copying, so changes made by a caller are seen here.
	 */
	private int[] m_areaSac;
	private DictionaryAreaTermItem m_areaTerm;

	public DictionaryAreaSacs(final DictionaryAreaTermItem areaTermItem, final int[] areaSacs)
	{
		m_areaTerm = areaTermItem;
	    m_areaSac = areaSacs;
	    // The data set info and field type are copied from the term once; a later setAreaTerm does
	    // not update them.
	    setDataSetInfo(areaTermItem.getDataSetInfo());
	    setFieldType(areaTermItem.getFieldType());
	}
	
	/**
	 * @return the area SACs
	 */
	public int[] getAreaSac() 
	{
		return m_areaSac;
	}

	/**
	 * @param sac the area SACs to set
	 */
	public void setAreaSac(final int[] sac)
	{
		m_areaSac = sac;
	}

    /**
     * @return the area term associated with these SACs 
     */
    public DictionaryAreaTermItem getAreaTerm()
    {
		return m_areaTerm;
	}

    /**
     * @param term the area term associated with these SACs 
     */
	public void setAreaTerm(final DictionaryAreaTermItem term)
	{
		m_areaTerm = term;
	}

	public String toString()
	{
	    String lineSeparator = System.getProperty("line.separator");
	    StringBuilder builder = new StringBuilder();
	    builder.append(lineSeparator);
	    builder.append(lineSeparator);
	    builder.append(getClass().getSimpleName());
	    builder.append(lineSeparator);
	    
	    builder.append("dictionaryNumber: ");
	    builder.append(getDictionaryNumber());
	    builder.append(lineSeparator);
	    builder.append("areaSACS:");
	    if (this.getAreaSac() != null)
	    {
	    	builder.append(lineSeparator);
		    for (final int sac : getAreaSac())
		    {
		    	builder.append("\t");
		    	builder.append(sac);
		    	builder.append(lineSeparator);
		    }
	    }
	    else
	    {
	    	builder.append("none");
	    	builder.append(lineSeparator);
	    }

	    return builder.toString();
	}
}
