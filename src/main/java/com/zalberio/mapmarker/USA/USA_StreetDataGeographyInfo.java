/*
 * Describes a region's geography for street data: the base description gets a "STREET: " prefix,
 * followed by every added street file name, each after a tab. The names are held in a TreeSet, so
 * duplicates are dropped and they print in String order.
 */
package com.zalberio.mapmarker.USA;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

/*
 *  Geography info together with the sorted list of its street files
 */
public class USA_StreetDataGeographyInfo extends USA_DataGeographyInfo
{

  private Collection m_streetFiles;

  public USA_StreetDataGeographyInfo(String region)
  {
    super(region);
    m_streetFiles = new TreeSet();
  }

  public void addStreetFile(String streetFile)
  {
    m_streetFiles.add(streetFile);
  }

  @Override
  public String getInfoDescription()
  {
    StringBuffer temp = new StringBuffer("STREET: ");
    temp.append(super.getInfoDescription());

    // With no files added, the text ends after the base description and has no " :" separator.
    if (!m_streetFiles.isEmpty())
    {
      temp.append(" :");

      Iterator filesIterator = m_streetFiles.iterator();
      String streetFile;

      while(filesIterator.hasNext())
      {
        streetFile = (String) filesIterator.next();
        temp.append("\t");
        temp.append(streetFile);
      }
    }

    return temp.toString();
  }
}
