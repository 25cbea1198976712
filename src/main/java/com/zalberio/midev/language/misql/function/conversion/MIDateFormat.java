/*
 * Formats and parses date-only values through a MIDateTimeFormat built from the same pattern,
 * joining the date with a zero time before formatting and keeping only the date fields after
 * parsing.
 */
package com.zalberio.midev.language.misql.function.conversion;

import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MITime;

import java.util.Locale;

class MIDateFormat
{
    private MIDateTimeFormat m_format;
    
    MIDateFormat(String fmt)
    {
        m_format = new MIDateTimeFormat(fmt);
    }
    
    public String format(MIDate date, Locale locale)
    {
        MIDateTime dateTime = new MIDateTime(date, new MITime(0L));
        return m_format.format(dateTime, locale);
    }
    
    public MIDate parse(String str, Locale locale)
    {
        MIDateTime dateTime = m_format.parse(str, locale);
        // Any time-of-day fields parsed from the string are dropped here; only year, month and day
        // survive.
        return new MIDate(dateTime.getYear(), dateTime.getMonth(),dateTime.getDay());
    }
}
