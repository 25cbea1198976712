/*
 * Static helpers shared by the geocoding code: digit tests and digit arithmetic, number parsing,
 * path joining, string splitting, insertion-point search in sorted lists, and null-aware
 * comparisons. A few methods reach into the engine. getSplitWords asks the handler for the parser
 * and soundex of a country and language and builds truncated variants of address words.
 * adjustDictionarySearchOrderForLanguage switches off, in the geocode options, every dictionary
 * whose language differs from the input language. isSingleLine checks which fields an input
 * address holds. Several string and array helpers return null, false or -1 on null input, while
 * parseInteger and convertToIntValue throw NumberFormatException.
 */
package com.zalberio.mapmarker.cgge.utils;

import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.DictionaryUsage;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Contains miscellaneous common utility methods.
 */
public class MMUtils {

    public final static String TRUE = "true";
    public final static String FALSE = "false";

    public final static String FILE_SEPARATOR = File.separator;

    public static final boolean isDigit(int ch) {
        return Character.isDigit(ch);
    }

    /**
     * Joins a directory and a name. A null name returns path unchanged, and a null path is treated
     * as the current directory, so appendToPath(null, "a") gives "." + File.separator + "a".
     */
    public static final String appendToPath(String path, String name) {
        if (name == null)
            return path;

        if (path != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(path);
            // A path that already ends in either a slash or a backslash gets no extra separator,
            // so "data/" + "x" gives "data/x", while "data" + "x" gives "data", then
            // File.separator, then "x".
            if (!path.endsWith("\\") && !path.endsWith("/"))
            	builder.append(FILE_SEPARATOR);
            builder.append(name);
            return builder.toString();
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(".");
            builder.append(FILE_SEPARATOR);
            builder.append(name);
        	return builder.toString();
        }
    }

    public static final boolean containsDigits(String str) {
        if (str != null) {
            return containsDigits(str.toCharArray());
        }
        return false;
    }

    //Parses a base 10 number; throws if any character is not a digit
    public static final int parseInteger(char chars[]) throws NumberFormatException {
        // Null and empty input fail in the same way as a non-digit character.
        int charCount = (chars == null) ? 0 : chars.length;

        if (charCount == 0)
            throw new NumberFormatException("Not a number");

        int r = 0;
        for (int i = 0; i < charCount; i++) {
            // Character.digit accepts any Unicode decimal digit, not only ASCII, and the value
            // builds up left to right, so "042" passes through 0 and 4 and ends at 42.
            int v = Character.digit(chars[i],10);
            if (v < 0)
                throw new NumberFormatException("Not a number");

            r *= 10;
            r += v;
        }

        return r;
    }

    public static final boolean containsDigits(char chars[]) {
        return indexOfFirstDigit(chars) > -1;
    }

    /**
     * Returns the index of the first digit, or -1 when the array is null or holds no digit;
     * containsDigits and splitFromDigits both build on it.
     */
    private static final int indexOfFirstDigit(char chars[]) {
        if(chars != null) {
            for(int i=0; i<chars.length; i++) {
                if(isDigit(chars[i]))
                    return i;
            }
        }
        return -1;
    }

    public static final char[] splitFromDigits(char chars[]) {
        int pos = indexOfFirstDigit(chars);
        // Only a non-empty run of leading non-digits is copied, so "ab12" gives "ab"; a digit at
        // index 0 and an array with no digit both give null.
        if(pos > 0) {
	        char subChars[] = new char[pos];
	        CharArray.arraycopy(chars,0,subChars,0,pos);
        	return subChars;
        }
        return null;
    }

    public static final boolean isNumber(String str) {
        return (str == null) ? false : isNumber(str.toCharArray());
    }

    /**
     * Accepts only digits, with one exception: a '-' at index 0 when at least one more character
     * follows. So "-12" is a number, while "-" and "1-2" are not; null and empty arrays are not
     * numbers either.
     */
    public static final boolean isNumber(char chars[]) {
        int n = (chars == null) ? 0 : chars.length;
        int ch;

        if(n > 0) {
            for (int i=0; i<n; i++) {
                ch = chars[i];
                if (!Character.isDigit(ch)) {
                    //might still be a negative number
                    if(i != 0 || n <= 1 || ch != 0x002D /*'-'*/) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Keeps only the leading digits of number. With 12345 and digits 3, d is 5, the divisor is
     * 10^2 = 100, and 12345/100 gives 123. A digits value of zero or less, or a number that is
     * already short enough, is returned unchanged.
     */
    public static final long trimDigits(long number, int digits) {
        int d = getDigitCount(number);
        if(digits > 0 && d > digits) {
            long n = d - digits;
            n = (long)Math.pow(10,n);
            return number/n;
        }
        return number;
    }

    /**
     * The sign is dropped first, and the do-while always counts at least one digit, so 0 reports 1
     * and -450 reports 3.
     */
    public static final int getDigitCount(long number) {
        number = Math.abs(number);
        int n = 0;
        do {
            n++;
            number /= 10;
        } while(number > 0);
        return n;
    }

    /**
     * Writes the decimal characters of the absolute value from the end of the array backwards, so
     * 407 becomes '4', '0', '7'.
     */
    public static final char[] getDigits(int number) {
        number = Math.abs(number);
        int len = getNumberOfDigits(number);
        char digits[] = new char[len];
        for(int i=0; i<len; i++) {
            digits[len-(i+1)] = Character.forDigit(number%10,10);
            number /= 10;
        }
        return digits;
    }

    public static final boolean isEmpty(String str) {
        // Whitespace-only strings count as empty here, unlike StringUtils.isEmpty, which this
        // class also uses.
        return str == null || str.trim().length() == 0;
    }

    /**
     * Returns the run of digits at the start of str, such as "12" from "12B Main", or null when
     * str is null, empty or does not start with a digit.
     */
    public static final String getStartingNumberPart(String str) {
        char[] chars = (str == null || str.length() == 0) ? null : str.toCharArray();
        if(chars != null && MMUtils.startsWithDigits(chars)) {
            int pos = -1;
            for(int i=0; i<chars.length; i++) {
                if(Character.isDigit(chars[i]))
                    pos = i;
                else
                    break;
            }

            if(pos >= 0) {
                return str.substring(0,pos+1);
            }
        }
        return null;
    }

    public static final String[] splitString(String str, String delim, boolean returnDelims) {
        return splitString(str,delim,returnDelims, false);
    }

    /**
     * StringTokenizer treats each character of delim as a separate delimiter and skips empty
     * tokens between adjacent delimiters; with returnDelims the delimiters themselves become
     * tokens. Returns null for null arguments or when no tokens are found.
     */
    public static final String[] splitString(String str, String delim, boolean returnDelims, boolean trimSpaces) {
        if(str != null && delim != null) {
            StringTokenizer st = new StringTokenizer(str, delim, returnDelims);
            int nCount = st.countTokens();
            if(nCount > 0) {
                String words[] = new String[st.countTokens()];
                for (int i=0; i<words.length; i++) {
                    if(trimSpaces)
                        words[i] = st.nextToken().trim();
                    else
                        words[i] = st.nextToken();
                }
                return words;
            }
        }
        return null;
    }

    /**
     * Tests whether the decimal digits of n2 are a prefix of those of n1 by dividing n1 by 10
     * until it matches or reaches 0. For startsWith(1234, 12) it checks 1234, 123 and 12, then
     * returns true. When either value is 0, only exact equality matches.
     */
    public static final boolean startsWith(int n1, int n2) {
        if(n1 == n2)
            return true;
        else if(n1 != 0 && n2 != 0) {
            int n = n1;
            do {
                if(n == n2) {
                    return true;
                }
                n /= 10;
            } while(n > 0);
        }
        return false;
    }

    /**
     * A null or empty prefix never matches, and neither does a prefix longer than c1.
     */
    public static final boolean startsWith(char[] c1, char[] c2) {
        int n1 = (c1 == null) ? 0 : c1.length;
        int n2 = (c2 == null) ? 0 : c2.length;

        if(n2 > 0 && n2 <= n1) {
            for(int i=0; i<n2; i++) {
                if(c1[i] != c2[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static final boolean startsWithDigits(char chars[]) {
        return (chars != null && chars.length > 0 && Character.isDigit(chars[0]));
    }

    /**
     * Splits a string on the specified delimiter. Empty tokens are skipped.
     * If the string does not contain the delimiter, an array holding only
     * the string itself is returned.
     * @param str the string to split
     * @param delim the delimiter on which to split
     * @return the tokens, or null if there are none
     */
    public static final String[] splitString(String str, char delim) {
        if(str == null)
            return null;

        char chars[] = str.toCharArray();
        int delimCount = 0;

        for(int i=0; i<chars.length; i++) {
            if(chars[i] == delim)
                delimCount++;
        }

        if (delimCount == 0)
            return new String[]{ str};

        // Sized for the largest possible token count, delimCount+1; slots left empty by skipped
        // tokens are trimmed away below.
        String retStrings[] = new String[delimCount+1];
        int added = 0;
        int lastndx = 0;
        int len = chars.length;
        for(int i=0; i<len; i++) {
            if(chars[i] == delim) {
                // A delimiter at index 0, or one right after the previous delimiter, produces no
                // empty token.
                if(i-lastndx > 0) {
                    retStrings[added++] = str.substring(lastndx,i);
                }
                lastndx = i+1;
            }
            else if(i==len-1) {
                // The last token has no delimiter after it, so it is taken when the scan reaches
                // the final character. For "a,,b," the tokens are "a" and "b", and the four-slot
                // array is cut down to two.
                retStrings[added++] = str.substring(lastndx,len);
            }
        }

        if (added > 0) {
            if (added < retStrings.length) {
                String newStrings[] = new String[added];
                System.arraycopy(retStrings, 0, newStrings, 0, added);
                retStrings = newStrings;
            }
            return retStrings;
        }
        return null;
    }

    /**
     * Counts the decimal digits of a non-negative int and returns 1 for 0; getDigits passes it the
     * absolute value.
     */
    public static final int getNumberOfDigits(int n) {
        int nDigits = 0;
        do {
            nDigits++;
            n /= 10;
        } while(n > 0);
        return nDigits;
    }

    /**
     * Reads a byte as unsigned. A negative byte keeps its low seven bits and gains bit 7, so -1
     * becomes 0x80 | 0x7F = 255 and -128 becomes 128; non-negative bytes pass through unchanged.
     */
    public static int toPositiveInteger(byte b) {
        int n = 0;
        if(b < 0) {
            n |= 0x00000080;
            n |= (b & 0x0000007F);
            return n;
        }

        return (int)b;
    }

    /**
     * Works like the byte version but uses bit 15, so a short of -1 becomes 0x8000 | 0x7FFF =
     * 65535.
     */
    public static int toPositiveInteger(short s) {
        int n = 0;
        if(s < 0) {
            n |= 0x00008000;
            n |= (s & 0x00007FFF);
            return n;
        }

        return (int)s;
    }

    /**
     * Returns the index at which item should be inserted to keep the list in the order of comp,
     * and the list must already be sorted by that comparator. An item equal to the last element
     * goes at the end, and one equal to the first element goes at index 1.
     */
    public static final int nextInsertPosition(List list, Object item, Comparator comp) {
        int size = list.size();
        if(size > 0) {

            // Comparing with the last element first means any item not less than it is placed
            // after a single comparison.
            int midDiffVal = comp.compare(item,list.get(size-1));
            //Not less than the last element, so append at the end.
            if (midDiffVal >= 0)
            	return size;

            //Less than the first element, so insert at the front.
            midDiffVal = comp.compare(item,list.get(0));
            if(midDiffVal < 0)
                return 0;
            else if(midDiffVal == 0)
            	return 1;

            //Binary search over the interior elements
            int mid, low = 1, high = list.size()-2;
            // Only indexes 1 to size-2 remain, because both ends were compared above. A match
            // returns its own index; otherwise low ends at the insertion point. With [1,3,5,7] and
            // item 4, low moves from 1 to 2, high drops to 1, and 2 is returned.
            while(low <= high) {
                mid = (low + high) >> 1;
                midDiffVal = comp.compare(item,list.get(mid));
                if(midDiffVal > 0) {
                    low = mid+1;
                }
                else if(midDiffVal < 0) {
                    high = mid-1;
                }
                else {
                	return mid;
                }
            }

            return low;
        }
        return 0;
    }

    /**
     * A plain binary search by natural ordering: an equal element returns its own index, otherwise
     * low is the insertion point. With [1,3,5] and item 4, mid 1 moves low to 2, mid 2 moves high
     * to 1, and 2 is returned.
     */
    public static final <T extends Comparable<T>> int nextInsertPosition(List<T> list, T item) {
    	int size = list.size();
    	if(size > 0) {
    		// Binary search over the whole list, including index 0.
    		int mid, low = 0, high = list.size()-1, d;
    		while(low <= high) {
    			mid = (low + high) >> 1;
    			d = item.compareTo(list.get(mid));
    			if(d > 0) {
    				low = mid+1;
    			}
    			else if(d < 0) {
    				high = mid-1;
    			}
    			else {
    				return mid;
    			}
    		}

    		return low;
    	}

    	return 0;
    }

    /**
     * Passing null yields the reverse of natural ordering, as Collections.reverseOrder defines.
     */
    public static <T> Comparator<T> getReverseComparator(Comparator<T> c) {
        return Collections.reverseOrder(c);
    }

    /**
     * Any comparison involving NaN is false in both directions, so NaN compares as 0 with every
     * value.
     */
    public static int compareDoubleValues(double d1, double d2) {
        if(d1 > d2)
            return 1;
        else if(d1 < d2)
            return -1;

        return 0;
    }

    public static int compareLongValues(long l1, long l2) {
        if(l1 > l2)
            return 1;
        else if(l1 < l2)
            return -1;

        return 0;
    }

    /**
     * This converts an integer value stored as a string in a field
     * and allows for the presence of a decimal in the value, which
     * isn't accepted by the parseInt method of the class Integer.

     * @param field
     * @return
     * @throws NumberFormatException
     */
    public static int convertToIntValue(String field)
    throws NumberFormatException {
        // Parsing as a double and then casting truncates toward zero, so "12.7" gives 12 and
        // "-3.9" gives -3. A null or empty field throws rather than returning a default.
        if(field != null && field.length() > 0)
            return (int)Double.parseDouble(field);

        throw new NumberFormatException("Field should not be empty");
    }

    /**
     * Generic comparison method. Compares a null value such that it
     * is less than any value.
     * @param t1
     * @param t2
     * @return
     */
    public static final <T extends Comparable<T>> int compare(T t1, T t2) {
        // The identity test catches two nulls, which compare as equal; a single null sorts before
        // any non-null value.
        if(t1 == t2)
            return 0;
        else if(t1 != null && t2 != null)
            return t1.compareTo(t2);
        else if(t1 != null)
            return 1;
        else
            return -1;
    }

    /**
     * Builds truncated variants of each significant word. From "MAIN" it tries "MAI" and "MA" by
     * dropping trailing letters, and "AIN" and "IN" by dropping leading ones, never going below
     * two letters, so words of one or two letters add nothing. Each variant is converted by the
     * parser and kept only if it is significant. Returns null when inWords is null or no variant
     * is kept.
     */
    public static AddressWord[] getSplitWords(AddressWord inWords[], String country, String language) {
        if(inWords != null) {
            ICGGEParser parser = CGGEHandler.getInstance(null, country, language).getParser();
            ICGGESoundex soundex = CGGEHandler.getInstance(null, country, language).getSoundex();
            StringBuilder sb = new StringBuilder(15);
            List<AddressWord> splitWords = new ArrayList<AddressWord>(5);
            AddressWord splitWord;
            for(AddressWord addrWord : inWords) {
                if(AddressWord.isSignificantWord(addrWord)) {
                    char ch[] = addrWord.getWordChars();
                    int len = ch.length;

                    sb.append(ch);

                    //Create words based on taking
                    //off letters from the end

                    for(int i=1; i<len-1; i++) {
                        sb.deleteCharAt(sb.length()-1);
                        splitWord = parser.convertToAddressWord(sb.toString(), soundex);
                        if(AddressWord.isSignificantWord(splitWord)) {
                            splitWords.add(splitWord);
                        }
                    }

                    // The builder is emptied and refilled so that the second pass starts again
                    // from the full word.
                    sb.delete(0,sb.length());

                    sb.append(ch);

                    //Create words based on taking
                    //off letters from the beginning

                    for(int i=1; i<len-1; i++) {
                        sb.deleteCharAt(0);
                        splitWord = parser.convertToAddressWord(sb.toString(), soundex);
                        if(AddressWord.isSignificantWord(splitWord)) {
                            splitWords.add(splitWord);
                        }
                    }

                    sb.delete(0,sb.length());
                }
            }

            if(splitWords.size() > 0) {
                AddressWord newSearchWords[] = new AddressWord[splitWords.size()];
                newSearchWords = splitWords.toArray(newSearchWords);
                return newSearchWords;
            }
	    }
        return null;
    }

    /**
     * Dictionaries are numbered from 1 to getDictionaryCount(). Any dictionary whose first data
     * set has a metadata language different from language is marked unused in options, and
     * matching dictionaries keep their current usage. A null or empty language leaves options
     * untouched.
     */
    public static void adjustDictionarySearchOrderForLanguage(String language,
        GeocodeOptions options, IDataManager dataManager, int dataType) {

           // If no input language specified then return
           if(StringUtils.isEmpty(language))
              return;

           int c = dataManager.getDictionaryCount();
           for(int i=0;i<c;i++) {
               List<DataSetInfo> dataSetInfos = dataManager.getDataSetInfos(i+1, dataType);
               // Only the first data set of each dictionary decides its language, so each
               // dictionary must have at least one data set of dataType.
               String dataLang = dataSetInfos.get(0).getMetaData().getLanguage();
               if (!language.equals(dataLang)) {
                   //not the same, so don't use
                   DictionaryUsage usage = options.getDictionaryUsageForDictionary(i+1);
                   // A dictionary with no usage entry gets a new one whose search order equals its
                   // dictionary number, which keeps the default order while the dictionary is
                   // switched off.
                   if(usage == null) {
                       usage = new DictionaryUsage();
                       usage.setDictionaryNumber(i+1);
                       usage.setSearchOrder(i+1);
                       usage.setUsed(false);
                       options.setDictionaryUsageForDictionary(i+1, usage);
                   } else
                       usage.setUsed(false);
               }
           }
   }

    /**
     * Returns the loader that loaded className when the class is found. A missing class returns
     * the parent of the thread context loader, and an empty name, or a class whose loader is null,
     * falls back to the loader of MMUtils.
     */
    public static ClassLoader getCurrentClassLoader(String className) {
    	ClassLoader currentClassLoader = null;
        try {
	        if (!StringUtils.isEmpty(className)) {
	            Class loadedClass = Class.forName(className);
	            currentClassLoader = loadedClass.getClassLoader();
	        }
        } catch (ClassNotFoundException cnfe) {
        	return Thread.currentThread().getContextClassLoader().getParent();
        }

        if (currentClassLoader == null)
        	currentClassLoader = MMUtils.class.getClassLoader();

        return currentClassLoader;
    }

    /**
     * Maps geocode type codes 1 to 4 to their names; any other code gives an empty string.
     */
    public static String getGeocodeTypeName(int geocodeType) {
    	switch (geocodeType) {
	        case 1:
	        	return "street";
	        case 2:
	        	return "postal";
	        case 3:
	        	return "geographic";
	        case 4:
        	    return "poi";
	        default:
	        	return "";
    	}

    }

    /**
     * Checks if any field types used non-numeric combined word score
     * during word candidate narrowing
     *
     * @param scores
     * @return
     */
    public static boolean usingNonNumericCombinedWordScore(Map<FieldType, FieldScore> scores) {
    	// Stops at the first FieldScore whose non-numeric combined word score flag is set; a null
    	// map, or one without such a score, gives false.
    	if (scores != null && scores.values() != null) {
    		Iterator<FieldScore> scoreIter = scores.values().iterator();
	    	while (scoreIter.hasNext()) {
	    		FieldScore fs = scoreIter.next();
	    		if (fs.m_nonNumericCombinedWordScoreUsed)
	    			return true;
	    	}
    	}
    	return false;
    }

    public static Comparator<String> getStringLengthComparator() {
    	return new StringLengthComparator();
    }

    /**
     * Checks if an input address contains only a single line
     * @param pa
     * @return
     */
    public static boolean isSingleLine(ParsedAddress pa) {
    	// True only when a street name field is present and none of the four area name fields, the
    	// post code field or the post address field is present. A missing input address gives
    	// false, but pa itself must not be null.
    	InputAddress inputAddress = pa.getInputAddress();
    	if (inputAddress != null && inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE) != null
    			&& inputAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE) == null
    			&& inputAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE) == null
    			&& inputAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE) == null
    			&& inputAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE) == null
    			&& inputAddress.getField(FieldType.POST_CODE_FIELD_TYPE) == null
    			&& inputAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE) == null)
    		return true;
    	else
    		return false;
    }

    /**
     * Compares string by length first and then compares uses the
     * Java string comparison method
     */
    private static class StringLengthComparator implements Comparator<String> {

    	@Override
    	public int compare(String s1, String s2) {
    		// Shorter strings sort first, and strings of equal length fall back to lexicographic
    		// order, so "ab" comes before "abc" and "ab" comes before "ac".
    		int c = s1.length() - s2.length();
    		if (c == 0)
    			return s1.compareTo(s2);
    		else
    			return c;
    	}
    }

}
