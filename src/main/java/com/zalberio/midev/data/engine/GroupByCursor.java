/*
 * Implements GROUP BY over another cursor. The constructor reads the whole source cursor once and
 * folds its rows into one result feature per distinct group key. Afterwards it serves those
 * features from an in-memory list that can be scrolled forward, backward and rewound. A search
 * with a WHERE clause, or with GROUP BY terms that are not plain attribute or index references, is
 * first split; the second part is attached to the source through a MISQLCursor. Each group gets
 * its own copies of the aggregate expressions and their bindings. Non-aggregate columns take their
 * values from the group's first row, and aggregate columns are evaluated only after all rows are
 * accumulated.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.FeatureUtilities;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.language.NamingUtility;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.FeatureAttributeExpression;
import com.zalberio.midev.language.misql.FeatureKeyExpression;
import com.zalberio.midev.language.misql.IAggregatingExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.MISqlSearch;
import com.zalberio.midev.util.CursorSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class
GroupByCursor
implements ICursor
{
   /**
    * Supplies the disposal and has-next/has-previous checks that the public cursor methods call
    * before touching the list.
    */
   private final CursorSupport m_cursorSupport;
   /**
    * Result schema with one attribute per projection, in select-list order. It is replaced once
    * the first source row supplies primary key metadata, and dispose sets it to null.
    */
   private FeatureMetadata     m_featureMetadata;
   /**
    * Finished groups in order of first appearance, wrapped read-only; it is filled entirely during
    * construction.
    */
   private List<IFeature>      m_features;
   /**
    * The source being grouped, or the MISQLCursor wrapping it when the search was split; dispose
    * releases whichever one this is.
    */
   private ICursor             m_cursor;
   /**
    * Position of the feature the next call to next() returns; it stays between 0 and the list
    * size.
    */
   private int                 m_featureIndex;

   public
   GroupByCursor(final ICursor  cursor,
                 MISqlSearch    search,                 
                 final boolean  baseCursorSorted)
   {
      // Assigned before the split check so that the wrapper, if one is created, takes the original
      // source as its input.
      m_cursor = cursor;
      if (isSplitSearch(search))
      {
         // After splitting, the first search drives grouping here and the second is attached to
         // the source through the wrapper, so grouping reads its rows from that wrapper.
         MISqlSearch[] searches = ExecutionPlans.splitMISQLSearch(search);
         search = searches[0];
         m_cursor = new MISQLCursor(m_cursor, searches[1]);
      }

      List<ColumnSpecification>             projectionList = search.getSelectList();
      // Definitions come from the possibly wrapped cursor, so names and indexes resolve against
      // the rows that grouping actually reads.
      AttributeDefinitionCollection         attributeDefinitions = m_cursor.getAttributeDefinitions();

      validateGroupBySearch(projectionList, search.getGroupBy(), attributeDefinitions);

      // create resulting feature metadata
      m_featureMetadata = resultAttributeDefinitions(projectionList, attributeDefinitions);

      // Consumes the whole source here, so construction cost grows with the source size and the
      // source is exhausted afterwards.
      List<IFeature> featureList = createFeatures(m_cursor, search, baseCursorSorted);
      m_features = Collections.unmodifiableList(featureList);

      m_cursorSupport = new CursorSupport(this);
   }

   public boolean
   isScrollable()
   {
      m_cursorSupport.assertNotDisposed();
      return true;
   }

   public boolean
   hasPrevious()
   {
      m_cursorSupport.assertNotDisposed();
      // True once at least one feature has been returned by next(), because the index only rises
      // through next().
      return m_featureIndex > 0;
   }

   public IFeature
   previous()
   {
      m_cursorSupport.assertHasPrevious();
      // Decrements before reading while next() reads before incrementing. Starting at index 0,
      // next() returns element 0 and leaves index 1; previous() then moves back to 0 and returns
      // element 0 again.
      m_featureIndex--;
      return m_features.get(m_featureIndex);
   }

   public boolean
   isRewindable()
   {
      m_cursorSupport.assertNotDisposed();
      return true;
   }

   public void
   rewind()
   {
      m_cursorSupport.assertNotDisposed();
      // Only the index is reset; the grouped list is neither rebuilt nor is the source read again.
      m_featureIndex = 0;
   }

   public IFeature
   next()
   {
      m_cursorSupport.assertHasNext();
      IFeature feature = m_features.get(m_featureIndex);
      m_featureIndex++;
      return feature;
   }

   public void
   dispose()
   {
      // The source, or its wrapper, was already exhausted in the constructor; here it is released,
      // and the grouped list and schema are dropped.
      m_cursor.dispose();
      m_cursorSupport.setDisposed(true);
      m_featureMetadata = null;
      m_features = null;
   }

   public boolean
   isDisposed()
   {
      return m_cursorSupport.isDisposed();
   }

   public void
   remove()
   {
      m_cursorSupport.assertNotDisposed();
      // Removal is rejected in every case once the disposal check passes.
      throw new UnsupportedOperationException();
   }

   public boolean
   isTransient()
   {
      m_cursorSupport.assertNotDisposed();
      return true;
   }

   public boolean
   hasNext()
   {
      m_cursorSupport.assertNotDisposed();
      return m_featureIndex < m_features.size();
   }

   public AttributeDefinitionCollection
   getAttributeDefinitions()
   {
      m_cursorSupport.assertNotDisposed();
      // Returns the result schema, one definition per select-list column, not the source cursor's
      // definitions.
      return m_featureMetadata.
                                            getAttributeDefinitions();
   }

   private boolean
   isSplitSearch(final MISqlSearch  search)
   {
      // This class never reads the where clause itself, so any WHERE clause must be handled
      // through the wrapping cursor.
      if (search.getWhereClause() != null)
      {
         return true;
      }

      for (IExpression expression : (List<IExpression>)search.getGroupBy())
      {
         // Only attribute and index terms pass here. A computed term, or a key expression, in
         // GROUP BY forces a split, because grouping names its key columns through
         // getExpressionName.
         if ((expression instanceof FeatureAttributeExpression) == false &&
             (expression instanceof FeatureIndexExpression) == false)
         {
            return true;
         }
      }

      return false;
   }

   private void
   validateGroupBySearch(final List<ColumnSpecification>    projectionList,
                         final List<?extends IExpression>   groupBy,
                         final AttributeDefinitionCollection                    attributeDefinitions)
   {
      // An empty GROUP BY list is rejected outright, so an aggregate query without grouping cannot
      // be served by this cursor.
      if (groupBy.isEmpty())
      {
         throw new IllegalStateException();
      }

      for (ColumnSpecification projection : projectionList)
      {
         IExpression expr = projection.getExpression();
         // Aggregates and constants may appear without being grouped; every other column must name
         // a group-by term.
         if (expr.getExpressionType() != ExpressionType.AGGREGATING &&
             expr.getExpressionType() != ExpressionType.CONSTANT)
         {
            // Throws IllegalStateException carrying the expression text when the column is a
            // computed expression with no resolvable name.
            String projectionName = getExpressionName(expr, attributeDefinitions);

            boolean foundAttribute = false;
            for (IExpression groupByExpr : groupBy)
            {
               String groupByAttributeName = getExpressionName(groupByExpr,
                                                               attributeDefinitions);

               // Matching is by resolved name and ignores case. A column "State" matches GROUP BY
               // STATE, and an attribute and an index expression that resolve to the same
               // definition also match.
               if (projectionName.equalsIgnoreCase(groupByAttributeName))
               {
                  foundAttribute = true;
                  break;
               }
            }

            if (foundAttribute == false)
            {
               throw new IllegalStateException("An attribute found in " +
                  "the projection list is part of an aggregate query but is not " +
                  "a parameter to an aggregate function in the projection " +
                  "list nor is it in the GROUP BY statement: " +
                  projectionName);
            }
         }
      }
   }

   private List<IFeature>
   createFeatures(final ICursor cursor,
                  final MISqlSearch search,
                  final boolean baseCursorSorted)
   {
      // Keys and values are the same GroupByFeature entries. A key-only probe finds the stored
      // group because equality and hashing use only the key values.
      Map<GroupByFeature, GroupByFeature> groupByFeatureMap = new HashMap<>();
      List<IFeature> resultFeatureList = new ArrayList<IFeature>();

      List<ColumnSpecification> projectionList = search.getSelectList();
      // Template aggregates collected from every projection, depth first. Each group receives its
      // own copies of these templates.
      List<IAggregatingExpression> originalAggregateExprList = getAggregateExpressions(projectionList);

      AttributeDefinitionCollection cursorAttrDefs = cursor.getAttributeDefinitions();

      // A single binding set, shared by all rows, for evaluating group-by keys and non-aggregate
      // columns; each use binds a row and then unbinds it.
      FeatureExpressionBindings nonAggregateExprBindings = establishBindings(search, cursorAttrDefs);

      IFeatureMetadata groupKeyFeatureMetadata = createGroupByKeyMetadata(cursor, search.getGroupBy());

      GroupByFeature groupByFeature = null;
      boolean isFeatureMetadataUpdated = false;
      while (cursor.hasNext() == true)
      {
         IFeature feature = cursor.next();

         // Only the first row's primary key metadata is adopted. Both the result and key schemas
         // are rebuilt with it before any feature of either kind is created. With an empty source,
         // neither schema is rebuilt and the result list stays empty.
         if (isFeatureMetadataUpdated == false)
         {
            // Obtain the PrimaryKeyMetadata from the source features.
            PrimaryKeyMetadata primaryKeyMetadata = feature.getMetadata().getPrimaryKeyMetadata();
            m_featureMetadata = new FeatureMetadata(m_featureMetadata.getAttributeDefinitions(), primaryKeyMetadata);
            groupKeyFeatureMetadata = new FeatureMetadata(groupKeyFeatureMetadata.getAttributeDefinitions(), primaryKeyMetadata);
            isFeatureMetadataUpdated = true;
         }

         // A fresh key feature for every row, holding only the group-by values at their group-by
         // positions.
         IFeature keyFeature = new Feature(groupKeyFeatureMetadata); // null feature
         updateGroupKeyFeature(feature, keyFeature, nonAggregateExprBindings, search.getGroupBy());
         GroupByFeature groupByKeyFeature = new GroupByFeature(keyFeature, null, null, null);

         // The previous row's group is kept while the key is unchanged, which avoids a hash lookup
         // for runs of equal keys.
         if ((groupByFeature != null) &&
             (groupByKeyFeature.equals(groupByFeature) == false))
         {
            // The last groupByFeature is no longer a match
            groupByFeature = null;
         }

         // Sorted input skips the map, so any key that differs from the previous row's starts a
         // new group. Unsorted input falls back to the map, so rows with keys A, B, A fold into
         // two groups.
         if ((baseCursorSorted == false) &&
             (groupByFeature == null))
         {
            // try hashing for the current group by feature
            groupByFeature = groupByFeatureMap.get(groupByKeyFeature);
         }


         if (groupByFeature == null)
         {
            // The groupByFeature does not exist for this groupByKeyFeature - so create it
            groupByFeature = createGroupByFeature(feature,
                                                  groupByKeyFeature,
                                                  nonAggregateExprBindings,
                                                  projectionList,
                                                  originalAggregateExprList,
                                                  cursorAttrDefs);

            // The probe becomes the map key, and the stored group shares its key array. The result
            // list keeps first-appearance order, which is the order the cursor returns.
            groupByFeatureMap.put(groupByKeyFeature, groupByFeature);

            // build up the list of result features
            resultFeatureList.add(groupByFeature.getFeature());
         }

         // perform aggregate operations
         List<IAggregatingExpression> aggregateExprList = groupByFeature.getAggregateExpression();
         // Groups without aggregates skip binding entirely. A query selecting only grouped columns
         // therefore yields one feature per distinct key.
         if (aggregateExprList.isEmpty() == false)
         {
            FeatureExpressionBindings aggregateExprBindings = groupByFeature.getFeatureExpressionBindings();
            accumulate(feature, aggregateExprList, aggregateExprBindings);
         }
      }

      // update aggregate results into resulting features
      for (GroupByFeature feature : groupByFeatureMap.values())
      {
         // Runs only after every row has been accumulated, so each aggregate result covers its
         // whole group.
         List<IAggregatingExpression> aggregateExprList = feature.getAggregateExpression();
         if (aggregateExprList.isEmpty() == false)
         {
            updateFeatureAggregates(feature.getFeature(),
                                    projectionList,
                                    aggregateExprList);
         }
      }

      return resultFeatureList;
   }

   private GroupByFeature
   createGroupByFeature(final IFeature                      feature,
                        final GroupByFeature                groupKeyFeature,
                        final FeatureExpressionBindings     nonAggregateExprBindings,
                        final List<ColumnSpecification>     projectionList,
                        final List<IAggregatingExpression>  originalAggregateExprList,
                        final AttributeDefinitionCollection attributeDefinitions)
   {
      // The group's first row supplies the non-aggregate values. Later rows of the same group only
      // feed the aggregates, so a constant column is evaluated once per group.
      IFeature resultFeature = new Feature(m_featureMetadata); // null feature
      updateFeature(feature, resultFeature, nonAggregateExprBindings, projectionList);

      // Fresh copies with reset accumulators, plus bindings built over those copies. Accumulation
      // therefore binds rows into this group's expressions, not into the templates.
      List<IAggregatingExpression> aggregateExprList =
         initializeAccumulators(originalAggregateExprList);
      FeatureExpressionBindings aggregateExprBindings =
         establishbindings(aggregateExprList, attributeDefinitions);

      return new GroupByFeature(groupKeyFeature,
                                resultFeature,
                                aggregateExprList,
                                aggregateExprBindings);
   }

   private void
   updateFeature(final IFeature                        srcFeature,
                 final IFeature                        targetFeature,
                 final FeatureExpressionBindings       bindings,
                 final List<ColumnSpecification> projectionList)
   {
      bindings.bind(srcFeature);

      // One scratch value is reused across columns; each result is written to the target before
      // the next evaluation reuses the scratch.
      AllType tmp = new AllType();
      int idx = 0;
      for (ColumnSpecification projection : projectionList)
      {
         IExpression expr = projection.getExpression();
         if (expr.getExpressionType() != ExpressionType.AGGREGATING)
         {
            expr.evaluate(tmp);
            FeatureUtilities.copyAttribute(tmp, targetFeature, idx, false);
         }
         // The index also advances for aggregate columns, so target slots line up with
         // result-schema positions. Aggregate slots stay empty until updateFeatureAggregates fills
         // them.
         idx++;
      }

      // Unbinding after each row leaves the shared binding set ready for the next row or key.
      bindings.unbind();
   }

   private void
   updateGroupKeyFeature(final IFeature                  srcFeature,
                         final IFeature                  targetFeature,
                         final FeatureExpressionBindings bindings,
                         final List<?extends IExpression>     groupBy)
   {
      bindings.bind(srcFeature);

      // copy over the attribute values to the result feature
      AllType tmp = new AllType();
      int idx = 0;
      for (IExpression expr : groupBy)
      {
         if (expr.getExpressionType() != ExpressionType.AGGREGATING)
         {
            expr.evaluate(tmp);
            // Slot idx matches the position of the term in GROUP BY, which is the order
            // createGroupByKeyMetadata used to build the key schema.
            FeatureUtilities.copyAttribute(tmp, targetFeature, idx, false);
         }

         idx++;
      }

      bindings.unbind();
   }

   private List<IAggregatingExpression>
   getAggregateExpressions(List<ColumnSpecification> projectionList)
   {
      List<IAggregatingExpression> expressionList = new ArrayList<IAggregatingExpression>();
      for (ColumnSpecification projection : projectionList)
      {
         expressionList.addAll(getAggregationExpressions(projection.getExpression()));
      }

      return expressionList;
   }

   private List<IAggregatingExpression>
   getAggregationExpressions(final IExpression expression)
   {
      List<IAggregatingExpression> expressionList = new ArrayList<IAggregatingExpression>();
      if (expression.getExpressionType() == ExpressionType.AGGREGATING)
      {
         // The instanceof check keeps only nodes that carry accumulators. An aggregating node that
         // merely contains aggregates, such as a sum divided by a count, contributes only through
         // its children.
         if (expression instanceof IAggregatingExpression)
         {
            expressionList.add((IAggregatingExpression)expression);
         }
      }

      // Children are searched in list order after their parent, so SUM(a) + COUNT(b) yields the
      // SUM first and then the COUNT.
      for (IExpression expr : expression.getChildren())
      {
         expressionList.addAll(getAggregationExpressions(expr));
      }

      return expressionList;
   }

   private List<IAggregatingExpression>
   initializeAccumulators(List<IAggregatingExpression> aggregateExpressions)
   {
      List<IAggregatingExpression> exprList =
         new ArrayList<IAggregatingExpression>(aggregateExpressions.size());
      for (IAggregatingExpression expr : aggregateExpressions)
      {
         IAggregatingExpression newExpr = (IAggregatingExpression)createCopy((IExpression)expr);
         exprList.add(newExpr);
         // The reset is applied to the copy only, leaving the templates collected from the select
         // list untouched.
         newExpr.initializeAccumulators();
      }

      return exprList;
   }

   private IExpression
   createCopy(final IExpression expression)
   {
      IExpression newExpression;
      // Index expressions are rebuilt from their index and a copied base expression, instead of
      // going through getShallowCopy.
      if (expression instanceof FeatureIndexExpression)
      {
         FeatureIndexExpression indexExpr = (FeatureIndexExpression)expression;
         IExpression baseExpr = createCopy(indexExpr.getBaseExpression());
         newExpression = new FeatureIndexExpression(indexExpr.getIndex(), baseExpr);
      }
      else
      {
         newExpression = expression.getShallowCopy();
         // Children are re-added as recursive copies, so the nested expressions of a copy are
         // distinct objects from those of the template.
         for (IExpression childExpression : expression.getChildren())
         {
            newExpression.getChildren().add(createCopy(childExpression));
         }
      }

      return newExpression;
   }

   private void
   accumulate(final IFeature                                           feature,
              final List<IAggregatingExpression>        expressionList,
              final FeatureExpressionBindings bindings)
   {
      bindings.bind(feature);
      for (IAggregatingExpression expression : expressionList)
      {
         // Each aggregate receives a fresh scratch value; whatever accumulate writes into it is
         // not kept.
         AllType at = new AllType();
         expression.accumulate(at);
      }

      bindings.unbind();
   }

   private void
   updateFeatureAggregates(final IFeature feature,
                           final List<ColumnSpecification> projectionList,
                           final List<IAggregatingExpression>                    expressions)
   {
      int idx = 0;
      // A single iterator spans all columns, so aggregates are consumed in select-list order. For
      // SUM(a), name, COUNT(b), the first column takes the group's SUM copy and the third takes
      // its COUNT copy.
      Iterator<IAggregatingExpression> aggregates = expressions.iterator();
      AllType tmp = new AllType();

      for (ColumnSpecification projection : projectionList)
      {
         IExpression expr = projection.getExpression();
         if (expr.getExpressionType() == ExpressionType.AGGREGATING)
         {
            // Each aggregate of the projection, nested ones included, takes the next accumulated
            // expression, in the order getAggregationExpressions listed them.
            expr = withGroupAggregates(expr, aggregates);
            expr.evaluate(tmp);
            FeatureUtilities.copyAttribute(tmp, feature, idx, false);
         }

         idx++;
      }
   }

   private IExpression
   withGroupAggregates(final IExpression expression, final Iterator<IAggregatingExpression> aggregates)
   {
      if (expression.getExpressionType() != ExpressionType.AGGREGATING)
      {
         // Non-aggregating subtrees are returned as they are, without copying.
         return expression;
      }
      if (expression instanceof IAggregatingExpression)
      {
         // An accumulator node is replaced whole by the group's copy, and no descent into it takes
         // place.
         return (IExpression)aggregates.next();
      }
      // A composite aggregating node, such as a division of two aggregates, is shallow-copied and
      // rebuilt with substituted children. The template tree in the select list is left as it was.
      IExpression newExpression = expression.getShallowCopy();
      for (IExpression childExpression : expression.getChildren())
      {
         newExpression.getChildren().add(withGroupAggregates(childExpression, aggregates));
      }
      return newExpression;
   }

   private FeatureExpressionBindings
   establishBindings(final MISqlSearch              search,
                     final AttributeDefinitionCollection attrDefCollection)
   {
      FeatureExpressionBindings bindings = new FeatureExpressionBindings();

      for (ColumnSpecification projectionExpression : search.getSelectList())
      {
         bindExpression(projectionExpression.getExpression(),
                        attrDefCollection,
                        bindings);
      }

      // Group-by terms are bound too, because key evaluation in updateGroupKeyFeature uses this
      // same binding set.
      for (IExpression groupByComponent : (List<IExpression>)search.getGroupBy())
      {
         bindExpression(groupByComponent, attrDefCollection, bindings);
      }

      return bindings;
   }

   private FeatureExpressionBindings
   establishbindings(final List<IAggregatingExpression>    aggregateExpressions,
                     final AttributeDefinitionCollection   attributeDefinitions)
   {
      // Built for each group over that group's copies, so binding a row feeds only that group's
      // accumulators.
      FeatureExpressionBindings bindings = new FeatureExpressionBindings();

      for (IAggregatingExpression expr : aggregateExpressions)
      {
         bindExpression((IExpression)expr, attributeDefinitions, bindings);
      }

      return bindings;
   }

   private void
   bindExpression(final IExpression                   expression,
                  final AttributeDefinitionCollection attrDefCollection,
                  final FeatureExpressionBindings     bindings)
   {
      if (expression instanceof FeatureAttributeExpression)
      {
         FeatureAttributeExpression fae = (FeatureAttributeExpression)expression;
         String attributeName = fae.getAttributeDefinition().getName();
         // Attribute expressions are resolved by name to their position in the given definitions;
         // an unknown name throws IllegalStateException.
         int index = attrDefCollection.indexOf(attributeName);

         if (index < 0)
         {
            throw new IllegalStateException();
         }

         bindings.add(fae, index);
      }
      else if (expression instanceof FeatureKeyExpression)
      {
         // Key and index expressions are registered without a position lookup, and descent stops
         // at any of these three leaf kinds.
         bindings.add((FeatureKeyExpression)expression);
      }
      else if (expression instanceof FeatureIndexExpression)
      {
         bindings.add((FeatureIndexExpression)expression);
      }
      else
      {
         // Every other expression kind is passed through, and only its leaves get bound.
         for (int i = 0; i < expression.getChildren().size(); i++)
         {
            bindExpression(expression.getChildren().get(i), attrDefCollection, bindings);
         }
      }
   }

   private FeatureMetadata
   createGroupByKeyMetadata(final ICursor                    cursor,
                            final List<?extends IExpression>       groupBy)
   {
      List<IAttributeDefinition> groupAttrDef = new ArrayList<IAttributeDefinition>();
      AttributeDefinitionCollection corsorAttDefCollection = cursor.getAttributeDefinitions();
      int idx = 0;
      for (IExpression groupByExpr : groupBy)
      {
         // One definition per group-by term, copied from the source by name, so key slot i has the
         // type of the i-th term.
         String name = getExpressionName(groupByExpr, corsorAttDefCollection);
         groupAttrDef.add(idx, corsorAttDefCollection.get(name));
         idx++;
      }

      // Built without primary key metadata; createFeatures rebuilds it when the first row arrives.
      return new FeatureMetadata(groupAttrDef);
   }

   private FeatureMetadata
   resultAttributeDefinitions(final List<ColumnSpecification>           projectionList,
                              final AttributeDefinitionCollection attributeDefinitions)
   {
      // Aliases and plain column names are reserved first, so a name derived later is chosen with
      // all of them already registered.
      NamingUtility namingUtility = preprocessSelectList(projectionList,
                                                         attributeDefinitions);

      List<IAttributeDefinition> attributes = new ArrayList<>();
      for (ColumnSpecification projection : projectionList)
      {
         IExpression expression = projection.getExpression();

         // Exactly one definition is added per projection, in order, so index i here matches the
         // idx used when filling result features.
         if (expression instanceof FeatureAttributeExpression)
         {
            FeatureAttributeExpression fae = ((FeatureAttributeExpression)expression);
            IAttributeDefinition ad = fae.getAttributeDefinition();

            // the default value should be the coordinate system of the supplied feature attribute expression
            attributes.add(createAttributeDefinition(ad, projection, fae.getValueCSys()));
         }
         else if (expression instanceof FeatureKeyExpression)
         {
            final String alias = projection.getAlias();
            // An unaliased key column is named MI_KEY, the same name getExpressionName reports for
            // key expressions.
            final String  name = alias != null ? alias : "MI_KEY";

            attributes.add(AttributeDefinitionFactory.createStringAttributeDefinition(name, 128, false, true, true));
         }
         else if (expression instanceof FeatureIndexExpression)
         {
            FeatureIndexExpression fie = ((FeatureIndexExpression)expression);
            // An index expression takes the definition at its index in the schema of the cursor
            // being grouped.
            IAttributeDefinition ad = attributeDefinitions.get(fie.getIndex());

            // the default value should be the coordinate system of the supplied feature attribute expression
            attributes.add(createAttributeDefinition(ad, projection, fie.getValueCSys()));
         }
         else
         {
            String identifier = projection.getAlias();
            if (identifier == null)
            {
               // derive a usable field name from the expression text
               String expressionString = expression.toString();
               // An unaliased computed column, such as SUM(pop), gets a field name derived from
               // its text and value type.
               identifier = namingUtility.MakeFieldnameOKToUse(expressionString, expression.getValueType());
            }
            AttributeType type = expression.getValueType();

            if (type == AttributeType.FEATURE_GEOMETRY)
            {
               attributes.add(AttributeDefinitionFactory.
                  createFeatureGeometryAttributeDefinition(identifier,
                                                           new SpatialInfo(expression.getValueCSys()),
                                                           true, true));
            }
            else if (type == AttributeType.RASTER)
            {
               attributes.add(AttributeDefinitionFactory.
                  createRasterDatasetAttributeDefinition(identifier,
                                                         new SpatialInfo(expression.getValueCSys()),
                                                         true));
            }
            else
            {
               // The width comes from the expression and decimals are fixed at 0.
               attributes.add(AttributeDefinitionFactory.
                              createAttributeDefinition(identifier,
                                                        type,
                                                        true,
                                                        false,
                                                        expression.getValueWidth(),
                                                        0,
                                                        true,
                                                        null));
            }
         }
      }

      return new FeatureMetadata(new AttributeDefinitionCollection(attributes));
   }

   /**
    * Create a new <code>IAttributeDefinition</code> but set the attribute definition
    * SpatialInfo to the coordinate system provided by this method in the
    * case of a geometry attribute definition
    *
    */
   private IAttributeDefinition
   createAttributeDefinition(IAttributeDefinition  attributeDefinition,
                             ColumnSpecification   projection,
                             CoordSys              coordSys)
   {
      AttributeType dataType = attributeDefinition.getDataType();
      String name = attributeDefinition.getName();
      // An alias overrides the source attribute's name.
      if (projection.getAlias() != null)
      {
         name = projection.getAlias();
      }

      IAttributeDefinition result;
      switch (dataType)
      {
         case FEATURE_GEOMETRY:
            IGeometryAttributeDefinition gad = (IGeometryAttributeDefinition)attributeDefinition;

            // create a spatial info set to the specified coordinate system
            result = AttributeDefinitionFactory.
                        createFeatureGeometryAttributeDefinition(name,
                                                                 new SpatialInfo(coordSys), // <--- Must be set to the coordinate system provided to this method
                                                                 true,
                                                                 true,
                                                                 gad.getDefaultStyle(),
                                                                 gad.getDefaultStyleAttribute());
            break;
         case RASTER:
            result = AttributeDefinitionFactory.
                        createRasterDatasetAttributeDefinition(name, new SpatialInfo(coordSys), true);
            break;
         // Non-spatial types keep the source width and decimals.
         default:
            result = AttributeDefinitionFactory.
                        createAttributeDefinition(name,
                                                  dataType,
                                                  true,
                                                  false,
                                                  attributeDefinition.getWidth(),
                                                  attributeDefinition.getDecimals(),
                                                  false,
                                                  null);
            break;
         }

         return result;
   }

   private NamingUtility
   preprocessSelectList(final List<ColumnSpecification>           projectionList,
                        final AttributeDefinitionCollection       attributeDefinitions)
   {
      NamingUtility namingUtility = new NamingUtility();
      for (ColumnSpecification projection : projectionList)
      {
         IExpression expression = projection.getExpression();
         String clientAlias = projection.getAlias();
         if (clientAlias != null)
         {
            // Aliases are compared in upper case, so "pop" and "POP" collide; a repeated alias
            // throws IllegalStateException.
            String clientAliasUpperCase = clientAlias.toUpperCase();
            if (namingUtility.contains(clientAliasUpperCase))
            {
               throw new IllegalStateException();
            }

            namingUtility.add(clientAliasUpperCase);
         }
         else
         {
            try
            {
               // An unaliased named column reserves its source name. A computed column throws
               // inside getExpressionName, the exception is caught, and nothing is reserved for
               // it.
               String name = getExpressionName(expression, attributeDefinitions);
               namingUtility.add(name.toUpperCase());
            }
            catch (IllegalStateException e)
            {
               // ignored - an exception indicates that this is not a feature
               // attribute or feature index expression.
            }
         }
      }

      return namingUtility;
   }

   private String
   getExpressionName(final IExpression                   expression,
                     final AttributeDefinitionCollection attributeDefinitions)
   {
      String name;
      if (expression instanceof FeatureAttributeExpression)
      {
         name = ((FeatureAttributeExpression)expression).
                  getAttributeDefinition().getName();
      }
      else if (expression instanceof FeatureIndexExpression)
      {
         int index = ((FeatureIndexExpression)expression).getIndex();
         IAttributeDefinition ad = attributeDefinitions.get(index);

         // A missing definition is reported as IllegalStateException.
         if (ad == null)
         {
            throw new IllegalStateException();
         }

         name = ad.getName();
      }
      else if (expression instanceof FeatureKeyExpression)
      {
         name = "MI_KEY";
      }
      else
      {
         // Every other kind throws with the expression text; preprocessSelectList relies on this
         // exception to skip computed columns.
         throw new IllegalStateException(expression.toString());
      }

      return name;
   }

   /**
    * Serves both as the hash-map probe, with only key values set, and as the stored group entry,
    * holding the result feature, the aggregate copies and their bindings. Equality and hashing
    * look only at the key values.
    */
   final class GroupByFeature
   {
      private AllType[]     m_keyValue;
      private IFeature                                       m_feature;
      private List<IAggregatingExpression>    m_aggregateExprList;
      private FeatureExpressionBindings       m_aggregateExprBindings;

      GroupByFeature(final IFeature                                     keyFeature,
                     final IFeature                                     feature,
                     final List<IAggregatingExpression>  aggregateExprList,
                     final FeatureExpressionBindings     aggregateExprBindings)
      {
         // Takes a snapshot of the key feature's values into an AllType array.
         m_keyValue              = createAttributeValues(keyFeature);
         m_feature               = feature;
         m_aggregateExprList     = aggregateExprList;
         m_aggregateExprBindings = aggregateExprBindings;
      }

      GroupByFeature(final GroupByFeature                                     keyFeature,
                     final IFeature                                     feature,
                     final List<IAggregatingExpression>  aggregateExprList,
                     final FeatureExpressionBindings     aggregateExprBindings)
      {
         // Reuses the probe's key array instead of reading a feature again.
         m_keyValue              = keyFeature.getGroupByKey();
         m_feature               = feature;
         m_aggregateExprList     = aggregateExprList;
         m_aggregateExprBindings = aggregateExprBindings;
      }

      public AllType[]
      getGroupByKey()
      {
         return m_keyValue;
      }

      public IFeature
      getFeature()
      {
         return m_feature;
      }

      public List<IAggregatingExpression>
      getAggregateExpression()
      {
         return m_aggregateExprList;
      }

      public FeatureExpressionBindings
      getFeatureExpressionBindings()
      {
         return m_aggregateExprBindings;
      }

      public boolean
      equals(Object o)
      {
         if(this == o)
         {
            return true;
         }

         if(o == null || getClass() != o.getClass())
         {
            return false;
         }

         // Assumes both arrays have equal length, which holds because every key is built from the
         // same key schema.
         AllType[] thatKeyValue = ((GroupByFeature)o).m_keyValue;
         int i = 0;
         for (AllType key : m_keyValue)
         {
            if(!key.equals(thatKeyValue[i]))
            {
               return false;
            }
            i++;
         }

         return true;
      }

      public int
      hashCode()
      {
         int len = m_keyValue.length;
         // Seeded with the length and folded with factor 29. For two keys hashing to 3 and 5, the
         // steps are 2, then 29*2+3=61, then 29*61+5=1774.
         int result = len;

         for (AllType key : m_keyValue)
         {
            result = 29 *result + key.hashCode();
         }

         return result;
      }

      private AllType[]
      createAttributeValues(final IFeature feature)
      {
         AttributeDefinitionCollection adc = feature.getMetadata().getAttributeDefinitions();
         // One AllType per attribute of the key feature's own schema, in schema order.
         AllType[] attributeValues = new AllType[adc.size()];

         int len = adc.size();
         for(int index = 0; index < len; index ++)
         {
            final AllType allType = new AllType();
            AllType.setFromFeature(allType, feature, index, false);
            attributeValues[index] = allType;
         }

         return attributeValues;
      }
   }
}
