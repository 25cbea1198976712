/*
 * Returns a native table's features in the order produced by a nearest search on distance from a
 * search point to each feature's edge. The constructor appends two output columns, a distance and
 * an is-within flag, to the table's columns, renames them through a copied select list when the
 * query uses aliases, builds the geometry reader and the DTE search, and fetches the first
 * feature. Each getNextFeature takes the next node from the search, reads its geometry only when a
 * geometry or style column is requested, appends the two values, and applies the alias mapping if
 * one was built. If the constructor throws a RuntimeException, the base cursor is disposed before
 * the exception is rethrown.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.dp.tab.dte.DTEHelper;
import com.zalberio.midev.dp.tab.dte.DTENode;
import com.zalberio.midev.dp.tab.dte.DistanceToEdgeCandidates;
import com.zalberio.midev.dp.tab.map.MapFile;
import com.zalberio.midev.dp.tab.map.MapFileBlock;
import com.zalberio.midev.dp.tab.map.geom.MapGeometryReader;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeDefinitionFilter;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.util.AppendableFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.MappedFeature;
import com.zalberio.midev.feature.util.MappedFeatureMetadata;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.language.filter.DistanceToEdge.DistanceToEdgeFilter;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.AttributeDefinitionFilterUtilities;
import com.zalberio.midev.util.nearest.SearchNearest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DistanceToEdgeCursor extends NativeCursor
{
  private final DistanceToEdgeFilter m_filter;
  /**
   * Decided once from the metadata; when false, no map block is allocated and features are built
   * without geometry.
   */
  private final boolean m_needGeometry;

  private final MapGeometryReader m_mapGeometryReader;
  private final SearchNearest<DTENode> m_nearestSearch;

  private MapFileBlock m_mapFileBlock;
  private AttributeDefinitionCollection m_attributeDefinitions;
  /**
   * The order is distance, then isWithin, and must match the order in which createFeature adds the
   * values.
   */
  private List<IAttributeDefinition> m_extraAttributeDefinitions;
  /**
   * Built only when the select list contains aliases; otherwise it stays null and features are not
   * remapped.
   */
  private MappedFeatureMetadata m_mappedFeatureMetadata;

  private boolean m_containsAlias;

  DistanceToEdgeCursor(NativeTable nativeTable, IFeatureMetadata metadata,
                       FilterSearch search)
  {
    super(nativeTable, metadata, true);
    try
    {
      m_containsAlias = search.getSelectList().containsAlias();
      m_filter = (DistanceToEdgeFilter) search.getFilter();
      m_attributeDefinitions = new AttributeDefinitionCollection(metadata.getAttributeDefinitions().toList());
      m_extraAttributeDefinitions = new ArrayList<IAttributeDefinition>(2);
      IAttributeDefinition distance = AttributeDefinitionFactory.createDoubleAttributeDefinition(m_filter.getOutputDistanceColumnName());
      m_attributeDefinitions.add(distance);
      m_extraAttributeDefinitions.add(distance);
      IAttributeDefinition isWithin = AttributeDefinitionFactory.createBooleanAttributeDefinition(m_filter.getOutputIsWithinColumnName());
      m_attributeDefinitions.add(isWithin);
      m_extraAttributeDefinitions.add(isWithin);
      if (m_containsAlias)
      {
        // The select list is copied so the search's own list is left unchanged, and the two output
        // column names are added so the rename filter keeps those columns.
        SelectList selectList = search.getSelectList().getCopy();
        for (IAttributeDefinition def : m_extraAttributeDefinitions)
        {
          selectList.add(def.getName());
        }
        IAttributeDefinitionFilter renameFilter = AttributeDefinitionFilterUtilities.createRenameAttributeDefinitionFilter(selectList, m_attributeDefinitions);
        m_attributeDefinitions = renameFilter.getAttributeDefinitionCollection();
        m_mappedFeatureMetadata = new MappedFeatureMetadata(renameFilter, metadata);
      }

      MapFile mapFile = getMapFile();
      m_mapGeometryReader = new MapGeometryReader(mapFile,
                                                  mapFile.getMapHeader().getCoordSys(),
                                                  mapFile.getMapHeader().getAffineTransform(),
                                                  nativeTable.getMetadata().getCharSet("Obj"));

      m_needGeometry = containsGeometryOrStyle(metadata);
      if (m_needGeometry)
      {
        m_mapFileBlock = new MapFileBlock(mapFile);
      }

      // The search compares squared distances in metres; a maximum of 10 m becomes 100, and with
      // no maximum the bound stays infinite.
      double maxProxyDistance = Double.POSITIVE_INFINITY;
      if (m_filter.getMaxDistance() != null)
      {
        double maxDistance = m_filter.getMaxDistance().getValue(LinearUnit.METER);
        maxProxyDistance = maxDistance * maxDistance;
      }

      // The search point is converted into the map file's coordinate system so that distances
      // match the stored geometry; the cast requires the search geometry to be a point.
      IPoint convertedGeometry = (IPoint) GeometryUtilities.convertIfNecessary(m_filter.getSearchGeometry(), mapFile.getMapHeader().getCoordSys());
      DTEHelper dteHelper = new DTEHelper(mapFile, m_mapGeometryReader,
                                          getPreparedGeometryFile(),
                                          convertedGeometry);
      // A maximum distance of zero means only features that contain the point can qualify, so the
      // helper only tests containment.
      if (maxProxyDistance == 0.0)
      {
        dteHelper.setMinDistCalculationToContainsOnly();
      }
      DTENode rootNode = new DTENode(dteHelper);

      SearchNearest.Builder<DTENode> searchBuilder =
              SearchNearest.newBuilder(rootNode, new DistanceToEdgeCandidates(maxProxyDistance)).
                      withMaximumCandidates(m_filter.getMaxCandidates());
      // The proxy bound is applied to the builder only when a maximum exists, although the
      // candidates object always receives the bound, infinite or not.
      if (m_filter.getMaxDistance() != null)
      {
        searchBuilder.withMaximumProxyDistance(maxProxyDistance);
      }
      m_nearestSearch = searchBuilder.build();

      // Fetching the first feature here means any search error surfaces while constructing the
      // cursor.
      fetchFirstFeature(); // Prime the pump...
    }
    catch (RuntimeException e)
    {
      super.dispose();
      throw e;
    }
  }

  public AttributeDefinitionCollection getAttributeDefinitions()
  {
    return m_attributeDefinitions;
  }

  /**
   * A null node means the search has run out of candidates, which ends the cursor.
   */
  protected IFeature getNextFeature() throws IOException
  {
    DTENode node = m_nearestSearch.next();
    if (node == null)
    {
      return null;
    }
    return createFeature(node);
  }

  private IFeature createFeature(DTENode node) throws IOException
  {
    MapGeometryReader.MapGeometry mapGeometry = null;
    if (m_needGeometry)
    {
      // The block at the node's geometry offset must be loaded before the geometry reader can
      // decode from it.
      m_mapFileBlock.readBlock(node.getGeometryOffset());
      mapGeometry = m_mapGeometryReader.read(m_mapFileBlock, null);
    }
    IFeature feature = createFeature(node.getID(), mapGeometry);

    // Append the distance and isWithin values to the feature
    ArrayList<IAttributeValue> extraAttributeValues = new ArrayList<IAttributeValue>(m_extraAttributeDefinitions.size());
    // Node distances are in metres and are converted to the filter's unit; for example 1500 m in
    // kilometres becomes 1.5.
    extraAttributeValues.add(new AllType(LinearUnit.convert(node.getActualDistance(), LinearUnit.METER, m_filter.getReturnedDistanceUnit())));
    extraAttributeValues.add(new AllType(node.isWithin()));
    feature = new AppendableFeature(feature, m_extraAttributeDefinitions, extraAttributeValues);

    if (m_containsAlias)
    {
      feature = new MappedFeature(m_mappedFeatureMetadata, feature);
    }
    return feature;
  }

  /**
   * Returns true at the first geometry or style column, and false when none is requested.
   */
  private static boolean containsGeometryOrStyle(IFeatureMetadata metadata)
  {
    for (IAttributeDefinition def : metadata.getAttributeDefinitions())
    {
      AttributeType dataType = def.getDataType();
      if (dataType == AttributeType.FEATURE_GEOMETRY || dataType == AttributeType.STYLE)
      {
        return true;
      }
    }
    return false;
  }
}
