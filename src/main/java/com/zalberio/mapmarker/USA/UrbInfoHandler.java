package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;

public class UrbInfoHandler 
{
    // zip code -> list of UrbInfo for the urbanizations in that zip code
    private static final HashMap m_urbMap = new HashMap();
    /**
     * Order matters: a lower index marks the preferred prefix when two official names reduce to
     * the same name.
     */
    private static final List m_urbArray = new ArrayList();
    static
    {
        m_urbArray.add("URB");
        m_urbArray.add("REPTO");
        m_urbArray.add("EXT");
        m_urbArray.add("SECT");
        m_urbArray.add("BO");
        m_urbArray.add("JARD");
        m_urbArray.add("ALT");
        m_urbArray.add("ALTS");
        m_urbArray.add("PARC");
        m_urbArray.add("BDA");
        m_urbArray.add("VILLA");
        m_urbArray.add("EST");
        m_urbArray.add("COMUNIDAD");
        m_urbArray.add("VILLAS");
        m_urbArray.add("COLINAS");
        m_urbArray.add("QTAS");
        m_urbArray.add("ALTOS");
        m_urbArray.add("PASEO");
        m_urbArray.add("PASEOS");
        m_urbArray.add("CERRO");
        m_urbArray.add("VALLE");
        m_urbArray.add("HACIENDA");
        m_urbArray.add("HACIENDAS");
    }
    
    /**
     * A null zip falls through to the map lookup and yields an empty list; the returned list is
     * the stored one when present, so changes to it alter the map's entry.
     */
    public static List findUrbanizationsForZipCode(String zip)
    {
        if ( zip == null )
          new ArrayList();

        List urbs = (List)m_urbMap.get(zip);
        if ( urbs == null )
          urbs = new ArrayList();
        return urbs;
    }
    
    /**
     * Walks names from the end so earlier entries in the input are seen last and, through the
     * prefix rules, may replace later ones. Each name is stored both as given and, when its first
     * token is a listed prefix and its second is not, without that prefix.
     */
    private static List buildUrbInfoList(List names)
    {
      // a map of urb name to UrbInfo object
      Map map = new TreeMap();

      // go through names backward

      ListIterator i = names.listIterator(names.size());
      while (i.hasPrevious())
      {
        String urb = (String) i.previous();
        StringWithTokens urbToks = new StringWithTokens(urb);
        int numToks = urbToks.size();
        if ( numToks > 1 )
        {
            // create a name with the prefix stripped off of it and check
            // if we have already added that to the map, if not,
            // then add it
          String start = urbToks.getFirstToken();
          String next = urbToks.getToken(1);
          
          // if the first token is in the prefix list, but the
          // second token is not, then the first token is a prefix and 
          // we want to remove it
          if ( m_urbArray.contains(start) && ! m_urbArray.contains(next) )
          {
            urbToks.removeFirst();
            String name = urbToks.toString();
            
            UrbInfo info = (UrbInfo)map.get(name);
            if ( info == null )
            {
              // if it hasn't yet been added, add it now
              info = new UrbInfo(name, urb, numToks-1);
              map.put(name,info);
            }
            else
            {
              String check = new StringWithTokens(info.getOfficialName()).getFirstToken();
              int curIdx = m_urbArray.indexOf(check);
              int newIdx = m_urbArray.indexOf(start);
              
              boolean bAddNew = false;
              
              // if the new URB string has a prefix token in our list but the current one doesn't
              // always use the new one
              if ( curIdx < 0 && newIdx >= 0 )
                bAddNew = true;
              else if ( newIdx >= 0 && curIdx >= 0 )
              {
                // if both have a prefix token in our list and the old prefix token comes
                // after the new prefix token, then use the new URB string
                if ( curIdx > newIdx )
                  bAddNew = true;
              }
              
              if ( bAddNew )
              {
                info = new UrbInfo(name, urb, numToks-1);
                map.put(name,info);
              }
            }
          }
        }
        
        // add original URB name (if it is not already there)
        if ( ! map.containsKey(urb) )
        {
          UrbInfo info = new UrbInfo(urb, urb, numToks);
          map.put(urb,info);
        }
      }
      
      // sort the list of UrbInfo objects so longer names come first in the list
      
      List urbInfoList = new ArrayList(map.values());
      // Reversing the ascending sort puts longer names first, so a caller scanning in order can
      // try the most specific name before any shorter one it contains.
      Collections.sort(urbInfoList);
      Collections.reverse(urbInfoList);
      return urbInfoList;
    }
    
    /**
     * Matching is case-sensitive and exact; with no zip or no match the input is returned
     * unchanged. A null urb with a non-empty list throws.
     */
    public static String getOfficialUrbName(String urb, String zip)
    {
      if ( zip != null )
      {
        List list = findUrbanizationsForZipCode(zip);
        if ( list != null )
        {
          Iterator i = list.iterator();
          while ( i.hasNext() )
          {
            UrbInfo urbInfo = (UrbInfo)i.next();
            if ( urb.equals(urbInfo.getName() ) )
              return urbInfo.getOfficialName();
          }
        }
      }
      return urb;
    }
    
    /**
     * A single-token name is returned as is even if it is a listed prefix, so a name is never
     * stripped to empty.
     */
    public static String stripUrbIndicator(String urb)
    {
      StringWithTokens swt = new StringWithTokens(urb);
      if ( swt.size() > 1 )
      {
        if ( m_urbArray.contains(swt.getFirstToken()) )
          swt.removeFirst();
      }
      return swt.toString();
    }
    
    public static void main(String[] args)
    {
        String zip = args[0];
        
        List urbs = findUrbanizationsForZipCode(zip);
        System.out.println("zip is " + zip);
        System.out.println("URBS: " + urbs.size());
        for ( int i = 0; i < urbs.size(); i++ )
        {
          UrbInfo info = (UrbInfo)urbs.get(i);
          System.out.println("\t\t" + info.getName() + "\t\t\t" + info.getOfficialName());
        }
    }
}
