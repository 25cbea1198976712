package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * An inner index which holds the data for a multi-level index within the index stream.
 *  This index uses the hierarchical structure of the inner sub-indexes to build
 *  the multi-level index.
 *
 */
public class MultiLevelNIOInnerIndex
    extends AbstractNIOInnerIndex
{
    /**
     * Holds the file position of the first-level sub-index; an unset link means no sub-index has
     * been created yet, which insert checks with isLink.
     */
    private NIOInnerIndexLink   m_linkToFirstLevel  = new NIOInnerIndexLink ();

    public MultiLevelNIOInnerIndex (RandomAccessDataStream          stream,
                                    INIOMultiLevelInnerIndexHelper  helper)
    {
        super (stream, helper);
    }

    /**
     * Exposes the live link object itself, so callers that change it change this index's entry
     * point.
     */
    protected NIOInnerIndexLink getLinkToFirstLevel ()
    {
        return m_linkToFirstLevel;
    }

    /**
     *  Initialize a new inner index by assigning the given inner index link to point to
     *      it; write the new index to the stream which contains it.
     * @param indexLink The link which is to point to this new index.
     * @throws IndexAccessException
     */
    public void create (NIOInnerIndexLink indexLink)
        throws IndexAccessException
    {
        // The new index is appended at the end of the stream, so existing data is never
        // overwritten.
        RandomAccessDataStream stream = getIndexFile ();
        try {
            stream.seek (stream.length ());
            // The caller's link must point here before update, otherwise update would store the
            // old position.
            indexLink.setLink (stream.getFilePointer ());
            // Writes the still-unset first-level link as a placeholder; insert replaces it once
            // the first sub-index is created.
            m_linkToFirstLevel.write (stream);
            // Patches the caller's stored copy of the link in place; update does nothing if that
            // link was never read or written.
            indexLink.update (stream);
        } catch (IOException IOEx) {
            throw new IndexAccessException (IndexAccessException.CREATE, IOEx);
        }
    }

    /**
     *  Read the contents of the existing inner index into memory.
     * @param indexLink The link which points to the index to be read.
     * @throws IndexAccessException
     */
    public void access (NIOInnerIndexLink indexLink)
        throws IndexAccessException
    {
        RandomAccessDataStream stream = getIndexFile ();
        try {
            // Seeks to where create placed this index; after the read the first-level link also
            // remembers that position, so later updates land there.
            stream.seek (indexLink.getLink ());
            m_linkToFirstLevel.read (stream);
        } catch (IOException IOEx) {
            throw new IndexAccessException (IndexAccessException.ACCESS, IOEx);
        }
    }

    /**
     * Add the given key and value to the index.  Each non-terminal level of the
     *  hierarchy is accessed (or created if missing) to find the next level, and
     *  the value is finally inserted into the terminal sub-index.
     * @param key   A MapMarkerMultiLevelIndexKey instance containing all of the keys
     *      for this multi-level index.
     * @param value The value which is pointed to by the given key.
     * @throws IndexAccessException
     */
    public boolean insert (MapMarkerIndexKey   key,
                           MapMarkerIndexValue value)
        throws IndexAccessException
    {
        // Both casts assume the helper was built for multiple levels and the key holds one part
        // per level; any other type throws ClassCastException.
        INIOMultiLevelInnerIndexHelper  helper = (INIOMultiLevelInnerIndexHelper)getHelper ();
        MapMarkerMultiLevelIndexKey     multiKey = (MapMarkerMultiLevelIndexKey)key;
        //  We don't access the contents of this index, because they don't actually
        //      appear within this index; the first level inner index link points
        //      to the first level inner sub-index, which must then be accessed.
        NIOInnerIndexLink               link = m_linkToFirstLevel;
        INIOInnerSubIndex               currentLevel;
        int                             i;

        // Walks levels 0 to n-2, using key part i to choose the link into level i+1; with one
        // level the loop is skipped and the first-level link goes straight to the terminal
        // sub-index.
        for (i = 0; i < helper.getNumberOfLevels() - 1; i++) { //  For each level of the hierarchy, except the terminal level.
            //  The following line should get the sub_index object for the current level.
            currentLevel = helper.getIndexForLevel (i, getIndexFile ());
            // A level that does not exist yet is created on demand, so the first key inserted
            // builds the whole chain down to the terminal level.
            if (link.isLink ()) { //  If the link for the current sub-index already exists
                currentLevel.access (link);//  load the current sub-index.
            } else { //  otherwise
                currentLevel.create (link);//  create a new empty sub-index.
            }
            //  The following line should retrieve the root value for the next sub-index level
            //      from the current sub-index in order to prepare for processing the next level.
            link = (NIOInnerIndexLink)((INonTerminalInnerSubIndex)currentLevel).getNextIndexLevelLink (multiKey.getKeyAt(i));
        }
        //  The following line should get the sub_index object for the final level.
        currentLevel = helper.getIndexForLevel (i, getIndexFile ());
        // On loop exit i equals the number of levels minus one, so the terminal level uses the
        // last key part.
        if (link.isLink ()) //  If the link for the final sub-index already exists
            currentLevel.access (link);//  load the final sub-index.
        else //  otherwise
            currentLevel.create (link);//  create a new empty final sub-index.
        //  Now that we've prepared the final sub-index for processing, forward the call on to
        //      the final sub-index so that the new entry may be inserted into the sub-index.
        return currentLevel.insert (multiKey.getKeyAt(i), value);
    }

    /**
     * Write this inner index's content to the given stream.
     * @param indexLink The link which will point to this index within the file.
     * @param outputFile The file which should contain this inner index's data.
     * @throws IndexAccessException
     */
    public void write (NIOInnerIndexLink           indexLink,
                       RandomAccessDataStream      outputFile)
        throws IndexAccessException
    {
        // The header link is appended at the end of the output, and the caller's link is patched
        // to point to it.
        try {
            outputFile.seek (outputFile.length ());
            indexLink.setLink (outputFile.getFilePointer ());
            indexLink.update (outputFile);
        } catch (IOException IOEx) {
            throw new IndexAccessException (IndexAccessException.ACCESS, IOEx);
        }

        //  One queue is kept for each level of the hierarchy.  Each queue only contains
        //      the links for sub-indexes at the same level of the hierarchy.

        NonUpdatableNIOInnerIndexLink   noUpdateLink = new NonUpdatableNIOInnerIndexLink (m_linkToFirstLevel);

        // Writing is breadth first: every sub-index of level i is written before any of level i+1,
        // with one FIFO list per level.
        INIOMultiLevelInnerIndexHelper  helper = (INIOMultiLevelInnerIndexHelper)getHelper ();
        //  We need one array of link lists to represent the levels.
        List []                         subIndexLinkLists = new List [helper.getNumberOfLevels ()];
        for (int i = 0; i < helper.getNumberOfLevels (); i++) { //  For each level of the hierarchy.
            subIndexLinkLists [i] = new LinkedList ();//  Create a link list for that level.
        }
        // The first-level link is wrapped so that writing the first sub-index cannot change the
        // value this queue holds.
        subIndexLinkLists [0].add (noUpdateLink);//  The first level has no multiplicity, therefore it can contain only one link.
        //  Once the links for the "next" level are written out, the "next" level's
        //      value link is used.  If it changed after being handed to the "next"
        //      level, that level would lose its place in processing.
        //  The non-updatable link prevents this; its values are only set during construction.

        Iterator        nonTerminalLinksIterator;
        Iterator        terminalSubIndexLinksIterator;
        int             i;

        NIOInnerIndexLink           subIndexLink;
        INIOInnerSubIndex           currentLevel;

        // Each sub-index is read from the working index file and rewritten to the output, and its
        // child links go into the next level's queue.
        for (i = 0; i < helper.getNumberOfLevels() - 1; i++) { //  For each level of the hierarchy, except the terminal level.
            DataCreationLogger.getLogger ().logStatus ("Writing level " + i + " containing " + subIndexLinkLists [i].size () + " sub-indexes.");
            for (nonTerminalLinksIterator = subIndexLinkLists [i].iterator (); nonTerminalLinksIterator.hasNext (); ) { //  For each sub-index link for the current level.
                subIndexLink = (NIOInnerIndexLink)nonTerminalLinksIterator.next ();//  Get the next sub-index.
                // Entries are removed as soon as they are taken, so queues that are already done
                // are emptied and memory is freed during large writes.
                nonTerminalLinksIterator.remove ();//  Remove the sub-index from the link list.
                currentLevel = helper.getIndexForLevel (i, getIndexFile ());//  Get the sub-index object which can handle the current sub-index.
                currentLevel.access (subIndexLink);//  Read the data in.
                currentLevel.write (subIndexLink, outputFile);//  Write the data out.
                subIndexLinkLists [i + 1].addAll (((INonTerminalInnerSubIndex)currentLevel).getNextLevelSubIndexLinks ());//  Gather up the next level's sub-index links, and add them to the next level's queue.
            }
        }
        //  The following chunk of code should handle the writing of the terminal sub-index level,
        //      which gathers no further links.
        DataCreationLogger.getLogger ().logStatus ("Writing level " + i + " containing " + subIndexLinkLists [i].size () + " sub-indexes.");
        // Terminal sub-indexes have no children, so nothing is added to any queue here.
        for (terminalSubIndexLinksIterator = subIndexLinkLists [i].iterator (); terminalSubIndexLinksIterator.hasNext (); ) {
            subIndexLink = (NIOInnerIndexLink)terminalSubIndexLinksIterator.next ();
            terminalSubIndexLinksIterator.remove ();
            currentLevel = helper.getIndexForLevel (i, getIndexFile ());
            currentLevel.access (subIndexLink);
            currentLevel.write (subIndexLink, outputFile);
        }
    }
}
