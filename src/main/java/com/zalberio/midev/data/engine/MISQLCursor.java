/*
 * Wraps a base cursor and applies an MISQL search to it: an optional where-clause filter and a
 * projection list of column expressions. Expressions are bound to base-cursor attribute indexes
 * once at construction, then bound to each base feature in turn while the filter or projections
 * are evaluated. A plain search yields one projected transient feature per base feature that
 * passes the filter. A search with an aggregating projection yields a single feature holding the
 * aggregates, even when no base feature matches. hasNext moves the base cursor onto the next
 * matching feature, and m_bCheckHasNext keeps later calls from skipping past it until next or
 * previous consumes it.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.feature.impl.TransientFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.FeatureUtilities;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.FeatureAttributeExpression;
import com.zalberio.midev.language.misql.FeatureKeyExpression;
import com.zalberio.midev.language.misql.IAggregatingExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.MISqlSearch;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.CursorSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public final class MISQLCursor implements ICursor {
  private final CursorSupport m_cursorSupport;
  private final ICursor m_cursor;
  private final List<ColumnSpecification> m_projectionList;
  private final IExpression m_filter;
  private final FeatureExpressionBindings m_bindings = new FeatureExpressionBindings();
  private final IFeatureMetadata m_featureMetadata;
  /**
   * True when any top-level projection is aggregating; such a cursor returns one row and is not
   * scrollable.
   */
  private final boolean m_bAggregatingSearch;
  /**
   * Number of features returned minus those stepped back over; hasPrevious depends on it being
   * positive.
   */
  private int m_featureIdx;
  private IFeature m_customFeature;
  /**
   * When false, the base cursor already sits on a matching feature that has not been returned, so
   * hasNext answers true without fetching.
   */
  private boolean m_bCheckHasNext = true;
  /**
   * Records whether fetchNext ever found a match; an aggregating search uses it to decide whether
   * to aggregate over an empty set.
   */
  private boolean m_bSomeFeaturesFound = false;
  /**
   * Keeps the empty-set aggregate from being produced more than once; rewind resets it.
   */
  private boolean m_bEmptyAggregationDone = false;

  /**
   * Keeps track of the feature of the base cursor's current iteration position.
   */
  private IFeature m_baseFeature = null;

  /**
   * Evaluation result for boolean expressions; re-use it for evaluating the search expression
   * to avoid garbage collection overhead.
   */
  private AllType m_evaluateResult;

  /**
   * CONSTRUCTOR
   *
   * @param cursor the base cursor, which has not been disposed.
   * @param refiningSearch to apply.
   */
  public MISQLCursor(final ICursor cursor, final MISqlSearch refiningSearch) {
    ArgumentValidator.assertNotNullReference("cursor", cursor);
    ArgumentValidator.assertNotNullReference("refiningSearch", refiningSearch);
    // A disposed base cursor cannot be wrapped, since binding below reads its attribute
    // definitions.
    if (cursor.isDisposed()) {
      throw new IllegalStateException();
    }

    m_cursorSupport = new CursorSupport(this);
    m_cursor = cursor;
    m_projectionList = refiningSearch.getSelectList();
    m_filter = refiningSearch.getWhereClause();

    if (m_filter != null) {
      // The evaluation holder exists only when there is a filter, and fetchNext and fetchPrev use
      // it only in that case.
      m_evaluateResult = new AllType();
    }

    m_bAggregatingSearch = MISQLCursor.validateAggregatingSearch(m_projectionList);
    // Binding resolves every feature-attribute expression to a base-cursor column index, so an
    // unknown column fails here with IllegalStateException rather than during iteration.
    establishBindings();

    // The result schema comes from the projection list, not from the base cursor.
    m_featureMetadata = new FeatureMetadata(MISqlUtilities.toAttributeDefinitionCollection(m_projectionList));
  }

  @Override
  public AttributeDefinitionCollection getAttributeDefinitions() {
    m_cursorSupport.assertNotDisposed();
    return m_featureMetadata.getAttributeDefinitions();
  }

  @Override
  public boolean isScrollable() {
    m_cursorSupport.assertNotDisposed();
    // An aggregating search collapses all rows into one, so stepping backwards has no meaning for
    // it.
    return (!m_bAggregatingSearch && m_cursor.isScrollable());
  }

  @Override
  public boolean hasPrevious() {
    m_cursorSupport.assertNotDisposed();
    return (m_featureIdx > 0);
  }

  @Override
  public IFeature previous() {
    m_cursorSupport.assertNotDisposed();
    if (!isScrollable()) {
      throw new UnsupportedOperationException();
    }
    if (!hasPrevious()) {
      throw new NoSuchElementException();
    }

    fetchPrev();

    // The base cursor now sits on a feature that was already returned, so the next hasNext must
    // fetch again.
    m_bCheckHasNext = true;
    return m_customFeature;
  }

  @Override
  public boolean isRewindable() {
    m_cursorSupport.assertNotDisposed();
    return m_cursor.isRewindable();
  }

  @Override
  public void rewind() {
    m_cursorSupport.assertNotDisposed();
    if (!isRewindable()) {
      throw new UnsupportedOperationException();
    }

    m_cursor.rewind();

    // Resetting the index and flags makes the next hasNext fetch again from the start of the base
    // cursor.
    m_featureIdx = 0;
    m_bCheckHasNext = true;
    m_bEmptyAggregationDone = false;
  }

  @Override
  public IFeature next() {
    m_cursorSupport.assertNotDisposed();

    if (!hasNext()) {
      throw new NoSuchElementException();
    }

    ++m_featureIdx;

    // For an aggregating search, the first call drains the base cursor. The feature found by
    // hasNext supplies the key and the non-aggregate columns. Every matching feature, starting
    // with that one, is then accumulated, and the aggregates are written into the result last.
    if (m_bAggregatingSearch) {
      // Empty case: hasNext reported true only through its aggregation clause, so there is no base
      // feature yet. The empty Feature built below stands in for it, so getCustomFeature and the
      // aggregates can run over zero rows.
      if (!m_bSomeFeaturesFound && !m_bEmptyAggregationDone) {
        /*
         * Aggregate over an empty set.  Set up a dummy m_baseFeature to make the aggregating loop work.
         */
        m_bEmptyAggregationDone = true;
        // Setting the flag makes the loop below call fetchNext, which finds nothing and ends the
        // loop at once.
        m_bCheckHasNext = true;

        m_baseFeature = new Feature(new FeatureMetadata(m_cursor.getAttributeDefinitions()));
      }

      initializeAccumulators();

      m_customFeature = getCustomFeature();
      while (hasNext()) {
        // The previous hasNext left the flag false, so this accumulates the feature that call
        // found before the next call fetches another.
        accumulate();
        m_bCheckHasNext = true;
      }
      updateCustomFeatureAggregates();
    } else {
      m_customFeature = getCustomFeature();
      // Re-arms hasNext so the following call fetches a new feature instead of returning the one
      // just consumed.
      m_bCheckHasNext = true;
    }

    return m_customFeature;
  }

  @Override
  public void dispose() {
    m_cursorSupport.setDisposed(true);
    m_cursor.dispose();
  }

  @Override
  public boolean isTransient() {
    m_cursorSupport.assertNotDisposed();
    return true;
  }

  @Override
  public boolean hasNext() {
    m_cursorSupport.assertNotDisposed();

    // A fetched but unreturned feature is pending, so no fetch happens.
    if (!m_bCheckHasNext) {
      return true;
    }

    final boolean hasNext;
    // An aggregating search with no matches still reports one row, until that empty aggregate has
    // been produced.
    hasNext = fetchNext() || (m_bAggregatingSearch && !m_bSomeFeaturesFound && !m_bEmptyAggregationDone);

    if (hasNext) {
      m_bCheckHasNext = false;
    }

    return hasNext;
  }

  @Override
  public boolean isDisposed() {
    return m_cursorSupport.isDisposed();
  }

  @Override
  public void remove() {
    m_cursorSupport.assertNotDisposed();
    throw new UnsupportedOperationException();
  }


  /**
   * Advances the base cursor until a feature passes the filter and leaves it in m_baseFeature. A
   * null filter result rejects the feature just as false does, and the method returns false once
   * the base cursor is exhausted.
   */
  private boolean fetchNext() {
    boolean bFound = false;
    while (!bFound && m_cursor.hasNext()) {
      m_baseFeature = m_cursor.next();

      m_bindings.bind(m_baseFeature);
      if (m_filter != null) {
        m_filter.evaluate(m_evaluateResult);
        bFound = !m_evaluateResult.isNull() && m_evaluateResult.getBoolean();
        m_evaluateResult.setNull();      // wipe the result for the next iteration
      } else {
        bFound = true;
      }
      // Bindings are dropped after each evaluation and set again for the next base feature.
      m_bindings.unbind();
    }
    m_bSomeFeaturesFound = m_bSomeFeaturesFound || bFound;
    return bFound;
  }

  /**
   * Steps the base cursor back to the previous feature that passes the filter, then rebuilds
   * m_customFeature from it.
   */
  private void fetchPrev() {
    // If the base cursor ran to its end, m_baseFeature may be a feature the filter rejected; the
    // loop below backs up until it holds an accepted one.
    if ((m_filter != null) && (!m_cursor.hasNext())) {
      /*
       * We are at the end of the base m_cursor, so verify one more time if the current feature for the cursor
       * is valid or not.
       */
      m_bindings.bind(m_baseFeature);
      m_filter.evaluate(m_evaluateResult);
      while (m_evaluateResult.isNull() || !m_evaluateResult.getBoolean()) {
        m_bindings.unbind();
        m_baseFeature = m_cursor.previous();
        m_bindings.bind(m_baseFeature);
        m_filter.evaluate(m_evaluateResult);
      }
      m_bindings.unbind();
    }

    if (m_filter == null) {
      m_baseFeature = m_cursor.previous();
    } else {
      boolean bFound = false;

      while (!bFound) {
        m_baseFeature = m_cursor.previous();

        m_bindings.bind(m_baseFeature);
        m_filter.evaluate(m_evaluateResult);
        bFound = !m_evaluateResult.isNull() && m_evaluateResult.getBoolean();

        m_bindings.unbind();
      }
    }

    // The index drops by one per returned feature, however many base features were skipped.
    --m_featureIdx;
    m_customFeature = getCustomFeature();
  }


  /**
   * Walk the subtree rooted at expression binding all the FeatureExpressions it contains to m_cursor.
   */
  private void bindExpression(final IExpression expression) {
    if (expression instanceof FeatureAttributeExpression) {
      final FeatureAttributeExpression fae = (FeatureAttributeExpression) expression;
      final String attributeName = fae.getAttributeDefinition().getName();
      // Attribute expressions bind by the position of their name in the base cursor's definitions,
      // and a name the base cursor lacks throws IllegalStateException.
      final int index = m_cursor.getAttributeDefinitions().indexOf(attributeName);
      if (index < 0) {
        throw new IllegalStateException();
      }
      m_bindings.add(fae, index);

    } else if (expression instanceof FeatureKeyExpression) {
      m_bindings.add((FeatureKeyExpression) expression);
    } else if (expression instanceof FeatureIndexExpression) {
      m_bindings.add((FeatureIndexExpression) expression);
    } else {
      // Only other expressions are descended into; the children of the three feature expression
      // kinds are not visited.
      for (int i = 0; i < expression.getChildren().size(); i++) {
        bindExpression(expression.getChildren().get(i));
      }
    }
  }

  /**
   * The MISQL "compilation" step. The point of failures if there are any.
   */
  private void establishBindings() {
    // Projection and filter expressions share m_bindings, so one bind call per base feature serves
    // both.
    for (final ColumnSpecification projectionExpression : m_projectionList) {
      bindExpression(projectionExpression.getExpression());
    }
    if (m_filter != null) {
      bindExpression(m_filter);
    }
  }

  /**
   * Builds a transient result feature with the base feature's key and primary key metadata, filled
   * with every non-aggregating projection. Aggregating slots are not written here;
   * updateCustomFeatureAggregates fills them. idx advances for every projection, so for
   * projections (name, an aggregate, id), name goes to slot 0 and id to slot 2.
   */
  private IFeature getCustomFeature() {
    /*
     * The key metadata is reported by the base m_cursor, but only takes effect in the projected
     * result if the key metadata attaches to a projection item...
     */
    final FeatureMetadata featureMetadata = new FeatureMetadata(m_featureMetadata.getAttributeDefinitions(),
        m_baseFeature.getMetadata().getPrimaryKeyMetadata());
    final IFeature result = new TransientFeature(new Feature(featureMetadata, m_baseFeature.getKey()));

    m_bindings.bind(m_baseFeature);

    int idx = 0;
    final AllType tmp = new AllType();
    for (final ColumnSpecification projection : m_projectionList) {
      final IExpression expr = projection.getExpression();
      if (expr.getExpressionType() != ExpressionType.AGGREGATING) {
        expr.evaluate(tmp);
        FeatureUtilities.copyAttribute(tmp, result, idx, false);
        tmp.setNull();
      }
      ++idx;
    }

    m_bindings.unbind();

    return result;
  }

  /**
   * Checks the type reported by each top-level projection; a single aggregating one makes the
   * whole search aggregating.
   */
  private static boolean validateAggregatingSearch(final List<ColumnSpecification> projectionList) {
    for (final ColumnSpecification projection : projectionList) {
      final IExpression expr = projection.getExpression();
      if (expr.getExpressionType() == ExpressionType.AGGREGATING) {
        return true;
      }
    }
    return false;
  }

  private void initializeAccumulators() {
    for (final ColumnSpecification projection : m_projectionList) {
      initializeAccumulators(projection.getExpression());
    }
  }

  /**
   * Recurses through the whole expression tree, so aggregates nested inside other expressions are
   * also reset. The instanceof test guards the cast for expressions that report AGGREGATING
   * without implementing the interface.
   */
  private void initializeAccumulators(final IExpression expression) {
    if ((expression.getExpressionType() == ExpressionType.AGGREGATING) && (expression instanceof IAggregatingExpression)) {
      ((IAggregatingExpression) expression).initializeAccumulators();
    }
    for (final IExpression expr : expression.getChildren()) {
      initializeAccumulators(expr);
    }
  }

  private void accumulate() {
    m_bindings.bind(m_baseFeature);
    for (final ColumnSpecification projection : m_projectionList) {
      accumulate(projection.getExpression());
    }
    m_bindings.unbind();
  }

  /**
   * Each aggregating node in the tree accumulates against the currently bound base feature, using
   * a fresh scratch AllType.
   */
  private void accumulate(final IExpression expression) {
    final AllType at = new AllType();
    if ((expression.getExpressionType() == ExpressionType.AGGREGATING) && (expression instanceof IAggregatingExpression)) {
      ((IAggregatingExpression) expression).accumulate(at);
    }
    for (final IExpression expr : expression.getChildren()) {
      accumulate(expr);
    }
  }

  /**
   * Evaluates each aggregating projection into its slot of m_customFeature. It then walks that
   * projection's tree breadth-first and destroys the accumulators of the aggregating nodes it
   * reaches, without descending below them.
   */
  private void updateCustomFeatureAggregates() {
    int idx = 0;
    final AllType tmp = new AllType();
    for (final ColumnSpecification projection : m_projectionList) {
      final IExpression expr = projection.getExpression();
      if (expr.getExpressionType() == ExpressionType.AGGREGATING) {
        expr.evaluate(tmp);
        FeatureUtilities.copyAttribute(tmp, m_customFeature, idx, false);
        tmp.setNull();
        final List<IExpression> process = new ArrayList<IExpression>();
        process.add(expr);
        while (!process.isEmpty()) {
          final IExpression dependentExpr = process.remove(0);
          if (dependentExpr instanceof IAggregatingExpression) {
            ((IAggregatingExpression) dependentExpr).destroyAccumulators();
          } else {
            final int numChildren = dependentExpr.getChildren().size();
            if (numChildren > 0) {
              for (int child = 0; child < numChildren; child++) {
                process.add(dependentExpr.getChildren().get(child));
              }
            }
          }
        }
      }
      // idx advances for non-aggregating projections too, which keeps slots aligned with
      // getCustomFeature.
      ++idx;
    }
  }

}
