/*
 * Loads a semicolon-separated street replacement file into a map keyed by upper-cased street name,
 * where each key holds its replacement records in file order. Lookups return only the records that
 * apply to the given FSA. Lines beginning with # are skipped, and lines with fewer than two or
 * more than four fields are logged and skipped. A null file name gives an empty map, so every
 * lookup returns null.
 */
package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.merge.IStreetNameReplacementProvider;
import com.zalberio.mapmarker.CAN.dp.merge.StreetReplacementRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

/**
 * The text file street name replacement provider class.
 *
 */
public class StreetNameReplacementProvider implements IStreetNameReplacementProvider
{
  private Map m_entries;

  /**
   * Constructor.
   * @param replacementFile - the name of the replacement file
   * @exception IOException if the replacement file cannot be read
  */
  public StreetNameReplacementProvider(String replacementFile) throws IOException
  {

    if(replacementFile == null)
    {
      m_entries = new TreeMap();
      return;
    }
    else
    {
      BufferedReader reader = new BufferedReader(new FileReader(replacementFile));
      m_entries = new TreeMap();

      String line;
      while ((line = reader.readLine()) != null)
      {
        if(line.startsWith("#"))
          continue;

        StreetReplacementRecord record = null;
        String street = null;
        // Upper-casing the whole line first makes keys case-insensitive and lets "a" count as "A";
        // for example, main st;main street;b;x1 yields key MAIN ST with replacement MAIN STREET,
        // flag false because B is not A, and X1 as the record's third argument.
        StringWithTokens tokens = new StringWithTokens(line.toUpperCase(), ";");
        if(tokens.size() < 2 || tokens.size() > 4)
        {
          DataCreationLogger.getLogger().logError("incorrect token count in street replacement file: "+tokens.size()+" contents: "+line);
          continue;

        }
        // With two fields the flag defaults to true and the third argument is null.
        if(tokens.size()==2)
        {
          street = tokens.getToken(0);
          record = new StreetReplacementRecord(tokens.getToken(1), true, null);
        }
        else if(tokens.size() == 3)
        {
          street = tokens.getToken(0);
          record = new StreetReplacementRecord(tokens.getToken(1), "A".equals(tokens.getToken(2)), null);
        }
        else if(tokens.size() == 4)
        {
          street = tokens.getToken(0);
          record = new StreetReplacementRecord(tokens.getToken(1), "A".equals(tokens.getToken(2)), tokens.getToken(3));
        }
        // A repeated street name adds to the existing list instead of replacing it.
        Collection previous = (Collection)m_entries.get(street);
        if(previous != null)
          previous.add(record);
        else
        {
          Collection c = new LinkedList();
          c.add(record);
          m_entries.put(street, c);
        }
      }
    }
  }

  /**
   * return all replacement streets matching the street and fsa or null if none applicable
   */
  public Collection getReplacementStreets(String streetName, String FSA)
  {
    // The query is upper-cased to match the stored keys; streetName must not be null.
    Collection c = (Collection)m_entries.get(streetName.toUpperCase());
    if(c == null)
      return null;

    // Filtering works on a copy, so removals never change the stored list.
    Collection returnC = new LinkedList();
    returnC.addAll(c);
    Iterator iterator = returnC.iterator();
    while(iterator.hasNext())
    {
      StreetReplacementRecord record = (StreetReplacementRecord)iterator.next();
      if(!record.applysToFSA(FSA))
        iterator.remove();
    }
    // An empty result is reported as null, the same as an unknown street.
    if(returnC.isEmpty())
      return null;
    return returnC;
  }
}
