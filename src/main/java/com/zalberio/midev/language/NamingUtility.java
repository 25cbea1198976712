package com.zalberio.midev.language;

import com.zalberio.midev.feature.AttributeType;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.HashSet;
import java.util.Set;

/**
 * Fairly simple class that handles fieldname conversions and some validation.
 */
final public class NamingUtility
{
	// maximum number of characters used to make "safe" names out of names with
	// characters that are invalid in identifiers
	final static public int MAX_ALIAS_LENGTH = 30;
	/**
	 * Names are stored upper-cased by MakeFieldnameOKToUse, so uniqueness checks there ignore case
	 * ("Name" and "NAME" collide).
	 */
	final private Set<String> m_namesInUse = new HashSet<String>();

	public NamingUtility()
	{
	}

	public void add(String name) { m_namesInUse.add(name); m_namesInUse.add(name.toUpperCase()); }

	/**
	 * Returns a usable, unique field name of at most MAX_ALIAS_LENGTH characters and records it as
	 * in use. Calling twice with the same input gives different results, e.g. "Obj" for a geometry
	 * column gives "_Obj", then "_Obj_1".
	 */
	public String MakeFieldnameOKToUse(String proposedfieldname, AttributeType datatype)
	{
		String newfieldname = proposedfieldname;
		// Invalid characters are rewritten. A name that is a valid identifier but reserved gets a
		// leading underscore, e.g. "ROWID" becomes "_ROWID".
		if (!FieldnameOKToUse(proposedfieldname,datatype))
		{
			// not a valid identifier (in other words, you can't have a column with
			// this exact name); transform it into a (kinda) valid one.
			if (!isidentifier(proposedfieldname))
				newfieldname = string2identifier(proposedfieldname);
			else
			{
				// it *is* a valid identifier; that leaves reserved names, so prefix it
				newfieldname = "_"+proposedfieldname;
			}
		}
		// finally, check length and hash.
		if (newfieldname.length() > MAX_ALIAS_LENGTH)
			newfieldname = newfieldname.substring(0,MAX_ALIAS_LENGTH);
		// The lookup uses the upper-cased name to match the upper-cased entries stored below.
		if (m_namesInUse.contains(newfieldname.toUpperCase()))
		{
			// oops, we've already used this one.
			int uniquifyingcounter=1;
			int newfieldnamelen = newfieldname.length();
			int suffixlen;
			String suffix;
			String candidate;
			do
			{
				// The suffix grows with the counter, so the truncation length is recomputed on
				// every pass.
				suffix = "_"+Integer.toString(uniquifyingcounter++);
				suffixlen = suffix.length();
				// The suffix replaces the tail so the result never exceeds MAX_ALIAS_LENGTH. For
				// example, a 30-character name with suffix "_1" keeps its first 28 characters plus
				// "_1", giving 30.
				if (newfieldnamelen+suffixlen > MAX_ALIAS_LENGTH)
				{
					candidate = newfieldname.substring(0,MAX_ALIAS_LENGTH - suffixlen)+suffix;
				}
				else
					candidate = newfieldname+suffix;
			} while (m_namesInUse.contains(candidate.toUpperCase()));
			newfieldname = candidate;
		}
		// add it to the hash
		m_namesInUse.add(newfieldname.toUpperCase());

		// and return it to the caller.
		return newfieldname;
	}

	/**
	 * Length is not checked here because MakeFieldnameOKToUse truncates afterwards.
	 */
	private static boolean FieldnameOKToUse(String fieldname, AttributeType datatype)
	{
		return FieldnameOKToUse(fieldname, datatype, false);
	}

	private static boolean FieldnameOKToUse(String fieldname, AttributeType datatype, boolean checknamelength)
	{
		if (checknamelength && (fieldname.length() > MAX_ALIAS_LENGTH))
			return false;
		if (!isidentifier(fieldname))
			// then you *can't* make a field with this name, period.
			return false;
		// These names are rejected for every data type, compared case-insensitively.
		if (fieldname.compareToIgnoreCase("ROWID")==0)
			return false;
		if (fieldname.compareToIgnoreCase("MI_KEY")==0)
			return false;
		// "Object" and "Obj" are reserved only for geometry columns; other types may use them.
		if (datatype == AttributeType.FEATURE_GEOMETRY)
		{
			if (fieldname.compareToIgnoreCase("Object")==0)
				return false;
			if (fieldname.compareToIgnoreCase("Obj")==0)
				return false;
		}
		// Rejects "COL" followed by anything Integer.parseInt accepts, such as "COL1", "col42" or
		// "COL-3". "COL" alone passes because the length must exceed 3.
		if (fieldname.length() > 3 && fieldname.substring(0,3).compareToIgnoreCase("COL")== 0)
		{
			String subname = fieldname.substring(3);
			boolean is_int = false;
			try
			{
				Integer.parseInt(subname);
				is_int = true;
			}
			catch (NumberFormatException nfe)
			{
				// can't do anything, is_int is still false anyway.
			}
			if (is_int)
				return false;
		}
		return true;
	}

	// list of character validity routines.
	private static boolean isidentifiercharacter(char ch, boolean pos0 )
	{
		// A NUL char is never part of an identifier.
		if (ch == '\0' )
			return false;
		if (Character.isLetterOrDigit(ch))
			return true;
		if ( "#_~".indexOf(ch) >= 0 )
			// these are always OK
			return true;
		if (pos0)
		{
        if ( "$@%!&".indexOf(ch) >= 0 )
				// these are OK only for the last character.
				return true;
		}
		// everything else fails.
        return false;
	}

  /**
   * Example: "1 a" becomes "1_a", then "_1_a". An empty string becomes "_".
   */
  private static String string2identifier(String instring)
	{
		// transform an arbitrary string into a valid identifier.
		//
		// bad things:
		// 1) a digit, a # or one of $@%!& in the zero position, or an empty string;
		//    these get a leading _
		// 2) any character that is tested to be invalid by isidentifiercharacter();
		//    these are transformed to _ in the output string
		// 3) identifiers can be more than 30 characters long; they should be 
		//    truncated at the 30th character
		String retval = "";
		// The output has the same length as the input, apart from the optional leading underscore
		// inserted below.
		StringBuilder outstring = new StringBuilder(instring.length());
		StringCharacterIterator iter = new StringCharacterIterator(instring);
		char zeroposchar = iter.first();
		int lastpos = iter.getEndIndex();
		for (char ch=zeroposchar;ch != CharacterIterator.DONE; ch = iter.next())
		{
			if (!isidentifiercharacter(ch, iter.getIndex() == lastpos))
				// escape it.
				ch = '_';
			outstring.append(ch);
		}
		boolean badFirstChar = false;
		// trap once again for some no-no's in position 0
		if (zeroposchar == CharacterIterator.DONE)
			badFirstChar = true;
		if (Character.isDigit(zeroposchar))
			badFirstChar = true;
		if (zeroposchar =='#')
			badFirstChar = true;
        if ( "$@%!&".indexOf(zeroposchar) >= 0 )
			badFirstChar = true;
		// The underscore is inserted before truncation, so a long name keeps its first 29 input
		// characters.
		if (badFirstChar)
			outstring.insert(0,'_');
		if (outstring.length()>MAX_ALIAS_LENGTH)
			outstring.setLength(MAX_ALIAS_LENGTH);
		retval = outstring.toString();
		return retval;
	}

	/**
	 * Null and empty input both return false. A leading digit or '#' fails even though those
	 * characters are allowed later in the name.
	 */
	private static boolean isidentifier(String instring)
	{
		// is the incoming string a valid identifier?  see string2identifier()
		// for the (gory) details.
		if (instring == null)
			return false;
		StringCharacterIterator iter = new StringCharacterIterator(instring);
		char zeroposchar = iter.first();
		if (zeroposchar == CharacterIterator.DONE)
			return false;
		if (Character.isDigit(zeroposchar))
			return false;
		if (zeroposchar =='#')
			return false;
		int lastpos = iter.getEndIndex();
		for (char ch=zeroposchar;ch != CharacterIterator.DONE; ch = iter.next())
		{
			if (!isidentifiercharacter(ch, iter.getIndex() == lastpos))
				// unacceptable character
				return false;
		}
		// everything passed.
		return true;
	}
    
    /**
     * This is an exact-case lookup; names recorded by MakeFieldnameOKToUse are stored upper-cased.
     */
    public boolean contains( String name )
    {
        return m_namesInUse.contains( name );
    }
};
