package com.zalberio.midev.data;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureCollection;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.feature.impl.ReadOnlyFeature;
import com.zalberio.midev.feature.util.FeatureAttributeValue;
import com.zalberio.midev.feature.util.FeatureUtilities;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.IdentifierExpression;
import com.zalberio.midev.language.misql.OrderBySpecification;
import com.zalberio.midev.util.OrderByDirection;
import com.zalberio.midev.util.SortingCursor;

import java.util.List;

/**
 * The <code>CursorUtilities</code> contains utility methods for the <code>ICursor</code> class hierarchy.
 *
 * @see ICursor
*/
public final class CursorUtilities
{
   private CursorUtilities()
   {
   }

   /**
    * Creates a FeatureCollection containing all the Features in the cursor. The given cursor will be disposed after iterated.
    * @param cursor the feature cursor
    * @return the newly created feature collection with copied content.
    */
   public static FeatureCollection newFeatureCollection(ICursor cursor)
   {
      // The metadata is built once from the cursor's attribute definitions and shared by every
      // copied feature.
      FeatureMetadata metadata = new FeatureMetadata(cursor.getAttributeDefinitions());
      FeatureCollection featureCollection = new FeatureCollection(null, metadata);

      // Disposal runs even if iteration or copying throws, so the cursor is released on every
      // path.
      try
      {
         while (cursor.hasNext())
         {
            featureCollection.add(newFeature(cursor.next(), metadata));
         }
      }
      finally
      {
         cursor.dispose();
      }

      return featureCollection;
   }


   /**
    * Copies key, description, every attribute value and the names into a fresh Feature bound to
    * the shared metadata.
    */
   private static IFeature newFeature(IFeature src, IFeatureMetadata meta)
   {
      IFeature result = new Feature(meta, src.getKey());

      ((Feature) result).setDescription(src.getDescription());

      FeatureAttributeValue srcFav = new FeatureAttributeValue();
      FeatureAttributeValue dstFav = new FeatureAttributeValue();

      // Attributes are paired by index, so the source feature must have at least as many
      // attributes as the metadata defines.
      for (int i = 0; i < meta.getAttributeDefinitions().size(); i++)
      {
         srcFav.set(src, i);
         dstFav.set(result, i);

         dstFav.setValue(srcFav, true);
      }

      result.getNames().addAll(src.getNames());

      // The read-only wrapper is applied last, because the attribute and name copying above needs
      // a mutable feature.
      if (src.isReadOnly())
      {
         result = new ReadOnlyFeature(result);
      }

      return result;
   }

   /**
    * Returns a string representation of this cursor's content. This method is primarily used for debugging purposes.
    * @param cursor the feature cursor
    * @return the string representation of given cursor
    */
   public static String toString(ICursor cursor)
   {
      StringBuilder b = new StringBuilder();

      // Unlike newFeatureCollection, this consumes the cursor but never disposes it; the caller
      // still owns disposal.
      b.append("- Cursor ---------------------------------------------------------------------------------\n");

      while (cursor.hasNext())
      {
         b.append(FeatureUtilities.toString(cursor.next()));
         b.append("\n------------------------------------------------------------------------------------------\n");
      }

      return b.toString();
   }

   /**
    * Optionally wrap the specified cursor with a cursor that orders features based on the specified order by.
    * @param cursor the feature cursor
    * @param orderBySpecifications list of <code>OrderBySpecification</code>, null or empty
    * @return the new cursor or the original cursor if no wrapping was required
    */
   public static ICursor wrapForSort(ICursor cursor, List<OrderBySpecification> orderBySpecifications)
   {
      // A null or empty list returns the same cursor unwrapped.
      if (orderBySpecifications != null && !orderBySpecifications.isEmpty())
      {
         int listSize = orderBySpecifications.size();
         String[] attributeNames = new String[listSize];
         OrderByDirection[] orderByDirections = new OrderByDirection[listSize];
         int i = 0;

         for (OrderBySpecification orderBySpecification : orderBySpecifications)
         {
            IExpression orderByExpression = orderBySpecification.getExpression();
            // Every order-by expression must be an IdentifierExpression; any other kind fails with
            // a ClassCastException here.
            attributeNames[i] = ((IdentifierExpression)orderByExpression).getIdentifier();
            // A missing direction defaults to ascending, so the two arrays always have the same
            // length with no nulls.
            orderByDirections[i] = orderBySpecification.getDirection() == null ?
               OrderByDirection.ASCENDING : orderBySpecification.getDirection();
            ++i;
         }

         cursor = new SortingCursor(cursor, attributeNames, orderByDirections);
      }

      return cursor;
   }

   /**
    * Disposes but ignores errors. This method can only be used when the dispose failure would not have any consequences.
    * @param cursor the feature cursor
    */
   public static void disposeQuietly(ICursor cursor)
   {
      // A null cursor is a no-op, and any Exception from dispose is swallowed.
      try
      {
         if (cursor != null)
         {
            cursor.dispose();
         }
      }
      catch (Exception e)
      {
         // ignore exceptions
      }
   }
}
