/*
 * Collects the street and centroid data geographies of a dictionary and hands them back as one
 * list, streets first. Streets sit in a list kept free of equal entries; adding a street already
 * present only merges the new filename into the stored entry. Centroids sit in a TreeSet, so they
 * stay sorted and entries that compare as equal are dropped.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.common.AbstractDictionaryGeographyInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class USA_DictionaryGeographyInfo extends AbstractDictionaryGeographyInfo
{
    private List m_streets = new ArrayList();
    private Collection m_centroids = new TreeSet();

    public List getInfos()
    {
        ArrayList infos = new ArrayList();
        // Sorts the live street list in place on every call, so its elements must be mutually
        // comparable, and the order seen through getStreetInfos changes as well.
        Collections.sort(m_streets);
        infos.addAll(m_streets);
        infos.addAll(m_centroids);
        return(infos);
    }

    public void addStreetInfo(USA_StreetDataGeographyInfo info, String filename)
    {
        addStreetInfoAndFile(info, filename);
    }

    /**
     * add a street info with an associated filename, merging the filename into an existing entry
     */
    private void addStreetInfoAndFile(USA_StreetDataGeographyInfo info, String filename)
    {
        // When an equal entry exists, the passed info is discarded and only its filename reaches
        // the stored entry; a null filename adds nothing.
        if( m_streets.contains(info) )
        {
            // Street may exist, but not have a street file
            if( filename != null )
            {
                USA_StreetDataGeographyInfo temp = (USA_StreetDataGeographyInfo) m_streets.get( m_streets.indexOf(info) );
                temp.addStreetFile( filename );
            }
        }
        else
        {
            if( filename != null )
            {
                info.addStreetFile( filename );
            }
            m_streets.add( info );
        }
    }

    public void addCentroidInfo(USA_CentroidDataGeographyInfo info)
    {
        m_centroids.add(info);
    }

    public boolean hasStreets()
    {
        return(!m_streets.isEmpty());
    }

    public List getStreetInfos()
    {
        // Returns the internal list, not a copy, so changes made by callers affect this object.
        return(m_streets);
    }

    public boolean hasCentroids()
    {
        return(!m_centroids.isEmpty());
    }
}
