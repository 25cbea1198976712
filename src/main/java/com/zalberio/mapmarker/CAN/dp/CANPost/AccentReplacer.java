package com.zalberio.mapmarker.CAN.dp.CANPost;

import java.util.HashMap;
import java.util.Map;

/**
 * A class that converts the CANPost placeholder characters ($, *, ?, +, =, >, and others) to the
 * accented capital letters they stand for.
 *
 */
public class AccentReplacer
{
  /**
   * Takes a string that contains CANPost placeholder accent characters, and replaces them with
   * the accented characters.
   *
   * @param accentedString a String containing placeholder accent characters
   * @return the String containing the substituted accents, or null if accentedString is null
   */
  public static String convertAccentedString(String accentedString)
  {
    // Null passes straight through so callers can convert optional fields without checking first.
    if (accentedString == null)
    {
      return null;
    }
    
    char[] stringChars = accentedString.toCharArray();
    StringBuffer stringBuffer = new StringBuffer(stringChars.length);
  
    for (int i = 0; i < stringChars.length; i++)
    {
    	Character accentChar = (Character)m_accentMap.get(new Character(stringChars[i]));
    	if (accentChar != null)
    	{
    		stringBuffer.append(accentChar.charValue());
    	}
    	else
    	{
    		stringBuffer.append(stringChars[i]);
    	}
    }
    return stringBuffer.toString();
  }

	/**
	 * Filled once in the static block and never changed afterwards; keys are single placeholder
	 * characters, values single accented capitals.
	 */
	private static final Map m_accentMap;
  static
  {
    m_accentMap = new HashMap();
    
    m_accentMap.put(new Character('$'), new Character('\u00c2'));	// A circumflex
    m_accentMap.put(new Character('*'), new Character('\u00c9'));	// E acute
    m_accentMap.put(new Character('?'), new Character('\u00cf'));	// I diaresis
    m_accentMap.put(new Character('+'), new Character('\u00d9'));	// U grave
    m_accentMap.put(new Character('='), new Character('\u00c0'));	// A grave  	
    m_accentMap.put(new Character('>'), new Character('\u00c8'));	// E grave  	
    // The key is the Unicode replacement character, so this entry only matches input where a byte
    // was already decoded to that character.
    m_accentMap.put(new Character('\uFFFD'), new Character('\u00db'));	// U circumflex

    m_accentMap.put(new Character('<'), new Character('\u00c7'));	// C cedilla
    m_accentMap.put(new Character('!'), new Character('\u00cb'));	// E diaresis
    m_accentMap.put(new Character(';'), new Character('\u00dc'));	// U diaresis
    m_accentMap.put(new Character('%'), new Character('\u00ca'));	// E circumflex
    m_accentMap.put(new Character('@'), new Character('\u00ce'));	// I circumflex
    m_accentMap.put(new Character('#'), new Character('\u00d4'));	// O circumflex
  }

}
