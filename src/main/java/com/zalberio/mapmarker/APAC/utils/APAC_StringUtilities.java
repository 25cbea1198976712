/*
 * Static text helpers for location strings: a blank test, collapsing doubled substrings, cutting a
 * prefix or suffix, reading the digits of a string as one double or as separate int groups, and
 * splitting on single delimiter characters. The methods are independent of one another, except
 * that removeRepeatedString uses isEmpty and split relies on three private predicates that test
 * the buffer, the position and delimiter membership.
 */
package com.zalberio.mapmarker.APAC.utils;

import java.util.ArrayList;

public abstract class APAC_StringUtilities
{
   public static boolean isEmpty( String s )
   {
      if (s == null || s.trim().length() == 0 )
      {
         return true;
      }
      else
      {
         return false;
      }
   }
   
   public static String removeRepeatedString( String stringArg, String replaceThis )
   {
      
      if ( isEmpty( stringArg ) || replaceThis == null || stringArg.indexOf( replaceThis ) == -1 )
      {
         // nothing to do, str was empty or doesn't contain replaceThis
         return stringArg;
         
      }
      
      // loop testing the str for replaceThisreplaceThis and replace with replaceThis
      // until there are no more instances of it
      while ( stringArg.indexOf( replaceThis + replaceThis ) != -1 )
      {
         stringArg = stringArg.replaceFirst( replaceThis + replaceThis, replaceThis );
      }
      
      return stringArg;
   }   
   
   
   public static String removeIfFirst ( String inputString, String startString )
   {
      if (( inputString == null ) || ( startString == null ) )
      {
         return inputString;
      }
      
      if ( inputString.startsWith( startString ) )
      {
         return inputString.replaceFirst( startString, "" );
      }
      
      return inputString;
   }
   

   public static String removeIfLast ( String inputString, String endString )
   {
      if (( inputString == null ) || ( endString == null ) )
      {
         return inputString;
      }
      
      // Cuts exactly endString.length() chars from the end, e.g. "Main St" with " St" gives
      // "Main".
      if ( inputString.endsWith( endString ) )
      {
         return inputString.substring( 0, inputString.length() - endString.length() );
      }
      
      return inputString;
   }
   
         
   public static double extractDouble( String string )
   {
      // Blank or null input gives -1, the same value returned when parsing fails below.
      if ( isEmpty( string ) )
      {
         return -1;
      }
      
      StringBuffer sb = new StringBuffer();
           
      // Every non-digit, a decimal point included, is dropped, so "12.5 km" gives 125.0.
      for ( int i = 0; i < string.length(); i++ )
      {
         char ch = string.charAt( i );
         if ( Character.isDigit( ch ) )
         {
            sb.append( ch );
         }
      }
      try
      {
         // With no digits the buffer has nothing to parse, so the NumberFormatException path
         // returns -1.
         return (new Double( sb.toString() ).doubleValue() );
      }
      catch( NumberFormatException e )
      {
         return -1;
      }
    }
   
// Splits tokens at delimiters; delimiters also found in keepDelimiters are returned as tokens too.
// isBufferEmpty() and isLastChar() allow for strings with only delimiters e.g. ,,,
   
   public static String[] split( String tokens, String delimiters, String keepDelimiters )
   {
      // A null keepDelimiters yields no tokens, even when it would not be used.
      if ( tokens == null || tokens.length() == 0 || delimiters == null || delimiters.length() == 0 || keepDelimiters == null )
      {
         return new String[ 0  ];
      }
         
      
      ArrayList tokenList = new ArrayList();
      StringBuffer sb = new StringBuffer();
      
      for ( int i = 0; i < tokens.length(); i++ )
      {
         char currentChar = tokens.charAt( i );
         
         if ( ! isDelimiter( delimiters, currentChar  ) )
         {
            sb.append( currentChar );
         }
         else
         {
            // Flushing only a non-empty buffer means runs of delimiters such as ",," add no empty
            // tokens.
            if ( ! isBufferEmpty( sb  ) )
            {
               tokenList.add( sb.toString() );
               sb = new StringBuffer();
            }
            if ( isDelimiter( keepDelimiters, currentChar  ) )
            {
               // E.g. split("a,,b;", ",;", ";") gives "a", "b", ";": commas only separate, the
               // semicolon is also kept as a token.
               tokenList.add( tokens.substring(i, i + 1) );
            }
         }
         // The final token has no delimiter after it, so it is added when the last char is
         // reached.
         if (( ! isBufferEmpty( sb  )) && isLastChar( tokens, i ) )
         {
            tokenList.add( sb.toString() );
         }
      }
      return (String[]) tokenList.toArray( new String[0]);
   }
   
   private static boolean isBufferEmpty( StringBuffer sb  )
   {
      return sb.length() == 0;
   }
            
   private static boolean isLastChar( String tokens, int i )
   {
      return i + 1 == tokens.length();
   }

   private static boolean isDelimiter( String delimiters,
                                       char currentChar )
   {
      return delimiters.indexOf( currentChar ) > -1;
   }


   
   /**
    * groupString must not be null, as its length is read straight away.
    */
   public static int[] extractIntArray( String groupString )
   {
      ArrayList results = new ArrayList();
      StringBuffer sb = new StringBuffer(); 
      boolean intFound = false;
      for ( int i = 0; i < groupString.length(); i++) 
      {
        
         char ch = groupString.charAt( i );
         if ( Character.isDigit( ch ) )
         {
            sb.append( ch );
            intFound = true;
            // A digit group ending the string has no non-digit after it, so it is added here, e.g.
            // "12-345x7" gives 12, 345, 7.
            if ( i == groupString.length() - 1 )
            {
               // A group too long for an int makes new Integer throw NumberFormatException, which
               // is not caught here.
               results.add( new Integer( sb.toString() ) );
               sb = new StringBuffer();            
            }
         }
         else
         {
            if ( intFound )
            {
               // found a non digit following one or more digits
               results.add( new Integer( sb.toString() ) );
               sb = new StringBuffer();
               intFound = false;
            }
         }
      }
      
      int[] intArray = new int[ results.size() ];
      for ( int i = 0; i < results.size(); i++ )
      {
         intArray [ i ] = ((Integer)results.get( i )).intValue();
      }
      
      return intArray;
   }
   
  
}
