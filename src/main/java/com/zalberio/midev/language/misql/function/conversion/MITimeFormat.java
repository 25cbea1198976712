package com.zalberio.midev.language.misql.function.conversion;

import com.zalberio.midev.type.MITime;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * Formats and parses MITime values using a pattern that is translated
 * into a locale specific DateFormat.
 */
public class MITimeFormat
{
    private String m_pattern;
    private DateTimePatternTranslator m_translator;
    
    /**
     * Create new MITimeFormat objects.<br>
     * Intended for package use only.
     * @param fmt The pattern to use when parsing or formatting.
     */
    MITimeFormat(String fmt)
    {
        m_pattern = fmt;
        // Uses TimePatternTranslator, so this pattern is read with time-only rules, unlike
        // MIDateTimeFormat.
        m_translator = new TimePatternTranslator();
    }
    
    /**
     * Format a MITime using the MITimeFormat object.
     * @param time The MITime to format.
     * @param locale The locale to format for.
     * @return A string with the formatted MITime.
     */
    public String format(MITime time, Locale locale)
    {
        // The millisecond value is wrapped in a java.util.Date, so the output depends on the
        // DateFormat's time zone.
        Date date = new Date(time.getTimeInMilliSeconds());

        DateFormat format = m_translator.translate(m_pattern, locale);
        
        return format.format(date);
    }
    
    /**
     * Parse a String for a MITime.
     * @param str String with the MITime.
     * @param locale The locale to parse for.
     * @return The MITime that was in the string.
     */
    public MITime parse(String str, Locale locale)
    {
        DateFormat format = m_translator.translate(m_pattern, locale);
        Date date;
        
        try
        {
            // A string that does not match the pattern raises ParseException, which is rethrown
            // below as IllegalArgumentException.
            date = format.parse(str);
        }
        catch (ParseException px)
        {
            throw new IllegalArgumentException("Unable to parse date/time. " + px.getMessage());
        }
        
        // The whole millisecond value of the parsed Date is kept.
        return new MITime(date.getTime());
    }
}
