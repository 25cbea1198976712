package com.zalberio.mapmarker.cgge.dp;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Class to create SACs from unclassified geographic data.  the supplied regular expression is compared against a field value to
 * extract an sac.  This is solely for geographic prefixes such as postcodes. 
 */
public class SacCreator
{
    private HashMap<String, Integer> m_sacMap;
    private AtomicInteger m_sacCounter;
    private Pattern m_sacPattern;

    public SacCreator() {
        m_sacMap = new HashMap<String, Integer>();
        // The counter starts at 100 and is incremented before use, so the first sac handed out is
        // 101 and no created sac is ever below 101.
        m_sacCounter = new AtomicInteger(100);
    }

    public void setPattern(String regex) throws InvalidSacException{
        try{
        	m_sacPattern = Pattern.compile(regex);
        } catch (PatternSyntaxException pse) {
            throw new InvalidSacException("Invalid regular expression for sac creation");
        } catch (NullPointerException pse) {
            throw new InvalidSacException("Invalid regular expression for sac creation");
        }
    }

    /**
     * Returns -1 for null, blank, or a value the pattern does not find; otherwise the same text,
     * or the same matched part, always gets the same sac.
     */
    public final int getSac(String fieldVal) {
    	int sac = -1;
        if(fieldVal != null) {
            if(fieldVal.trim().length() > 0)
            {
                if(m_sacPattern != null)
                {
                    Matcher m = m_sacPattern.matcher(fieldVal);
                    if(!m.find())
                        return sac;
                    // Only the first match is kept as the key, so values with an equal prefix
                    // share one sac.
                    fieldVal = fieldVal.substring(m.start(), m.end());
                }
                //at this point, fieldVal is either the attribute or the regex matched from the attribute

                Integer sacObj = m_sacMap.get(fieldVal);
                if(sacObj == null)
                {
                    sacObj = Integer.valueOf(m_sacCounter.incrementAndGet());
                    m_sacMap.put(fieldVal, sacObj);
                }
                sac = sacObj.intValue();
            }
        }
        return sac;
    }

}
