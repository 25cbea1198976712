package com.zalberio.mapmarker.NZL.parser;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * This class loads all the data for directional strings.  It houses the
 * Directional class itself and provides static methods to determine if a string
 * is a Directional.  Directionals can provide some canonical variations of themselves,
 * and a collection of others that can be related to that as well.  Relative are provided
 * as the name of another Directional.
 *
 */
public class NZL_Directionals
{
    /**
     * Keyed by each upper-cased Variation text; several keys can map to the same Directional, and
     * a variation repeated under a later Directional replaces the earlier mapping.
     */
    private static Map LOOKUP_MAPS;

    /**
     * Static initialize.  Util for readig and storing the data.
     */
    static
    {
        // A load failure throws from the initializer, so the class then fails to initialise and
        // none of the lookups can be used.
        init();
    }

    /**
     * No-arg constructor.
     */
    private NZL_Directionals(){}

    /**
     * This method returns a value if the cKey parameter is considered to be
     * a Directional.
     * @param cKey the string to examine
     * @return true if cKey is a direcitonal, false if not.
     */
    public static boolean isDirectional(String cKey)
    {
        // Lookup is case-insensitive only because every key is stored upper-cased at load time;
        // the argument is not trimmed, so " N" is not a directional.
        return (cKey == null) ? false : LOOKUP_MAPS.containsKey(cKey.toUpperCase());
    }

    /**
     * This method returns a Directional object for the passed in string.
     * @param cKey the key to locate.
     * @return the Directional object, or null if cKey is not a Directional.
     */
    public static Directional getDirectional(String cKey)
    {
        if(cKey == null){return null;}
        Object obj = LOOKUP_MAPS.get(cKey.toUpperCase());
        // Values are only ever Directional objects, so the cast cannot fail for a found key.
        return (obj == null) ? null : (Directional)obj;
    }


    /** Inner class that represents an instance of an object translating to a North,
     *  South, East, West directional string.  There can be multiple variations of
     *  an object, except for the canonical form.  Thus, a directional may be expressed
     *  as 'N' in one place, and 'North' in another place.  Both should then be accepted as
     *  valid and adjacent directionals.*/

    public static class Directional
    {
        private String m_name;
        private Set m_relatives;

        /**
         * Only constructor
         * @param cName the canonical string, expected to be upper case.
         */
        private Directional(String cName)
        {
            m_name = cName;
            m_relatives = new HashSet();
        }

        /**
         * Accessor of name
         * @return the name, i.e. canonical string
         */
        public String getName()
        {
            return m_name;
        }


        /**
         * Utility method for determining wheterh the input Directional object should be considered adjacent to this one.
         * @param dir the Directional object
         * @return true if the object is related.
         */

        public boolean isRelative(Directional dir)
        {
            // Relatives are compared by the other directional's canonical name, so the nameRef
            // values must match the name attributes exactly, including case.
            return (dir == null) ? false : m_relatives.contains(dir.getName());
        }



        /**
         * Private utility meethod for adding the relative string to this object.
         * @param cName the string pointing to another Directional object.
         */
        private void addRelative(String cName)
        {
            if(cName == null)
            {
                return;
            }
            // The set already ignores duplicates; the check keeps repeated Relative entries
            // harmless.
            if(!m_relatives.contains(cName))
            {
                m_relatives.add(cName);
            }
        }
    }



    
        /**
         * Static utility method for loading the File contents into static
         * Properties objects.  It uses SAX for reading.
         */
        private static void init()
        {
            try
            {
                LOOKUP_MAPS = new Hashtable(30);

                SAXBuilder builder = new SAXBuilder(false);//non-validating parser.
                Document doc = builder.build(NZL_Directionals.class.getResourceAsStream("NZL_Directionals.xml"));
                Element root = doc.getRootElement();
                List dirs = root.getChildren("Directional");
                Iterator iter = dirs.iterator();
                while(iter.hasNext())
                {
                    Element dirElem = (Element)iter.next();
                    // A Directional element without a name attribute makes this throw, which
                    // aborts the whole load.
                    String name = dirElem.getAttributeValue("name").trim();
                    Directional dir = new Directional(name);
                    //add relatives
                    List relatives = dirElem.getChildren("Relative");
                    for(int index = 0; index < relatives.size(); index++)
                    {
                        Element relativeElem = (Element)relatives.get(index);
                        // Relative names are upper-cased but the canonical name is only trimmed,
                        // so isRelative matches only when the name attribute is written in upper
                        // case.
                        dir.addRelative(relativeElem.getAttributeValue("nameRef").trim().toUpperCase());
                    }
                    //put self in the maps.
                    List vars = dirElem.getChildren("Variation");
                    for(int index = 0; index < vars.size(); index++)
                    {
                        Element varElem = (Element)vars.get(index);
                        LOOKUP_MAPS.put(varElem.getTextTrim().toUpperCase(), dir);
                    }
                }
            }
            catch(Exception e)
            {
                // Wrapping in an unchecked exception lets it escape the static initializer while
                // keeping the cause.
                throw new RuntimeException("Unable to load required file NZL_Directionals.xml", e);
            }
        }


    }
