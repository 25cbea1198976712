package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.RenameAttributeDefinitionFilter;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.MappedFeature;
import com.zalberio.midev.feature.util.MappedFeatureMetadata;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.index.rtree.IRTreeHelper;
import com.zalberio.midev.index.rtree.IRTreeNode;
import com.zalberio.midev.language.filter.GeometryOperator;
import com.zalberio.midev.language.filter.QueryAttribute;
import com.zalberio.midev.language.filter.SelectList;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Forward-only {@link ICursor} over the results of a spatial join of two R-Tree indexes.
 * Each returned feature aggregates the matching left and right features.
 */
public final class SpatialJoinCursor<E, T> implements ICursor {

  /** Trace/Debug logger. */
  private static final Logger LOG = LoggerFactory.getLogger(SpatialJoinCursor.class);
  
  /** Main iterator support. */
  private final CursorSupport m_cursorSupport = new CursorSupport(this);

  /** Aliased feature metadata. */
  private final MappedFeatureMetadata m_aliasedFeatureMetadata1;

  /** Aliased feature metadata. */
  private final MappedFeatureMetadata m_aliasedFeatureMetadata2;

  /** The type of spatial-join operator, i.e. Contains, Within, Intersects-Envelopes, etc. */
  private final GeometryOperator m_geometryOperator;

  /** The spatial-info/coordinate system for the indexes being joined. */
  private final SpatialInfo m_spatialInfo;

  /** The collection of attribute definitions for the joined attributes/aliases. */
  private final AttributeDefinitionCollection m_attributeDefinitions;

  /** {@link IFeature} to return in next call to {@link #next()} */
  private IFeature m_nextFeature = null;
  
 /** Records the child index path of the left side as the tree is traversed. */
  private final Stack<Integer> m_levelTrace1 = new Stack<Integer>();

  /** Records the child index path of the right side as the tree is traversed. */
  private final Stack<Integer> m_levelTrace2 = new Stack<Integer>();

  /** Current search node of left side of spatial-join operator. */
  private IndexNode<E> m_currentNode1;
  
  /** Current search node of right side of spatial-join operator. */
  private IndexNode<T> m_currentNode2;

  /** Leaf index where the left side search resumes. */
  private int m_leafTrace1 = 0;

  /** Leaf index where the right side search resumes. */
  private int m_leafTrace2 = 0;

  /** Recursive entry counter. */
  private int m_count = 0;
  
  /** Left feature counter. */
  private int m_count_left = 0;

  /** Right feature counter. */
  private int m_count_right = 0;
  
  /** Operator counter. */
  private int m_count_op = 0;

  /**
   * Creates a new {@link SpatialJoinCursor} joining the two given R-Tree indexes.
   * @param rtree1 left side {@link IRTreeHelper} of spatial join
   * @param featureDecorator1 left {@link IFeatureDecorator}
   * @param metadata1 left feature metadata
   * @param alias1 left source feature alias
   * @param rtree2 right side {@link IRTreeHelper} of spatial join
   * @param featureDecorator2 right {@link IFeatureDecorator}
   * @param metadata2 right feature metadata
   * @param alias2 right source feature alias
   * @param geomOperator geometry operator for R-Treee spatial join
   */
  public SpatialJoinCursor(
      IRTreeHelper rtree1,
      IFeatureDecorator<E> featureDecorator1,
      IFeatureMetadata metadata1,
      String alias1,
      IRTreeHelper rtree2,
      IFeatureDecorator<T> featureDecorator2,
      IFeatureMetadata metadata2,
      String alias2,
      GeometryOperator geomOperator
      ) {
    
    m_geometryOperator = geomOperator;
    // Every node and feature bounds are converted into this spatial info, taken from the left
    // root, so that bounds from both trees can be compared directly.
    m_spatialInfo = rtree1.getRootNode().getBounds().getSpatialInfo();
    m_aliasedFeatureMetadata1 = getAliasedFeatureMetadata(metadata1, alias1);
    m_aliasedFeatureMetadata2 = getAliasedFeatureMetadata(metadata2, alias2);
    m_currentNode1 = new IndexNode<E>(rtree1.getRootNode(), null, featureDecorator1, 0);
    m_currentNode2 = new IndexNode<T>(rtree2.getRootNode(), null, featureDecorator2, 0);
    
    if (LOG.isDebugEnabled()) {
      String trace_msg = String.format("Executing R-Tree Spatial-Join: %s", geomOperator);
      LOG.debug(trace_msg);
    }
    if (LOG.isTraceEnabled()) {
      LOG.trace("=======================================");
      String trace_msg = String.format("Spatial-Join tracing: %s", geomOperator);
      LOG.trace(trace_msg);
    }

    // The first match is fetched here so that hasNext() is correct before next() is ever called.
    // The constructor therefore does search work.
    m_nextFeature = getNextFeature();

    // When there is at least one match, the definitions come from the aggregate feature itself.
    // With no match, they are built from the left then the right (aliased) definitions in that
    // order, so the column layout is the same either way.
    if(m_nextFeature != null){
      m_attributeDefinitions = m_nextFeature.getMetadata().getAttributeDefinitions();
    } else {
      List<IAttributeDefinition> attributeDefs = new ArrayList<IAttributeDefinition>();
      // A null aliased metadata means no alias was given, so the raw metadata is used instead.
      AttributeDefinitionCollection adc1 = m_aliasedFeatureMetadata1 != null ? m_aliasedFeatureMetadata1.getAttributeDefinitions() : metadata1.getAttributeDefinitions(); 
      AttributeDefinitionCollection adc2 = m_aliasedFeatureMetadata2 != null ? m_aliasedFeatureMetadata2.getAttributeDefinitions() : metadata2.getAttributeDefinitions();  
      for (IAttributeDefinition ad : adc1) {
        attributeDefs.add(ad);
      }
      for (IAttributeDefinition ad : adc2) {
        attributeDefs.add(ad);
      }
      
      m_attributeDefinitions = new AttributeDefinitionCollection(attributeDefs);
    }
  }

  /**
   * Generates a feature metadata with aliased attributes.
   * Each attribute is aliased to alias.attributeName.
   * @param metadata the source feature metadata.
   * @param alias the alias.
   * @return the aliased metadata, or null if no alias is given.
   */
  private MappedFeatureMetadata getAliasedFeatureMetadata(IFeatureMetadata metadata, String alias) {
    MappedFeatureMetadata aliasedFeatureMetadata = null;
    
    // A null or empty alias yields null. Callers treat that as "use the feature unchanged".
    if(alias != null && !alias.isEmpty()){
      AttributeDefinitionCollection ac = metadata.getAttributeDefinitions();
      List<QueryAttribute> aliasedNames = new ArrayList<QueryAttribute>(ac.size());
      for (IAttributeDefinition ad : ac) {
        // Each attribute is renamed to alias.name, for example alias "a" and attribute "ID" give
        // "a.ID". This keeps same-named columns from both sides distinct.
        aliasedNames.add(new QueryAttribute(ad.getName(), alias + "." + ad.getName()));
      }
      SelectList selectList = new SelectList(aliasedNames);
      RenameAttributeDefinitionFilter renameFilter = AttributeDefinitionFilterUtilities.createRenameAttributeDefinitionFilter(selectList, metadata.getAttributeDefinitions());
      aliasedFeatureMetadata = new MappedFeatureMetadata(renameFilter, metadata);
    }
    
    return aliasedFeatureMetadata;
  }
    
  /**
   *  Pre-fetch of next feature to allow {@link #hasNext()} to be called multiple times without advancing to next
   *
   * @return the next joined feature, or null if the search is finished
   */
  private IFeature getNextFeature() {

    // The search first resumes from the node pair and leaf positions saved by the last match. Only
    // when that pair is exhausted does it advance to another pair.
    IFeature feature = getNextFeature(m_currentNode1, m_currentNode2);
    
    // The loop keeps advancing pairs until a match is found, or until both current nodes are back
    // at their roots. That is the only end-of-search condition.
    while (feature == null) {
      setNextSearchNodePair();
      if (!m_currentNode1.isRoot() || !m_currentNode2.isRoot()) {
        feature = getNextFeature(m_currentNode1, m_currentNode2);
      }
      else {
        if (LOG.isTraceEnabled()){
          String trace_msg = String.format("Search is END, left=%s, right=%s, op=%s%n",
              m_count_left, m_count_right, m_count_op);
          LOG.trace(trace_msg);
        }
        break;
      }
    }
    
    return feature;
  }

  /**
   * Finds the next match {@link IFeature} of the spatial join from these two indexes.
   *
   * If match is found, then search state(m_currentNode1, m_currentNode2, and m_leafTrace1, m_leafTrace2) is
   * updated to record these two {@link FeatureNode} for next search.
   *
   * @param node1 left {@link IndexNode} node object to compare against.
   * @param node2 right {@link IndexNode} node object to compare against.
   * @return {@link IFeature} matched; otherwise null.
   */
  private IFeature getNextFeature(IndexNode<E> node1, IndexNode<T> node2) {
    
    String trace_msg = null;
    
    // This is the recursion depth, used only in trace output. Every return path below decrements
    // it so that it stays balanced.
    m_count++;
    if (LOG.isTraceEnabled()){
      trace_msg = String.format("getNextFeature() deep=%s, left=%s[%s-%s](Leaf=%s)%s, right=%s[%s-%s](Leaf=%s)%s",
          m_count,
          node1.getLevel(),
          (m_levelTrace1.size() > 0) ? m_levelTrace1.peek() : "#",
          (node1.isRoot() ? (node1.size()) : node1.getParent().size()),
          node1.isLeaf() ? "T" : "F",
          node1.toString().substring(node1.toString().indexOf("$")),
          node2.getLevel(),
          (m_levelTrace2.size() > 0) ? m_levelTrace2.peek() : "#",
          (node2.isRoot() ? (node2.size()) : node2.getParent().size()),
          node2.isLeaf() ? "T" : "F",
          node2.toString().substring(node2.toString().indexOf("$"))
          );
      LOG.trace(trace_msg);
    }
    
    // Nodes do not geometry intersect, then return null, unless the operator is disjoint.
    if (m_geometryOperator != GeometryOperator.DISJOINT
        && !node1.getDoubleRectBounds().intersects(node2.getDoubleRectBounds())) {
    	if (LOG.isTraceEnabled()) {LOG.trace(trace_msg + ", x");}
    	m_count--;
      return null;
    }

    // we reach leaves of R-Trees, time for geometry test.
    if (node1.isLeaf() && node2.isLeaf()) {
      
      // optimize for early space restrictions.
      if (m_leafTrace1 == 0 && m_leafTrace2 == 0)  {
        boolean noActiveChildren = spaceRestrictionOptimize(node1, node2, 2);
        if (noActiveChildren) {
          // Setting the left start past the last child makes the loop below run zero times. The
          // pair then falls through to the reset and returns null.
          m_leafTrace1 = node1.size() + 1;
        }
      }

      if (LOG.isTraceEnabled()) {
        int left = 0;
        for (int i = 0; i < node1.size(); i++) {
          if (((FeatureNode) node1.getChild(i)).isActive()) {
            left++;
          }
        }
        int right = 0;
        for (int i = 0; i < node2.size(); i++) {
          if (((FeatureNode) node2.getChild(i)).isActive()) {
            right++;
          }
        }
        // Counters are added only on the fresh entry, so a leaf pair that is resumed several times
        // is counted once.
        if (m_leafTrace1 == 0 && m_leafTrace2 == 0) {
          m_count_left += left;
          m_count_right += right;
        }
        trace_msg += String.format(", left[%s:%s], right[%s:%s]", left, node1.size(), right, node2.size());
      }
      
      // Resume positions are left index i and right index j. They are both 0 on a fresh pair.
      // After a match, i is the same left feature and j is the next right feature.
      int i = m_leafTrace1;
      int j = m_leafTrace2;

      for (; i < node1.size(); i++) {
        FeatureNode<E> featureNode1 = (FeatureNode<E>) node1.getChild(i);

        if (featureNode1.isActive()) {
          IFeatureGeometry geometry1 = featureNode1.getFeatureGeometry();

          for (; j < node2.size(); j++) {
            FeatureNode<T> featureNode2 = (FeatureNode<T>) node2.getChild(j);

            if (featureNode2.isActive()) {
              IFeatureGeometry geometry2 = featureNode2.getFeatureGeometry();
              m_count_op++;
              
              // if geometries are match, record these two node pair for next search.
              if (isGeometryJoin(geometry1, geometry2)) {
                m_currentNode1 = node1;
                m_currentNode2 = node2;
                // The left index is kept, not advanced, because the current left feature may still
                // match further right features.
                m_leafTrace1 = i;
                // The next call resumes at the right feature after this one. For example, a match
                // at (i=2, j=4) resumes at (2, 5).
                m_leafTrace2 = j + 1;

                if (LOG.isTraceEnabled()) {
                  LOG.trace(trace_msg + ", +");
                }

                // A result always holds exactly two features, the left feature first and then the
                // right one, each aliased when an alias was given.
                List<IFeature> results = new ArrayList<IFeature>(2);
                IFeature aliasedFeature1 = getAliasedFeature(featureNode1.getFeature(), m_aliasedFeatureMetadata1);
                IFeature aliasedFeature2 = getAliasedFeature(featureNode2.getFeature(), m_aliasedFeatureMetadata2);
                results.add(aliasedFeature1);
                results.add(aliasedFeature2);
                
                m_count--;
                return new AggregateFeature(results, "Spatial-Join");
              }
            }
          }
          
          // restart the right side for the next left feature
          j = 0;
        }
      }

      // reach end of this level, reset traversal trace, ready to exit of this level
      m_leafTrace1 = 0;
      // Both positions are cleared so that the next leaf pair starts fresh, and so that the
      // restriction above runs again for it.
      m_leafTrace2 = 0;
      if (LOG.isTraceEnabled()) {
        LOG.trace(trace_msg + ", -");
      }
      
      m_count--;
      return null;
    }

    IFeature feature;

    // both are none-leaf, traverse both tree node in this level/depth
    if (!node1.isLeaf() && !node2.isLeaf()) {

      // Tree code 2 restricts the children of both sides to the overlap of the two node bounds. If
      // either side ends up with no active child, the pair cannot produce a match.
      boolean noActiveChildren = spaceRestrictionOptimize(node1, node2, 2);
      if (noActiveChildren) {
        if (LOG.isTraceEnabled()){LOG.trace(trace_msg + ", xo");}
      	m_count--;
        return null;
      }

      // drill down to next child levels, both sides
      m_currentNode1 = getFirstChildNode(node1, m_levelTrace1);
      m_currentNode2 = getFirstChildNode(node2, m_levelTrace2);
      feature = getNextFeature(m_currentNode1, m_currentNode2);
    }
    else if (node2.isLeaf()) {

      // Only the left side is restricted (code 0), because the right node is a leaf and is not
      // descended here.
      boolean noActiveChildren = spaceRestrictionOptimize(node1, node2, 0);
      if (noActiveChildren) {
        if (LOG.isTraceEnabled()){LOG.trace(trace_msg + ", xo");}
	      m_count--;
        return null;
      }

      // only traverse on left side, since right side already reach leaf level
      m_currentNode1 = getFirstChildNode(node1, m_levelTrace1);
      feature = getNextFeature(m_currentNode1, m_currentNode2);
    }
    else {

      // Only the right side is restricted (code 1), because the left node is a leaf and is not
      // descended here.
      boolean noActiveChildren = spaceRestrictionOptimize(node1, node2, 1);
      if (noActiveChildren) {
        if (LOG.isTraceEnabled()){LOG.trace(trace_msg + ", xo");}
      	m_count--;
        return null;
      }

      // only traverse on right side, since left side already reach leaf level
      m_currentNode2 = getFirstChildNode(node2, m_levelTrace2);
      feature = getNextFeature(m_currentNode1, m_currentNode2);
    }

    m_count--;
    return feature;
  }

  /**
   * If search reach an end of current pair, then moves to the next node pair to search.
   */
  private void setNextSearchNodePair() {

    // both sides reach the same level, see if there are any new nodes searchable at this level
    if (m_currentNode1.getLevel() == m_currentNode2.getLevel()) {

      // check if there are any siblings node to current
      IndexNode<T> nodeRight = getNextSiblingNode(m_currentNode2, m_levelTrace2);

      // if there are, move currentNode2 to NON-search brother
      if (nodeRight != null) {
        m_currentNode2 = nodeRight;
      }

      // otherwise, reach the end of current level nodes for node2, have to move parent node up
      else {

        // reset currentNode2 to first child
        m_currentNode2 = getFirstChildNode(m_currentNode2.getParent(), m_levelTrace2);

        // check if there are any new nodes can be searchable for currentNode1.
        IndexNode<E> nodeLeft = getNextSiblingNode(m_currentNode1, m_levelTrace1);

        // if there are, move currentNode1 to NON-search brother
        if (nodeLeft != null) {
          m_currentNode1 = nodeLeft;
        }

        // no new nodes can be searchable for currentNode1 anymore, go up to parent level and then start new search.
        else {
          // Both sides climb one level together. The left trace was already popped by
          // getNextSiblingNode when it returned null.
          m_currentNode1 = m_currentNode1.getParent();
          // and then search the brother nodes of current node2
          m_currentNode2 = m_currentNode2.getParent();
          // getFirstChildNode above pushed a right index for this level. Popping it keeps the
          // right trace depth equal to the right node depth after climbing.
          m_levelTrace2.pop();
          // Reaching the root ends the search. getNextFeature detects this through isRoot().
          if (m_currentNode1.isRoot()) {
            return;
          }
          else {
            setNextSearchNodePair();
          }
        }
      }
    }

    // currentNode1 at deeper level, check if there are any new nodes can be searchable for currentNode1.
    else if (m_currentNode1.getLevel() > m_currentNode2.getLevel()) {
      // The left side is deeper because only the left side descended, so only the left side is
      // advanced or climbed here.
      IndexNode<E> nodeLeft = getNextSiblingNode(m_currentNode1, m_levelTrace1);
      // if there are, move currentNode1 to NON-search brother
      if (nodeLeft != null) {
        m_currentNode1 = nodeLeft;
      }
      // no new nodes can be searchable for currentNode1 anymore, go up to parent level and then start new search.
      else {
        // Climbing relies on getNextSiblingNode having already popped this level from the left
        // trace.
        m_currentNode1 = m_currentNode1.getParent();
        setNextSearchNodePair();
      }
    }

    // currentNode2 at deeper level.
    else {
      // check if there are any siblings node to current
      IndexNode<T> nodeRight = getNextSiblingNode(m_currentNode2, m_levelTrace2);

      // if there are, move currentNode2 to NON-search brother
      if (nodeRight != null) {
        m_currentNode2 = nodeRight;
      }
      // otherwise, reach the end of current level nodes for node2, have to move parent node up
      else {
        // Climbing relies on getNextSiblingNode having already popped this level from the right
        // trace.
        m_currentNode2 = m_currentNode2.getParent();
        setNextSearchNodePair();
      }
    }
  }


  /**
   * Gets the first active child of the given node and records its index in the level trace.
   *
   * @param parent parent node
   * @param levelTrace trace info
   * @return the first active child, or null if there is none
   */
  private <K> IndexNode<K> getFirstChildNode(IndexNode<K> parent, Stack<Integer> levelTrace) {

    // Children flagged inactive by the restriction are skipped. A null result means the parent has
    // no active child at all.
    for (int i = 0; i < parent.size(); i++) {
      IndexNode<K> firstSibling = (IndexNode<K>) parent.getChild(i);
      if (firstSibling.isActive()) {
        // The pushed index is what getNextSiblingNode later pops to find the following sibling.
        levelTrace.push(i);
        return firstSibling;
      }
      else {
        if (LOG.isTraceEnabled()) {
          if (levelTrace == m_levelTrace1) {
            String trace_msg = String.format("                         left=%s[%s-%s](Leaf=%s)%s, right=%s[%s-%s](Leaf=%s)xo[%s]",
                firstSibling.getLevel(),
                i,
                (firstSibling.isRoot() ? (firstSibling.size()) : parent.size()),
                firstSibling.isLeaf() ? "T" : "F",
                firstSibling.toString().substring(firstSibling.toString().indexOf("$")),
                m_currentNode2.getLevel(),
                (m_levelTrace2.size() > 0) ? m_levelTrace2.peek() : "#",
                (m_currentNode2.isRoot() ? (m_currentNode2.size()) : m_currentNode2.getParent().size()),
                m_currentNode2.isLeaf() ? "T" : "F",
                "L"
                );
            LOG.trace(trace_msg);
          }
          else {
            String trace_msg = String.format("                         left=%s[%s-%s](Leaf=%s)%s, right=%s[%s-%s](Leaf=%s)xo[%s]",
                m_currentNode1.getLevel(),
                (m_levelTrace1.size() > 0) ? m_levelTrace1.peek() : "#",
                (m_currentNode1.isRoot() ? (m_currentNode1.size()) : m_currentNode1.getParent().size()),
                m_currentNode1.isLeaf() ? "T" : "F",
                m_currentNode1.toString().substring(m_currentNode1.toString().indexOf("$")),
                firstSibling.getLevel(),
                i,
                (firstSibling.isRoot() ? (firstSibling.size()) : parent.size()),
                firstSibling.isLeaf() ? "T" : "F",
                "R"
                );
            LOG.trace(trace_msg);
          }
        }
      }
    }

    return null;
  }

  /**
   * Gets next sibling of node.
   *
   * If next sibling is NOT-search node(no geometry intersected with the brother-node), then same
   * action is doing to next node until found searchable node.
   *
   * @param node node
   * @param levelTrace trace info
   * @return next sibling node in this level if any, or null if this level reaches end.
   */
  private <K> IndexNode<K> getNextSiblingNode(IndexNode<K> node, Stack<Integer> levelTrace) {

    // The root has no siblings and no trace entry, so it is returned unchanged without touching
    // the stack.
    if (node.isRoot()) {
      return node;
    }

    IndexNode<K> parent = node.getParent();

    // get trace info for current node and move next
    int currentIndex = (int)levelTrace.pop();
    // For example, with 3 children and a current index of 2, the level is exhausted.
    if((currentIndex + 1) >= parent.size()) return null;
    currentIndex++;
    // The new index is pushed before the active check, so the recursive call below pops and
    // advances from it.
    levelTrace.push(currentIndex);
    IndexNode<K> nextSibling = (IndexNode<K>) parent.getChild(currentIndex);

    // if brother node is flagged by spaceRestrictionOptimize() process at beginning of search, re-check them for next brother;
    if (!nextSibling.isActive()) {
      if (LOG.isTraceEnabled()) {
        if (node == m_currentNode1) {
          String trace_msg = String.format("                         left=%s[%s-%s](Leaf=%s)%s, right=%s[%s-%s](Leaf=%s)xo[%s]",
              nextSibling.getLevel(),
              (m_levelTrace1.size() > 0) ? m_levelTrace1.peek() : "#",
              (nextSibling.isRoot() ? (nextSibling.size()) : nextSibling.getParent().size()),
              nextSibling.isLeaf() ? "T" : "F",
              nextSibling.toString().substring(nextSibling.toString().indexOf("$")),
              m_currentNode2.getLevel(),
              (m_levelTrace2.size() > 0) ? m_levelTrace2.peek() : "#",
              (m_currentNode2.isRoot() ? (m_currentNode2.size()) : m_currentNode2.getParent().size()),
              m_currentNode2.isLeaf() ? "T" : "F",
              "L"
              );
          LOG.trace(trace_msg);
        }
        else {
          String trace_msg = String.format("                         left=%s[%s-%s](Leaf=%s)%s, right=%s[%s-%s](Leaf=%s)xo[%s]",
              m_currentNode1.getLevel(),
              ((m_levelTrace1.size() > 0) ? m_levelTrace1.peek() : "#"),
              (m_currentNode1.isRoot() ? (m_currentNode1.size()) : m_currentNode1.getParent().size()),
              m_currentNode1.isLeaf() ? "T" : "F",
              m_currentNode1.toString().substring(m_currentNode1.toString().indexOf("$")),
              nextSibling.getLevel(),
              nextSibling.size() > 0 ? levelTrace.peek() : "#",
              (nextSibling.isRoot() ? (nextSibling.size()) : nextSibling.getParent().size()),
              nextSibling.isLeaf() ? "T" : "F",
              "R"
              );
          LOG.trace(trace_msg);
        }
      }
      // Inactive siblings are skipped one at a time until an active one is found or the level
      // ends.
      nextSibling = getNextSiblingNode(nextSibling, levelTrace);
    }

    return nextSibling;
  }


  /**
   * Process next pair of {@link IFeatureGeometry} for geometry join matching
   *
   * @param geometry1 left geometry object
   * @param geometry2 right geometry object
   * @return true if join matched, false otherwise
   */
  private boolean isGeometryJoin(IFeatureGeometry geometry1, IFeatureGeometry geometry2) {

    switch (m_geometryOperator) {
      case CONTAINS:
        // CONTAINS is evaluated as within with the arguments swapped, meaning the right geometry
        // lies within the left.
        return GeometryOperations.within(geometry2, geometry1);
      case WITHIN:
        return GeometryOperations.within(geometry1, geometry2);
      case INTERSECTS:
        return GeometryOperations.intersects(geometry1, geometry2);
      case ENVELOPES_INTERSECT:
        return GeometryOperations.envelopesIntersect(geometry1, geometry2);
      case TOUCHES:
        return GeometryOperations.touches(geometry1, geometry2);
      case CROSSES:
        return GeometryOperations.crosses(geometry1, geometry2);
      case EQUALS:
        return GeometryOperations.equalsGeometry(geometry1, geometry2);
      case OVERLAPS:
        return GeometryOperations.overlaps(geometry1, geometry2);
      case DISJOINT:
        return GeometryOperations.disjoint(geometry1, geometry2);      
      case INTERSECTS_ENVELOPE:
        // The right geometry is replaced by its envelope before the intersection test. Only the
        // left geometry is tested exactly.
        return GeometryOperations.intersects(geometry1, GeometryUtilities.convertToFeatureGeometry(geometry2.getEnvelope()));
      
      // Operators not listed here never match.
      default:
        break;
    }
    return false;
  }

  /**
   * Optimize space restriction before checking geometry join.
   *
   * Children that do not intersect the overlap of both node bounds are flagged inactive.
   *
   * @param left left {@link IndexNode} node object to compare against. [in]
   * @param right right {@link IndexNode} node object to compare against. [in]
   * @param tree identify left (0), right (1) or both (2) trees are processed. [in]
   * @return true if a processed side has no active child left.
   */
  private boolean spaceRestrictionOptimize(IndexNode left, IndexNode right, int tree) {

    // A value of -1 marks a side that was not processed. Only a processed side reporting 0 active
    // children counts as empty.
    int left_active = -1;
    int right_active = -1;
    // Disjoint matches may lie outside the overlap, so no child is restricted for that operator.
    if (m_geometryOperator == GeometryOperator.DISJOINT) {
      return false;
    }
    // Both nodes are known to intersect at this point, so the overlap is the region any match must
    // touch.
    DoubleRect overlap = left.getDoubleRectBounds().intersection(right.getDoubleRectBounds());

    switch (tree) {
      case 0:
        left_active = spaceRestrictionOptimize(left, overlap);
        break;
      case 1:
        right_active = spaceRestrictionOptimize(right, overlap);
        break;
      case 2:
        left_active = spaceRestrictionOptimize(left, overlap);
        right_active = spaceRestrictionOptimize(right, overlap);
        break;
      default:
        break;
    }
    // Returns true when a processed side has no active child.
    return ((left_active == 0) || (right_active == 0)) ? true : false;
  }

  /**
   * Tests all children of the node against the overlap bounds and flags those that cannot
   * match as inactive.
   *
   * @param node node whose children are tested.
   * @param overlap bounds to check intersection against.
   * @return number of children left active
   */
  private int spaceRestrictionOptimize(IndexNode node, DoubleRect overlap) {

    int actives = 0;
    int invalid = 0;

    if (node.isLeaf()) {
      for (int k = 0; k < node.size(); k++) {
        FeatureNode child = (FeatureNode) node.getChild(k);
        // Children with no bounds are neither counted nor re-flagged, so they keep their current
        // flag. Feature children without geometry are inactive from construction.
        if (child.getDoubleRectBounds() == null) {
          invalid++;
          continue;
        }
        // The flags are rewritten on every call, so a child can become active again when it is
        // restricted against a different partner.
        if (!overlap.intersects(child.getDoubleRectBounds())) {
          child.setActive(false);
        }
        else {
          child.setActive(true);
          actives++;
        }
      }
    }
    else {
      for (int k = 0; k < node.size(); k++) {
        IndexNode child = (IndexNode) node.getChild(k);
        if (child.getDoubleRectBounds() == null) {
          invalid++;
          continue;
        }
        if (!overlap.intersects(child.getDoubleRectBounds())) {
          child.setActive(false);
        }
        else {
          child.setActive(true);
          actives++;
        }
      }
    }

    if (LOG.isTraceEnabled()) {
      String msg = String.format("                             =%s[?-%s](Leaf=%s)%s active children [%s:%s(%s)][%s]",
          node.getLevel(),
          node.isRoot() ? (node.size()) : node.getParent().size(),
          node.isLeaf() ? "T" : "F",
          node.toString().substring(node.toString().indexOf("$")),
          actives,
          node.size() - invalid,
          node.size(),
          (node == m_currentNode1) ? "L" : "R");
      LOG.trace(msg);
    }

    return actives;
  }

  /**
   * Returns aliased feature with alias.attributeName as attribute names.
   * @param feature - the feature.
   * @param featureMetadata - aliased feature metadata.
   * @return aliased feature.
   */
  private IFeature getAliasedFeature(IFeature feature, MappedFeatureMetadata featureMetadata) {
    // A null metadata means no alias was given, and a null feature is passed through as is.
    if(featureMetadata != null && feature != null){
      return new MappedFeature(featureMetadata, feature);
    }
    return feature;
  }
  
  /**
   * Returns attribute definitions of the joined features
   * @return The attribute definitions
   * @throws IllegalStateException if the cursor has been disposed
   */
  @Override
  public AttributeDefinitionCollection getAttributeDefinitions() {
    m_cursorSupport.assertNotDisposed();
    return m_attributeDefinitions;
  }

  /**
   * Determines if the cursor is scrollable or not
   * @return always false
   * @throws IllegalStateException if the cursor has been disposed
   */
  @Override
  public boolean isScrollable() {
    m_cursorSupport.assertNotDisposed();
    return false;
  }

  /**
   * Not supported.
   * @throws UnsupportedOperationException always, unless the cursor has been disposed
   */
  @Override
  public boolean hasPrevious() {
    m_cursorSupport.assertNotDisposed();
    throw new UnsupportedOperationException();
  }

  /**
   * Not supported.
   * @throws UnsupportedOperationException always, unless the cursor has been disposed
   */
  @Override
  public IFeature previous() {
    m_cursorSupport.assertNotDisposed();
    throw new UnsupportedOperationException();
  }

  /**
   * Determines whether the cursor is rewindable or not
   * @return always false
   * @throws IllegalStateException if cursor has been disposed
   */
  @Override
  public boolean isRewindable() {
    m_cursorSupport.assertNotDisposed();
    return false;
  }

  /**
   * Not supported.
   * @throws UnsupportedOperationException always, unless the cursor has been disposed
   */
  @Override
  public void rewind() {
    m_cursorSupport.assertNotDisposed();
    throw new UnsupportedOperationException();
  }

  /**
   *  Move to the next feature
   *
   * @return the next feature
   * @throws IllegalStateException if the cursor has been disposed or there is no next feature
   */
  @Override
  public IFeature next() {
    // next() returns the prefetched feature and then fetches the following one. A search step
    // therefore runs eagerly on each call.
    m_cursorSupport.assertHasNext();
    IFeature result = m_nextFeature;
    
    m_nextFeature = getNextFeature();
    
    return result;
  }

  /**
   * Determines if the cursor is transient
   * @return true if the cursor is transient
   * @throws IllegalStateException if the cursor has been disposed
   */
  @Override
  public boolean isTransient() {
    m_cursorSupport.assertNotDisposed();
    return true;
  }

  /**
   * Determines whether there is a next feature
   * @return whether there is a next feature
   * @throws IllegalStateException if the cursor has been disposed
   */
  @Override
  public boolean hasNext() {
    m_cursorSupport.assertNotDisposed();
    return (m_nextFeature != null);
  }

  /**
   * Disposes the cursor
   * @sideeffect the cursor is disposed
   */
  @Override
  public void dispose() {
    m_cursorSupport.setDisposed(true);
    if (LOG.isTraceEnabled()) {
      LOG.trace("disposed()");
      LOG.trace("=======================================");
    }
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
   * Contains index level joins.
   */
  private final class IndexNode<S> {

    /** Node bounds. */
    private final DoubleRect m_bounds;

    /** Parent node. */
    private final IndexNode<S> m_parent;

    /** Primary constructor argument: node */
    private final IRTreeNode m_baseNode;

    /** Primary constructor argument: leaf decorator */
    private final IFeatureDecorator<S> m_leafDecorator;

    /** Level of current node in tree */
    private final int m_level;

    /** Cached list of children generated on-demand */
    private List<IndexNode<S>> m_children = null;

    /** Soft references Cached list of children generated on-demand */
    private SoftReference<List<FeatureNode<S>>> m_leafChildren = null;

    /** Is the node active.  Left control by this class. */
    private boolean m_isActive = true;

    IndexNode(IRTreeNode node, IndexNode<S> parent, IFeatureDecorator<S> decorator, int level) {
      m_baseNode = node;
      // Bounds are copied into the join's spatial info once per node, so both trees are compared
      // in the same coordinate system.
      m_bounds =  node.getBounds().getCopy(m_spatialInfo).asDoubleRect();
      m_parent = parent;
      m_leafDecorator = decorator;
      m_level = level;
    }

    public DoubleRect getDoubleRectBounds() {
      return m_bounds;
    }

    /** Set active or not */
    public void setActive(boolean active) {
      m_isActive = active;
    }

    /** Check is this node is active */
    public boolean isActive() {
      return m_isActive;
    }

    /**
     * Gets bounds of this node
     * @return the bounds
     */
    public Envelope getBounds() {
      return m_baseNode.getBounds();
    }

    /**
     * Return the level of current node in tree.
     * @return level
     */
    public int getLevel() {
      return m_level;
    }

    /**
     * Return true if node is root node.
     * @return "true if node is root node" - Description copied from interface: IRTreeNode
     */
    public boolean isRoot() {
      return m_baseNode.isRoot();
    }

    /**
     * Return true if node is a leaf node
     * @return "true if node is a leaf node" - Description copied from interface: IRTreeNode
     */
    public boolean isLeaf() {
      return m_baseNode.isLeaf();
    }

    /**
     * Gets size of children list
     * @return the size
     */
    public int size() {
      return m_baseNode.size();
    }

    /**
     * Gets a child node given an index
     *
     * @param index the zero based index
     * @return the child node
     */
    public Object getChild(int index) {
      List children = getChildren();
      return children.get(index);
    }


    /**
     * Gets the list of children.
     *
     * @return the list of children
     */
    private List getChildren() {

      // Index children are held strongly once built, so their active flags persist.
      if (m_children != null) {
        return m_children;
      }

      // Leaf children are held through a soft reference and may be collected under memory
      // pressure. When that happens they are rebuilt, and the rebuilt features start with only
      // their construction-time active flags.
      if (m_leafChildren != null) {
        List<FeatureNode<S>> children = m_leafChildren.get();
        if (children != null) {
          return children;
        }
      }

      if (isLeaf()) {
        List<FeatureNode<S>> leafChildren = new ArrayList<FeatureNode<S>>(m_baseNode.size());
        for (int i = 0; i < m_baseNode.size(); i++) {
          leafChildren.add(new FeatureNode(m_baseNode, i, m_leafDecorator));
        }
        SoftReference<List<FeatureNode<S>>> link = new SoftReference<List<FeatureNode<S>>>(leafChildren);
        m_leafChildren = link;
        return leafChildren;
      }
      else {
        List<IndexNode<S>> indexChildren = new ArrayList<IndexNode<S>>(m_baseNode.size());
        for (int i = 0; i < m_baseNode.size(); i++) {
          // Each child is one level deeper than its parent, with the root at level 0. The levels
          // are what setNextSearchNodePair compares.
          indexChildren.add(new IndexNode((IRTreeNode) m_baseNode.getChild(i), this, m_leafDecorator, m_level + 1));
        }
        m_children = indexChildren;
        return indexChildren;
      }
    }

    /**
     * Gets parent of current node.
     *
     * @return parent {@link IndexNode}, or null for the root.
     */
    public IndexNode<S> getParent() {
      return m_parent;
    }
  }

  /**
   * Contains a feature.
   */
  private final class FeatureNode<R> {

    /** Primary constructor argument: node */
    private final IRTreeNode m_baseNode;

    /** Primary constructor argument: leaf decorator */
    private final IFeatureDecorator<R> m_decorator;

    /** this node index in its leaves list. */
    private final int m_index;

    /** Node bounds, or null if no geometry(point NULL) for this node. */
    private DoubleRect m_bounds;

    /** Is the node active.  Left control by this class. */
    private boolean m_isActive = true;

    FeatureNode(IRTreeNode node, int index, IFeatureDecorator<R> decorator) {
      m_baseNode = node;
      m_index = index;

      m_decorator = decorator;

      // A feature without geometry is made inactive and keeps null bounds, so it is never tested
      // or restricted.
      IFeatureGeometry geom = getFeatureGeometry();
      if (geom == null) {
        m_isActive = false;
      }
      else {
        // The geometry is copied into the join coordinate system before its envelope is taken,
        // matching the index node bounds.
        m_bounds = (geom.getCopy(m_spatialInfo.getCoordSys())).getEnvelope().asDoubleRect();
      }
    }

    public IFeatureGeometry getFeatureGeometry() {
      // The feature is resolved through the decorator on every call and is not cached here.
      return m_decorator.getFeatureGeometry((R) m_baseNode.getChild(m_index));
    }

    public IFeature getFeature() {
      return m_decorator.getFeature((R) m_baseNode.getChild(m_index));
    }

    public DoubleRect getDoubleRectBounds() {
      return m_bounds;
    }

    /** Set active or not */
    public void setActive(boolean active) {
      m_isActive = active;
    }

    /** Check is this node is active */
    public boolean isActive() {
      return m_isActive;
    }
  }
}
