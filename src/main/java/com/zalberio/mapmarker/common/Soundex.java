/*
 * Defines an abstract source of ISoundexKey values for strings, with bit flags for spelling-error
 * kinds that callers OR into one mask.
 */
package com.zalberio.mapmarker.common;

import java.util.List;

public abstract class Soundex
{
  // bit flags for the kinds of spelling error to allow for
  public final static int FIRST_CHAR_SOUNDALIKE = 0x01;
  public final static int SINGLE_CHAR_INSERTED  = 0x02;
  public final static int SINGLE_CHAR_WRONG     = 0x04;
  public final static int SINGLE_CHAR_DROPPED   = 0x08;
  public final static int ADJACENT_CHARS_TRANSPOSED = 0x10;
  public final static int COUNTRY_SPECIFIC_ERRORS   = 0x20;
  public final static int SINGLE_CHAR_INSERTED_NODUP  = 0x40;
  public final static int SINGLE_CHAR_TRANSPOSED_NODUP= 0x80;



  public abstract ISoundexKey getSoundex(String s);

  /**
   * The base version ignores the error mask and adds no keys, returning the caller's list object
   * unchanged.
   */
  public List calculateAlternateSoundexKeys(String origString, ISoundexKey origKey, int possibleErrors, List keys)
  {
    return keys;
  }

}
