package com.zalberio.midev.data;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.PublicAPI;

/**
 * The <code>ICursor</code> represents a one dimensional stream of features, for example as returned by the <code>search</code>
 * method on <code>IDataSourceSearchable</code> instances.
 *
 * <p>Cursors <b>must always be disposed of</b>. Clients should use a <code>finally</code> block to ensure that the
 * <code>dispose()</code> method is always invoked. For example:</p>
 *
 * <pre>
 * ICursor cursor = ...;
 * try
 * {
 *    while (cursor.hasNext())
 *    {
 *       IFeature feature = cursor.next();
 *       ... // do something with the feature
 *    }
 * }
 * finally
 * {
 *    CursorUtilities.disposeQuietly(cursor);
 * }
 * </pre>
 *
 * <p>Scrollable or rewindable cursors can be requested through the <code>cursorProperties</code> map passed to the
 * <code>search</code> method.</p>
 *
 * @see CursorProperties
 * @see CursorUtilities
*/
@PublicAPI
public interface ICursor extends IFeatureIterator
{
   /**
    * Returns the attribute definitions of the features in this cursor.
    *
    * @return the schema definition for the cursor
    */
   public AttributeDefinitionCollection getAttributeDefinitions();

   /**
    * Returns <code>true</code> if this is a scrollable cursor else it returns <code>false</code>.
    *
    * @return <code>true</code> if this is a scrollable cursor
    */
   public boolean isScrollable();

   /**
    * Returns <code>true</code> if this cursor has a previous feature.
    *
    * @return <code>true</code> if this cursor can be iterated in a previous motion.
    */
   public boolean hasPrevious();

   /**
    * Returns the previous feature of this cursor.
    *
    * @return the previous <code>IFeature</code>
    */
   public IFeature previous();

   /**
    * Returns <code>true</code> if this cursor can be repositioned to the first feature.
    *
    * @return <code>true</code> if this cursor can be repositioned to the first feature
    */
   public boolean isRewindable();

   /**
    * Repositions this cursor to the first feature.
    */
   public void rewind();
}
