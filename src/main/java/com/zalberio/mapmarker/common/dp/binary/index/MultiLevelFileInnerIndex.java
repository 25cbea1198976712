/*
 * Builds and copies an index split into levels, keyed by a MapMarkerMultiLevelIndexKey with one
 * part per level. The index's own record in the working file holds a single link to its
 * first-level sub-index; create appends that record and access reads it. insert walks the levels
 * through the helper, opening or creating each sub-index and following the link chosen by that
 * level's key part, then inserts into the last level. write copies every sub-index to another
 * file, level by level.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MultiLevelFileInnerIndex
  extends AbstractFileInnerIndex
{

  /**
   * Until this is set, insert creates the first-level sub-index instead of accessing it.
   */
  private InnerIndexLink m_linkToFirstLevel = InnerIndexLink.getNoLinkLink();

  public MultiLevelFileInnerIndex(RandomAccessFile       file,
                                  IMultiLevelInnerIndexHelper helper)
  { super(file, helper);
  } /* MultiLevelFileInnerIndex(RandomAccessFile, IMultiLevelInnerIndexHelper)  */

  /**
   * Appends this index's record, the first-level link, at the end of the file; link is set to the
   * record's position before update is called on it. An IOException becomes an
   * IndexAccessException of type CREATE.
   */
  public void create(InnerIndexLink link)
    throws IndexAccessException
  { RandomAccessFile file = getIndexFile();
    
    try
    { file.seek(file.length());
      link.setLink(file.getFilePointer());
      
      m_linkToFirstLevel.write(file);
      link.update(file);

    } /* try */
    catch(IOException IOEx)
    { throw new IndexAccessException(IndexAccessException.CREATE, IOEx); // Error writing new index
    } /* catch */
  } /* create(InnerIndexLink) */

  /**
   * Loads the first-level link from the record link points to; an IOException becomes type ACCESS.
   */
  public void access(InnerIndexLink  link)
    throws IndexAccessException
  { RandomAccessFile file = getIndexFile();
    
    try
    { file.seek(link.getLink());
      m_linkToFirstLevel.read(file);
    } /* try */
    catch(IOException IOEx)
    { throw new IndexAccessException(IndexAccessException.ACCESS, IOEx); // Error accessing index.
    } /* catch */

  } /* access(InnerIndexLink) */

  /**
   * With n levels, levels 0 to n-2 are walked by key parts 0 to n-2, and part n-1 is inserted with
   * value into the last level. For example, with 3 levels and parts a, b, c: level 0 yields the
   * link for a, level 1 the link for b, and level 2 receives c. Every level but the last must be
   * an INonTerminalInnerSubIndex or the cast fails.
   */
  public boolean insert(MapMarkerIndexKey   key,
                        MapMarkerIndexValue value) throws IndexAccessException
  { IMultiLevelInnerIndexHelper helper =
      (IMultiLevelInnerIndexHelper)getHelper();

    MapMarkerMultiLevelIndexKey multiKey =
     (MapMarkerMultiLevelIndexKey)key;

    InnerIndexLink link = m_linkToFirstLevel;
    IInnerSubIndex currentLevel;
    int i;
    for (i=0 ; i<helper.getNumberOfLevels()-1 ; i++)
    { currentLevel = helper.getIndexForLevel(i, getIndexFile());

      // A link that does not point anywhere yet means this sub-index has never been made, so it is
      // created instead of accessed.
      if (link.isLink())
        currentLevel.access(link);
      else
        currentLevel.create(link);

      link = ((INonTerminalInnerSubIndex)currentLevel).
               getNextIndexLevelLink(multiKey.getKeyAt(i));
    } /* for */

    // After the loop i is n-1, the last level.
    currentLevel = helper.getIndexForLevel(i, getIndexFile());
    if (link.isLink())
      currentLevel.access(link);
    else
      currentLevel.create(link);

    return currentLevel.insert(multiKey.getKeyAt(i), value);
  } /* insert(MapMarkerIndexKey, MapMarkerIndexValue) */

  /**
   * link is set to the end of outputFile and updated; then each sub-index is read from the working
   * file and written to outputFile, one level at a time starting from the first.
   */
  public void write(InnerIndexLink link, RandomAccessFile outputFile)
    throws IndexAccessException
  { try
    { outputFile.seek(outputFile.length());
      link.setLink(outputFile.getFilePointer());
      link.update(outputFile);

    } /* try */
    catch(IOException IOEx)
    { throw new IndexAccessException(IndexAccessException.ACCESS, IOEx);
    } /* catch */

    NonUpdatableInnerIndexLink noUpdateLink =
      new NonUpdatableInnerIndexLink(m_linkToFirstLevel);

    IMultiLevelInnerIndexHelper helper =
      (IMultiLevelInnerIndexHelper)getHelper();

    // One list of pending links per level, seeded with the wrapped first-level link; each
    // non-terminal sub-index written adds its links to the next level's list.
    List[] subIndexLinkLists = new List[helper.getNumberOfLevels()];
    for (int i=0 ; i<helper.getNumberOfLevels() ; i++)
      subIndexLinkLists[i] = new LinkedList();
    subIndexLinkLists[0].add(noUpdateLink);

    int i;
    for (i=0 ; i<helper.getNumberOfLevels()-1 ; i++)
    { DataCreationLogger.getLogger().
        logStatus("Writing level " + i + " containing " +
                 subIndexLinkLists[i].size() + " sub-indexes.");

      Iterator nonTerminalLinksIterator = subIndexLinkLists[i].iterator();
      while (nonTerminalLinksIterator.hasNext())
      { InnerIndexLink subIndexLink =
          (InnerIndexLink)nonTerminalLinksIterator.next();
        // Each link is removed once taken, so a level's list is empty after that level is written.
        nonTerminalLinksIterator.remove();

        IInnerSubIndex currentLevel =
          helper.getIndexForLevel(i, getIndexFile());
        currentLevel.access(subIndexLink);

        currentLevel.write(subIndexLink, outputFile);
        subIndexLinkLists[i+1].
          addAll(((INonTerminalInnerSubIndex)currentLevel).getNextLevelSubIndexLinks());
      } /* while */
    } /* for */

    // Write the terminal sub indexes

    Iterator terminalSubIndexLinksIterator = subIndexLinkLists[i].iterator();
    DataCreationLogger.getLogger().
      logStatus("Writing level " + i + " containing " +
                subIndexLinkLists[i].size() + " sub-indexes.");

    // The last level is terminal, so its sub-indexes are written without gathering further links.
    while (terminalSubIndexLinksIterator.hasNext())
    { InnerIndexLink subIndexLink =
        (InnerIndexLink)terminalSubIndexLinksIterator.next();
      terminalSubIndexLinksIterator.remove();

      IInnerSubIndex currentLevel = helper.getIndexForLevel(i, getIndexFile());
      currentLevel.access(subIndexLink);

      currentLevel.write(subIndexLink, outputFile);

    } /* while */
  } /* write(InnerIndexLink, RandomAccessFile) */

} /* class MultiLevelFileInnerIndex */
