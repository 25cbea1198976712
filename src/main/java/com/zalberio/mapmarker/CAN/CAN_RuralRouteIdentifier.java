package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.utils.StringWithTokens;

public class CAN_RuralRouteIdentifier 
{
	/** 
	 * Rural Route identifiers
	 */
	private static final String[] RR_IDENTIFIERS = new String [] {"RR", "SS", "MR"};
	
	/**
	 * Sentinel with position -1 and zero tokens, returned when no identifier is found.
	 */
	private static final RRPositionInfo RR_NOT_FOUND = new RRPositionInfo(-1, 0);
	
	public static final RuralRemoveResult RESULT_NEED_REPARSE_MAIN_ADDRESS = new RuralRemoveResult("reparse");
	public static final RuralRemoveResult RESULT_NEED_SAVE_PARSED_ADDRESS = new RuralRemoveResult("savePA");
	public static final RuralRemoveResult RESULT_DO_NOTHING = new RuralRemoveResult("doNothing");
	
	public static class RuralRemoveResult
	{
		private String m_name;
		private RuralRemoveResult(String name)
		{
			m_name = name;
		}
		
		@Override
		public String toString()
		{
			return m_name;
		}
	}
	

	public static class RRPositionInfo
	{
		private int m_position;
		private int m_count;
		
		
		private RRPositionInfo(int position, int count)
		{
			m_position = position;
			// Token count is 2 for identifier and number, or 3 with a separator between them; 0 is
			// only for not found.
			if(count == 0 || count == 2 || count == 3)
				m_count = count;
			else
				throw new IllegalArgumentException("the value of count could only be 0, 2 and 3.");
		}
		
		public int getPosition()
		{
			return m_position;
		}
		
		public int getTokensCount()
		{
			return m_count;
		}
	}
	
	/**
	 * Remove the rural route identifier part from the main address and place it in generic field 4.
	 * <p>
	 * Way to identify identifier:
	 *  RR|SS|MR + white space + ([#|-]  white space)? + number. Any token after the number is left in the main address.
	 * </p>
	 * @param pa the parsed address to modify
	 * @return A {@link RuralRemoveResult} instance representing the remove operation result.
	 */
	public static RuralRemoveResult removeRuralRouteIdentifier(Address pa)
	{
		//null address or main address.
		if(pa == null)
			return RESULT_DO_NOTHING;
		String mainAddr = pa.getMainAddress();
		if(mainAddr == null)
			return RESULT_DO_NOTHING;
		
		// '#' and '-' are delimiters but, as the separator check in findRuralRouteInString
		// expects, can come back as one-character tokens.
		StringWithTokens strWithTokens = new StringWithTokens(mainAddr, "#-, ");
		//input MA is too short
		if(strWithTokens.size() < 3)
			return RESULT_DO_NOTHING;
		strWithTokens.iterator();
		RRPositionInfo rrPosInfo = findRuralRouteInString(strWithTokens);
		int rrPos = rrPosInfo.getPosition();
		if (rrPos == -1)
			return RESULT_DO_NOTHING;
		// The separator is removed first so the number shifts to rrPos + 1.
		if(rrPosInfo.getTokensCount() == 3) //need to remove the sep
			strWithTokens.remove(rrPos + 1);
		
		// For example, "RR # 5 Main St" gives generic field 4 "RR 5" and main address "Main St".
		pa.setGenericField4(strWithTokens.getToken(rrPos) + " " + strWithTokens.getToken(rrPos + 1));
		// The number is removed before the identifier so rrPos still points at the identifier.
		strWithTokens.remove(rrPos + 1); //remove the number
		strWithTokens.remove(rrPos); //remove the identifier
		pa.setMainAddress(strWithTokens.toStringWithSep(' '));
		// When the identifier started the address, the rest must be parsed again; otherwise only
		// the parsed result is stored again.
		if(rrPos == 0)
			return RESULT_NEED_REPARSE_MAIN_ADDRESS;
		
		return RESULT_NEED_SAVE_PARSED_ADDRESS;
	}


	/**
	 * Returns the token position of the first identifier followed, optionally after a single '#'
	 * or '-', by a token that parses to an address number.
	 */
	public static RRPositionInfo findRuralRouteInString(StringWithTokens strWithTokens) 
	{
		// Here is the flag indicate whether current iterator fulfills the condition.
		boolean bFoundSeparator = false;
		boolean bFoundRRIdentifier = false;
		
		// The token position of the identifier found.
		int pos = 0;
		StringWithTokens.TokenIterator iter = strWithTokens.iterator();
		while(iter.hasNext())
		{
			String curToken = iter.next();
			//try to find rural route identifier
			if(isIdentifier(curToken))
			{
				if (iter.hasNext())
				{
					String possibleNumber = iter.next();
					//try to find separators
					if(possibleNumber.length() == 1 && (possibleNumber.charAt(0) == '#' || possibleNumber.charAt(0) == '-'))
					{
						if(iter.hasNext())
						{
							possibleNumber = iter.next(); //this is for the number
							bFoundSeparator = true;
						}
						else
						{
							//no more tokens
							break;
						}
						
					}
					final ParsedNumber pn = new ParsedNumber(possibleNumber);
					if(pn.isEmpty() || !pn.getAddressNumberExists())
					{
						if(bFoundSeparator)
							++pos;
						bFoundSeparator = false;
						// Counts the consumed token that is not a number; a consumed separator is
						// counted above.
						++pos;
					}
					else
					{
						bFoundRRIdentifier = true;
						break;
					}	
				}
			}
			// Not reached after a match, so pos stays on the identifier.
			++pos;
		}
		if(bFoundRRIdentifier)
		{
			if(bFoundSeparator)
				return new RRPositionInfo(pos, 3);
			else
				return new RRPositionInfo(pos, 2);
		}
		else
		{
			return RR_NOT_FOUND;
		}
	}
	
	
	private static boolean isIdentifier(String token)
	{
		if (token == null || token.length() == 0)
			return false;
		int i = 0;
		for (i = 0 ; i < RR_IDENTIFIERS.length; i++)
		{
			if (RR_IDENTIFIERS[i].equalsIgnoreCase(token))
				return true;
		}
		return false;
	}
}
