package com.zalberio.midev.language.misql.function.conversion;

import com.zalberio.midev.type.MIDateTime;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * Formats and parses MIDateTime values using a pattern that is translated
 * into a locale specific DateFormat.
 */
public class MIDateTimeFormat
{
    private String m_pattern;
    private DateTimePatternTranslator m_translator;
    /**
     * Create new MIDateTimeFormat objects.
     * @param fmt The pattern to use when parsing or formatting.
     */
    public MIDateTimeFormat(String fmt)
    {
        m_pattern = fmt;
        m_translator = new DateTimePatternTranslator();
    }
    
    /**
     * Format a MIDateTime using the MIDateTimeFormat object.
     * @param datetime The MIDateTime to format.
     * @param locale The locale to format for.
     * @return A string with the formatted MIDateTime.
     */
    public String format(MIDateTime datetime, Locale locale)
    {
        // The value passes through java.util.Date, so formatting uses the DateFormat's time zone
        // on the millisecond value.
        Date date = new Date(datetime.getTimeInMilliSeconds());

        // The pattern is translated again on every call, because the result depends on the locale
        // argument.
        DateFormat format = m_translator.translate(m_pattern, locale);
        
        return format.format(date);
    }
    
    /**
     * Parse a String for a MIDateTime.
     * @param str String with the MIDateTime.
     * @param locale The locale to parse for.
     * @return The MIDateTime that was in the string.
     */
    public MIDateTime parse(String str, Locale locale)
    {
        DateFormat format = m_translator.translate(m_pattern, locale);
        Date date;
        
        try
        {
            // DateFormat.parse may stop early and ignore trailing text after a valid prefix.
            date = format.parse(str);
        }
        catch (ParseException px)
        {
            // The checked ParseException becomes an unchecked IllegalArgumentException that keeps
            // the parser's message.
            throw new IllegalArgumentException("Unable to parse date/time. " + px.getMessage());
        }
        
        return new MIDateTime(date.getTime());
    }
}
