package com.zalberio.mapmarker.common.dp.binary;

/**
 *
 * ExceptionCodeToStringItem class is a container object for exception codes and strings. 
 * <br/><br/>
 */
public class ExceptionCodeToStringItem
{
	
	private int m_code;
	private String m_str;
	
	public ExceptionCodeToStringItem (int code, String str)
	{
		m_code = code;
		m_str = str;
	}
	
	public int getCode()
	{
		return m_code;
	}
	
	public String getString()
	{
		return m_str;
	}

	@Override
	public boolean equals(Object that)
	{
		ExceptionCodeToStringItem thatItem 
		= (ExceptionCodeToStringItem) that;
                    
		// Only the code takes part in equality. The string is ignored.
		return m_code == thatItem.m_code; 
	}
	
	/**
	 * returns whether this item contains the given code
	 */
	public boolean equals(int code)
	{
		return m_code == code; 		
	}
	
}
