package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.DataAccessException;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.data.InvalidGroupByTypeException;
import com.zalberio.midev.data.InvalidOrderByTypeException;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.IRasterAttributeDefinition;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.language.BoundParameter;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.NamingUtility;
import com.zalberio.midev.language.aggregation.AggregatingQueryAttribute;
import com.zalberio.midev.language.aggregation.AggregatingSearch;
import com.zalberio.midev.language.delete.MISqlDelete;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.QueryAttribute;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.language.insert.MISqlInsert;
import com.zalberio.midev.language.misql.BoundParameterResolver;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.ColumnSpecificationResolver;
import com.zalberio.midev.language.misql.ExpressionFactory;
import com.zalberio.midev.language.misql.ExpressionResolver;
import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.FeatureAttributeExpression;
import com.zalberio.midev.language.misql.FeatureAttributeResolver;
import com.zalberio.midev.language.misql.FeatureKeyExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.IResolver;
import com.zalberio.midev.language.misql.IdentifierExpression;
import com.zalberio.midev.language.misql.InsertRow;
import com.zalberio.midev.language.misql.MISqlSearch;
import com.zalberio.midev.language.misql.NullValueWithAttributeDefinitionExpression;
import com.zalberio.midev.language.misql.OrderByResolver;
import com.zalberio.midev.language.misql.OrderBySpecification;
import com.zalberio.midev.language.misql.OrderBySpecificationUtilities;
import com.zalberio.midev.language.misql.PrimaryKeyColumnResolver;
import com.zalberio.midev.language.misql.PseudocolumnResolver;
import com.zalberio.midev.language.misql.literal.AbstractLiteralExpression;
import com.zalberio.midev.language.update.MISqlUpdate;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/*
 * This class provides various utility functions for the SearchEngine related classes.
 */
public final class MISqlUtilities {

  private MISqlUtilities() {
  }

  /**
   * Throws a <tt>DataAccessException</tt> if the search contains
   * unresolved expressions.
   *
   * @param search the search object
   * @throws NullPointerException if the search is null
   */
  public static void assertResolved(MISqlSearch search) {
    ArgumentValidator.assertNotNullReference("search", search);
    assertColumnSpecificationsResolved(search.getSelectList());
    assertResolved(search.getWhereClause());
    assertOrderBySpecificationsResolved(search.getOrderBy());
    assertExpressionsResolved(search.getGroupBy());
  }


  /**
   * Throws a <tt>DataAccessException</tt> if the update contains
   * unresolved expressions.
   *
   * @param update the update object
   * @throws NullPointerException if the update is null
   */
  public static void assertResolved(MISqlUpdate update) {
    ArgumentValidator.assertNotNullReference("update", update);
    assertUpdateMapResolved(update.getUpdateMap());
    assertResolved(update.getWhereClause());
  }

  /**
   * Throws a <tt>DataAccessException</tt> if the delete contains
   * unresolved expressions.
   *
   * @param delete the delete object
   * @throws NullPointerException if the delete is null
   */
  public static void assertResolved(MISqlDelete delete) {
    ArgumentValidator.assertNotNullReference("delete", delete);
    assertResolved(delete.getWhereClause());
  }

  /**
   * Throws a <tt>DataAccessException</tt> if the insert contains
   * unresolved expressions.
   *
   * @param insert the insert object
   * @throws NullPointerException if the insert is null
   */
  public static void assertResolved(MISqlInsert insert) {
    ArgumentValidator.assertNotNullReference("insert", insert);
    assertResolved(insert.getInsertColumnList());
    List<InsertRow> insertRows = insert.getInsertRows();
    // Every row's values are checked, but a null row list throws rather than being skipped.
    for (InsertRow row : insertRows) {
      assertResolved(row.getExpressions());
    }
  }

  /**
   * Throws a <tt>DataAccessException</tt> if a
   * ColumnSpecification expression is unresolved.
   *
   * @param selectList the list of column specifications
   */
  public static void assertColumnSpecificationsResolved(List<ColumnSpecification> selectList) {
    if (selectList != null) {
      for (ColumnSpecification columnSpecification : selectList) {
        assertResolved(columnSpecification.getExpression());
      }
    }
  }

  /**
   * Throws a <tt>DataAccessException</tt> if a
   * IExpression is unresolved.
   *
   * @param groupBy the list of expressions
   */
  public static void assertExpressionsResolved(List<? extends IExpression> groupBy) {
    if (groupBy != null) {
      for (IExpression expression : groupBy) {
        assertResolved(expression);
      }
    }
  }

  /**
   * Throws a <tt>DataAccessException</tt> if a
   * OrderBySpecification expression is unresolved.
   *
   * @param orderBy the list of orderBySpecifications
   */
  public static void assertOrderBySpecificationsResolved(List<OrderBySpecification> orderBy) {
    if (orderBy != null) {
      for (OrderBySpecification orderBySpecification : orderBy) {
        assertResolved(orderBySpecification.getExpression());
      }
    }
  }

  /**
   * Throws a <tt>DataAccessException</tt> if an
   * expression in the UpdateMap is unresolved.
   *
   * @param updateMap the UpdateMap
   */
  public static void assertUpdateMapResolved(Map<String, IExpression> updateMap) {
    if (updateMap != null) {
      for (Map.Entry<String, IExpression> e : updateMap.entrySet()) {
        assertResolved(e.getValue());
      }
    }
  }

  /**
   * Throws a <tt>DataAccessException</tt> if the IExpression is unresolved.
   *
   * @param expression the IExpression
   * @throws com.zalberio.midev.data.DataAccessException if the IExpression has unresolved
   *                                                    IdentifierExpressions.
   */
  public static void assertResolved(IExpression expression) {
    // A null expression counts as resolved, so absent clauses never throw.
    if (expression != null && !expression.isResolved()) {
      throw new DataAccessException("Expression could not be fully resolved.");
    }
  }

  /**
   * Throws a <tt>DataAccessException</tt> if one of the IExpressions is unresolved.
   *
   * @param expressions a <tt>List</tt> of <tt>IExpression</tt>s
   * @throws com.zalberio.midev.data.DataAccessException if one of the IExpressions has unresolved
   *                                                    IdentifierExpressions.
   * @see #assertResolved(IExpression)
   */
  public static void assertResolved(List<IExpression> expressions) {
    // Unlike the other list checks, this overload does not accept a null list. Iterating one
    // throws NullPointerException.
    for (IExpression expression : expressions) {
      assertResolved(expression);
    }
  }

  /**
   * Returns an MISqlSearch with all the identifier expressions resolved in the select and where clauses.
   *
   * @param attributes         the attribute definitions collection that is used to resolve the identifiers.
   * @param primaryKeyMetadata the primary key description or null in the case of no-pk data
   *                           sources
   * @param search             the search with unresolved select or where clause.
   * @param parameters         the parameter substitution list
   * @return a new MISqlSearch object, with all IdentifierExpressions resolved.
   * @throws NullPointerException if search is null
   */
  public static MISqlSearch resolveSearch(AttributeDefinitionCollection attributes,
                                          PrimaryKeyMetadata primaryKeyMetadata,
                                          MISqlSearch search,
                                          List<BoundParameter> parameters) {
    // Resolvers are kept in the order added: feature attributes first, then primary key columns
    // (only when the source has a primary key), then pseudocolumns. After those come the search's
    // own bound parameters and finally the extra parameters passed in. Moving an entry changes
    // which resolver is listed ahead for the same identifier.
    List<IResolver> resolverList = new ArrayList<IResolver>();
    resolverList.add(new FeatureAttributeResolver(attributes));
    if (primaryKeyMetadata != null) {
      resolverList.add(new PrimaryKeyColumnResolver(primaryKeyMetadata));
    }
    resolverList.add(new PseudocolumnResolver(attributes, primaryKeyMetadata));
    // resolve the parameter list
    if (search.getParameters() != null && !search.getParameters().isEmpty()) {
      resolverList.add(new BoundParameterResolver(search.getParameters()));
    }

    if (CollectionUtils.isNotEmpty(parameters)) {
      resolverList.add(new BoundParameterResolver(parameters));
    }
    final ExpressionResolver resolver = new ExpressionResolver(resolverList);

    ColumnSpecificationResolver colResolver = new ColumnSpecificationResolver(resolver);
    // The resolved list is sized and filled in select-list order, so column positions match the
    // original search. Later one-based order-by positions depend on that.
    final List<ColumnSpecification> columnList = new ArrayList<ColumnSpecification>(search.getSelectList().size());
    for (ColumnSpecification spec : search.getSelectList()) {
      columnList.add(colResolver.resolve(spec));
    }
    IExpression whereClause = search.getWhereClause();
    if (whereClause != null) {
      whereClause = resolver.resolve(whereClause);
    }

    //resolve Order By
    final List<OrderBySpecification> orderByList = search.getOrderBy();
    // Order-by terms are resolved only after the select list has been resolved, because
    // OrderByResolver works against the resolved column list. It is tried first, so positional and
    // alias references bind to select columns before the general resolver sees them. If both
    // return null, the specification is left as it was, and assertResolved reports it later.
    OrderBySpecificationUtilities.visit(orderByList, new OrderBySpecificationUtilities.IVisitor() {

      private final OrderByResolver or = new OrderByResolver(columnList);

      public void visit(OrderBySpecification orderBySpecification) {
        IExpression orderByAttributeExpression = orderBySpecification.getExpression();
        IExpression resolvedOrderByExpression = or.resolve(orderByAttributeExpression);
        if (resolvedOrderByExpression == null) {
          resolvedOrderByExpression = resolver.resolve(orderByAttributeExpression);
        }
        if (resolvedOrderByExpression != null) {
          validateOrderByType(resolvedOrderByExpression, columnList);
          // This replaces the expression inside the caller's OrderBySpecification, so the search
          // passed in is changed as well as the one returned.
          orderBySpecification.setExpression(resolvedOrderByExpression);
        }
      }
    });

    //GroupBy
    List<IExpression> groupByList = null;
    if (search.getGroupBy() != null) {
      groupByList = new ArrayList<IExpression>();
      // Group-by expressions that resolve to null are dropped rather than kept. Each kept
      // expression is type-checked and may throw InvalidGroupByTypeException.
      for (IExpression exp : search.getGroupBy()) {
        IExpression newExp = resolver.resolve(exp);
        if (newExp != null) {
          validateGroupByType(newExp.getValueType());
          groupByList.add(newExp);
        }
      }
    }
    // orderByList is the same list object as search.getOrderBy(), now holding the resolved
    // expressions. groupByList stays null when the search had no group by.
    return MISqlSearch.search(columnList, whereClause, orderByList, groupByList, search.getParameters(),
                              search.getLimit(), search.getOffset(), search.getScale());
  }

  /**
   * Resolves the column names, assigned values and where clause of an update. The resolver list is
   * built the same way as for a search.
   */
  public static MISqlUpdate resolveUpdate(AttributeDefinitionCollection attributes,
                                          PrimaryKeyMetadata primaryKeyMetadata,
                                          MISqlUpdate update,
                                          List<BoundParameter> parameters) {
    List<IResolver> resolverList = new ArrayList<IResolver>();
    resolverList.add(new FeatureAttributeResolver(attributes));
    if (primaryKeyMetadata != null) {
      resolverList.add(new PrimaryKeyColumnResolver(primaryKeyMetadata));
    }
    resolverList.add(new PseudocolumnResolver(attributes, primaryKeyMetadata));
    // resolve the parameter list
    if (update.getParameters() != null && !update.getParameters().isEmpty()) {
      resolverList.add(new BoundParameterResolver(update.getParameters()));
    }
    if (CollectionUtils.isNotEmpty(parameters)) {
      resolverList.add(new BoundParameterResolver(parameters));
    }
    final ExpressionResolver resolver = new ExpressionResolver(resolverList);

    // Resolve update map
    Map<String, IExpression> updateMap = new HashMap<String, IExpression>(update.getUpdateMap().size());
    for (Map.Entry<String, IExpression> e : update.getUpdateMap().entrySet()) {
      String key = e.getKey();
      // Each update key is resolved as an identifier so the map is keyed by the name the resolver
      // reports. If it resolves to neither an attribute nor a key expression, the client's key is
      // kept unchanged.
      IExpression expression = resolver.resolve(ExpressionFactory.createIdentifierExpression(key));
      if (expression instanceof FeatureAttributeExpression) {
        key = ((FeatureAttributeExpression) expression).getName();
      } else if (expression instanceof FeatureKeyExpression) {
        key = ((FeatureKeyExpression) expression).getName();
      }
      // Two client keys that resolve to the same name collapse into one map entry. The value from
      // the later entry in iteration order wins.
      updateMap.put(key, resolver.resolve(e.getValue()));
    }

    IExpression whereClause = update.getWhereClause();
    if (whereClause != null) {
      whereClause = resolver.resolve(whereClause);
    }
    return new MISqlUpdate(update.getTableSpecification(), update.getQuery(),
                           updateMap, whereClause, update.getParameters(), update.getCommitInterval());

  }

  /**
   * Resolves only the where clause of a delete, using the table's own metadata for attributes and
   * primary key.
   */
  public static MISqlDelete resolveDelete(IDataSourceTable baseTable,
                                          MISqlDelete delete) {
    IExpression whereClause = delete.getWhereClause();
    // if query fully resolved then return it
    if (whereClause == null || whereClause.isResolved()) {
      return delete;
    }

    ITableMetadata metadata = baseTable.getMetadata();

    AttributeDefinitionCollection attributes = metadata.getAttributeDefinitions();
    PrimaryKeyMetadata primaryKeyMetadata = metadata.getPrimaryKeyMetadata();

    List<IResolver> resolverList = new ArrayList<IResolver>();
    resolverList.add(new FeatureAttributeResolver(attributes));
    if (primaryKeyMetadata != null) {
      resolverList.add(new PrimaryKeyColumnResolver(primaryKeyMetadata));
    }
    resolverList.add(new PseudocolumnResolver(attributes, primaryKeyMetadata));
    List<BoundParameter> parameters = delete.getParameters();
    if (CollectionUtils.isNotEmpty(parameters)) {
      resolverList.add(new BoundParameterResolver(parameters));
    }

    ExpressionResolver resolver = new ExpressionResolver(resolverList);
    whereClause = resolver.resolve(whereClause);
    return new MISqlDelete(delete.getTableSpecification(), delete.getQuery(), whereClause, parameters,
                           delete.getCommitInterval());
  }

  /**
   * Resolves the column list and every value of every row of an insert. Null or empty column and
   * row lists are passed on as null.
   */
  public static MISqlInsert resolveInsert(AttributeDefinitionCollection attributes,
                                          PrimaryKeyMetadata primaryKeyMetadata,
                                          MISqlInsert insert) {
    List<IResolver> resolverList = new ArrayList<IResolver>();
    if (primaryKeyMetadata != null) {
      resolverList.add(new PrimaryKeyColumnResolver(primaryKeyMetadata));
    }
    resolverList.add(new PseudocolumnResolver(attributes, primaryKeyMetadata));

    resolverList.add(new FeatureAttributeResolver(attributes));
    if (primaryKeyMetadata != null) {
      resolverList.add(new PrimaryKeyColumnResolver(primaryKeyMetadata));
    }

    resolverList.add(new PseudocolumnResolver(attributes, primaryKeyMetadata));

    List<BoundParameter> parameters = insert.getParameters();
    if (CollectionUtils.isNotEmpty(parameters)) {
      resolverList.add(new BoundParameterResolver(parameters));
    }

    ExpressionResolver resolver = new ExpressionResolver(resolverList);
    List<IExpression> insertColumnList = insert.getInsertColumnList();
    List<IExpression> resolvedColumnList = null;
    if (CollectionUtils.isNotEmpty(insertColumnList)) {
      resolvedColumnList = new ArrayList<IExpression>(insertColumnList.size());
      for (IExpression column : insertColumnList) {
        resolvedColumnList.add(resolver.resolve(column));
      }
    }

    List<InsertRow> insertRows = insert.getInsertRows();
    List<InsertRow> resolvedInsertRows = null;
    if (CollectionUtils.isNotEmpty(insertRows)) {
      resolvedInsertRows = new ArrayList<InsertRow>(insertRows.size());
      for (InsertRow row : insertRows) {
        // A new InsertRow is built for each row, so the caller's rows are not changed.
        InsertRow resolvedRow = new InsertRow();
        for (IExpression columnValues : row.getExpressions()) {
          resolvedRow.getExpressions().add(resolver.resolve(columnValues));
        }
        resolvedInsertRows.add(resolvedRow);
      }
    }

    return new MISqlInsert(insert.getTableSpecification(), resolvedInsertRows,
                           resolvedColumnList, parameters, insert.getCommitInterval());
  }

  /**
   * A wildcard is a bare "*" identifier with no children. A qualified or child-bearing identifier
   * is not treated as one.
   */
  public static boolean isWildcard(ColumnSpecification colSpec) {
    return (colSpec.getExpression() instanceof IdentifierExpression)
        && colSpec.getExpression().getChildren().isEmpty()
        && ((IdentifierExpression) colSpec.getExpression()).getIdentifier().equalsIgnoreCase("*");
  }

  public static boolean hasWildcards(List<ColumnSpecification> selectList) {
    for (ColumnSpecification attribute : selectList) {
      if (isWildcard(attribute)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Expands any wildcards in the select list.
   *
   * @param selectList          the select list that is expected to contain one *
   * @param attributeDefinitions the source attributes
   * @return the select list with wildcards expanded
   */
  public static List<ColumnSpecification> expandWildcardAttribute(List<ColumnSpecification> selectList,
                                                                  AttributeDefinitionCollection attributeDefinitions) {
    List<ColumnSpecification> attributeList = new ArrayList<ColumnSpecification>();
    for (ColumnSpecification attribute : selectList) {
      if (isWildcard(attribute)) {
        // Each wildcard is replaced in place by one column per source attribute, so columns before
        // and after it keep their relative order.
        attributeList.addAll(expandWildcardAttribute(attribute, attributeDefinitions));
      } else {
        attributeList.add(attribute);
      }
    }
    return attributeList;
  }

  /**
   *
   * Creates a list of ColumnSpecification from the given attributeDefinitions
   * If there is an alias then attach to each one of the attributeDefinitions, all further
   * downstream resolution will associate this alias with each attributeDefintion if they are resolved
   * by the same attribute definition.
   * <p/>
   * In an expression attributeDefinitions are resolved in descending order of priority.
   * As such each one is given the same alias then the one with highest priority should be resolved.
   * <p/>
   * If wildcard has an alias then all columns will have the same alias.
   *
   * @param wildCardAttribute the wildcard attribute
   * @param attributeDefinitions the source attributes
   * @return the select list with wildcard expanded
   */
  public static List<ColumnSpecification> expandWildcardAttribute(ColumnSpecification wildCardAttribute,
                                                                  AttributeDefinitionCollection attributeDefinitions) {
    List<ColumnSpecification> expandedList = new ArrayList<ColumnSpecification>();
    for (IAttributeDefinition attributeDefinition : attributeDefinitions) {
      IExpression expression = ExpressionFactory.createIdentifierExpression(attributeDefinition.getName());
      // set the same alias for all and add to the list
      ColumnSpecification cs = new ColumnSpecification(expression, wildCardAttribute.getAlias());
      expandedList.add(cs);
    }
    return expandedList;
  }

  /**
   * Replaces an <tt>IdentifierExpression</tt> in the order by with a literal position expression.
   * The Numeric equivalent expression indicates the position in the select list of the aliased column.
   * Pre: 1. The alias columns specify the alias as column alias not expression alias
   *      2. There is valid search.
   *      3. All the column expressions are resolved: column specification resolution carried out.
   * If not it is a no op.
   */
  public static void replaceAliases(MISqlSearch search) {
    // Any identifier order-by term matching a select alias, case-insensitively, becomes a
    // one-based literal position. For example, an alias on the third column (index 2) becomes
    // literal 3.
    List<OrderBySpecification> listOrderBySpec = search.getOrderBy();
    List<ColumnSpecification> listColSpec = search.getSelectList();

    if (listOrderBySpec != null) {
      for (OrderBySpecification orderBySpec : listOrderBySpec) {
        IExpression orderByExp = orderBySpec.getExpression();
        if (orderByExp instanceof IdentifierExpression) {
          for (int iCol = 0; iCol < listColSpec.size(); iCol++) {
            ColumnSpecification colSpec = listColSpec.get(iCol);
            if (((IdentifierExpression) orderByExp).getIdentifier().equalsIgnoreCase(colSpec.getAlias())) {
              orderBySpec.setExpression(ExpressionFactory.createLiteralValueExpression(iCol + 1));
              // The first column with a matching alias wins. An identifier that matches no alias
              // is left unchanged.
              break;
            }
          }
        }
      }
    }
  }

  /**
   * Creates an attribute definition collection based on a list of column specifications.
   * Pre: column list has resolved expressions.  i.e. FeatureAttributeExpressions
   *
   * @param columns list of column specifications.  In this expression each expression should be resolved
   *                using resolveExpression. i.e. all FeatureAttributeExpression
   * @return an attribute definition collection that represents these definitions.
   * @throws DuplicatedAliasException if two aliases are the same.
   */
  public static AttributeDefinitionCollection toAttributeDefinitionCollection(List<ColumnSpecification> columns) {
    // Names are gathered and duplicate aliases rejected before any definitions are built.
    // Generated names for literals and expressions are then chosen against this set.
    NamingUtility namingUtility = createInUseNames(columns);
    List<IAttributeDefinition> attributes = new ArrayList<IAttributeDefinition>();
    // same number of attributes as projections
    for (ColumnSpecification projection : columns) {
      IExpression expression = projection.getExpression();
      if (expression instanceof FeatureAttributeExpression) { // should be resolved
        FeatureAttributeExpression fae = (FeatureAttributeExpression) expression;

        // basic case has a simple column reference
        // find the mapped attribute
        IAttributeDefinition tableFeatureAttributeDefinition = fae.getAttributeDefinition();
        AttributeType dataType = tableFeatureAttributeDefinition.getDataType();

        // use the underlying table attribute definition
        String name = tableFeatureAttributeDefinition.getName();

        // usage of the underlying attribute can be renamed
        if (projection.getAlias() != null) {
          name = projection.getAlias();
        }

        IAttributeDefinition attributeDefinition;
        switch (dataType) {
          case FEATURE_GEOMETRY:
            IGeometryAttributeDefinition gad = (IGeometryAttributeDefinition) tableFeatureAttributeDefinition;
            // The geometry definition takes its coordinate system from the expression's value, not
            // from the table definition.
            attributeDefinition =
                AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition(name,
                                                                                    new SpatialInfo(expression.getValueCSys()),
                                                                                    tableFeatureAttributeDefinition.isNullable(),
                                                                                    tableFeatureAttributeDefinition.isReadOnly(),
                                                                                    gad.getDefaultStyle(),
                                                                                    gad.getDefaultStyleAttribute(),
                                                                                    tableFeatureAttributeDefinition.getDataSourceAttributeMetadata());

            break;
          case RASTER:
            IRasterAttributeDefinition rad = (IRasterAttributeDefinition) tableFeatureAttributeDefinition;
            attributeDefinition =
                AttributeDefinitionFactory.createRasterDatasetAttributeDefinition(name, rad.getSpatialInfo(), true);
            break;
          default:
            attributeDefinition =
                AttributeDefinitionFactory.createAttributeDefinition(name,
                                                                     dataType,
                                                                     tableFeatureAttributeDefinition.isNullable(),
                                                                     tableFeatureAttributeDefinition.isUnique(),
                                                                     tableFeatureAttributeDefinition.getWidth(),
                                                                     tableFeatureAttributeDefinition.getDecimals(),
                                                                     tableFeatureAttributeDefinition.isReadOnly(),
                                                                     tableFeatureAttributeDefinition.getDataSourceAttributeMetadata());
        }
        attributes.add(attributeDefinition);
      } else if (expression instanceof FeatureKeyExpression) { // should be resolved
        FeatureKeyExpression keyExpression = (FeatureKeyExpression) expression;
        attributes.add(createAttributeDefinition(keyExpression, projection.getAlias()));
      } else if (expression instanceof AbstractLiteralExpression) {
        // make up some names
        AbstractLiteralExpression literalExpression = (AbstractLiteralExpression) expression;
        String name = projection.getAlias();
        if (name == null) {
          String expressionString = expression.toString();
          // An unaliased literal is named from its text through the naming utility, which avoids
          // names already in use.
          name = namingUtility.MakeFieldnameOKToUse(expressionString, expression.getValueType());
        }
        AttributeType dataType = literalExpression.getValueType();
        // Literal text columns get width 128. Numeric literals get width -1. Literal columns are
        // non-nullable, unique and read-only.
        int width = 128;
        int decimals = 0;
        if (dataType.isNumeric()) {
          width = -1;
        }
        IAttributeDefinition attDef = AttributeDefinitionFactory.createAttributeDefinition(name,
                                                                                           dataType,
                                                                                           false,
                                                                                           true,
                                                                                           width,
                                                                                           decimals,
                                                                                           true,
                                                                                           null);
        attributes.add(attDef);
        // use the expression attribute definition
      } else if (expression instanceof NullValueWithAttributeDefinitionExpression) {
        NullValueWithAttributeDefinitionExpression nullValueWithAttributeDefinition =
            (NullValueWithAttributeDefinitionExpression) expression;
        IAttributeDefinition attributeDefinition = nullValueWithAttributeDefinition.getAttributeDefinition();
        // A null-value expression must carry its own definition. Without one there is no type to
        // report, so this fails.
        if (attributeDefinition == null) {
          throw new IllegalStateException();
        }
        attributes.add(attributeDefinition);
      } else {
        // expression

        String name = projection.getAlias();
        if (name == null) {
          String expressionString = expression.toString();
          name = namingUtility.MakeFieldnameOKToUse(expressionString, expression.getValueType());
        }

        AttributeType type = expression.getValueType();
        if (type == AttributeType.FEATURE_GEOMETRY) {
          attributes.add(AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition(name,
                                                                                             new SpatialInfo(expression.getValueCSys()),
                                                                                             true,
                                                                                             true));
        } else if (type == AttributeType.RASTER) {
          attributes.add(AttributeDefinitionFactory.createRasterDatasetAttributeDefinition(name,
                                                                                           new SpatialInfo(expression.getValueCSys()),
                                                                                           true));
        } else {
          // Decimals are fixed at 0 here; only the width comes from the expression.
          attributes.add(AttributeDefinitionFactory.createAttributeDefinition(name,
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
    return new AttributeDefinitionCollection(attributes);
  }

  /**
   * Builds the definition of a feature key column. The alias takes precedence over the key name.
   * Widths follow the literal rule: 128 for text, -1 for numeric.
   */
  public static IAttributeDefinition createAttributeDefinition(FeatureKeyExpression keyExpression, String alias) {
    String name = alias == null ? keyExpression.getName() : alias;
    AttributeType dataType = keyExpression.getValueType();
    int width = 128;
    int decimals = 0;
    if (dataType.isNumeric()) {
      width = -1;
    }
    return AttributeDefinitionFactory.createAttributeDefinition(name,
                                                                dataType,
                                                                false,
                                                                true,
                                                                width,
                                                                decimals,
                                                                true,
                                                                 null);
  }

  /**
   * Checks the aliases for uniqueness and add object aliases.  Here the following rules apply:
   * 1. when a column has no alias then we add a temporary alias=name on referenced attribute.
   * 2. if two columns have the same alias then the select statement is invalid.
   *
   * @param columns is a list of column specifications
   * @return the uppercased names in use
   * @throws DuplicatedAliasException when two columns have the same alias
   */
  private static NamingUtility createInUseNames(List<ColumnSpecification> columns) {
    // Names are stored upper-cased, so aliases that differ only by case count as duplicates.
    NamingUtility inUseNames = new NamingUtility();
    // test all the client aliases to check whether they conflict
    for (ColumnSpecification projection : columns) {
      IExpression expression = projection.getExpression();

      String clientAlias = projection.getAlias();
      if (clientAlias != null) { // use client alias
        String clientAliasUpperCase = clientAlias.toUpperCase();
        // Only client aliases are checked for duplicates. Unaliased attribute names are just
        // recorded, so two unaliased references to one attribute do not throw.
        if (inUseNames.contains(clientAliasUpperCase)) {
          throw new DuplicatedAliasException(clientAlias);
        }
        inUseNames.add(clientAliasUpperCase);
      } else { // when no alias look to expression for valid names
        if (expression instanceof FeatureAttributeExpression) {
          FeatureAttributeExpression column = (FeatureAttributeExpression) expression;
          IAttributeDefinition columnAttribute = column.getAttributeDefinition();
          inUseNames.add(columnAttribute.getName().toUpperCase());
        }
      }
    }
    return inUseNames;
  }

  /**
   * Validates the group by expressions, ensures that none of the expressions is an invalid type,
   * throwing an exception if this is not the case.
   *
   * @param groupBy a resolved list of group by expressions
   * @throws InvalidGroupByTypeException if the group by list contains an invalid type.
   *                                     These include any of the set {BINARY, RASTER, STYLE, FEATURE_GEOMETRY}
   */
  public static void validateGroupBy(List<? extends IExpression> groupBy) {
    // A null or empty group-by list is accepted without checks.
    if (CollectionUtils.isEmpty(groupBy)) {
      return;
    }
    for (IExpression groupByExpression : groupBy) {
      validateGroupByType(groupByExpression.getValueType());
    }
  }

  /**
   * Validates the order by expressions, ensures that none of the expressions is an invalid type,
   * throwing an exception if this is not the case.
   *
   * @param orderBy a resolved list of order by specifications containing expressions
   * @throws InvalidOrderByTypeException if the order by list contains an invalid type.
   *                                     These include any of the set {BINARY, RASTER, STYLE, FEATURE_GEOMETRY}
   */
  public static void validateOrderBy(List<OrderBySpecification> orderBy) {
    // A null or empty order-by list is accepted. Each expression must be resolved, since its value
    // type is read directly.
    if (CollectionUtils.isEmpty(orderBy)) {
      return;
    }
    for (OrderBySpecification orderBySpecification : orderBy) {
      validateOrderByType(orderBySpecification.getExpression().getValueType());
    }
  }

  /**
   * Validates the order by of a search using the attribute definitions specified in the collection.
   *
   * @param search                      a resolved search
   * @param attributeDefinitionCollection the table meta data
   * @throws InvalidOrderByTypeException if the order by list contains an invalid type.
   *                                     These include any of the set {BINARY, RASTER, STYLE, FEATURE_GEOMETRY}
   */
  public static void validateOrderBy(ISearch search, AttributeDefinitionCollection attributeDefinitionCollection) {
    // Only filter and aggregating searches have an order by checked. Other search kinds, or a name
    // missing from the collection, pass silently.
    String orderBy = null;
    if (search instanceof FilterSearch) {
      orderBy = getActualOrderBy((FilterSearch) search);
    } else if (search instanceof AggregatingSearch) {
      orderBy = getActualOrderBy((AggregatingSearch) search);
    }
    if (orderBy != null) {
      IAttributeDefinition attributeDefinition = attributeDefinitionCollection.get(orderBy);
      if (attributeDefinition != null) {
        validateOrderByType(attributeDefinition.getDataType());
      }
    }
  }

  private static String getActualOrderBy(AggregatingSearch search) {
    String orderBy = search.getOrderByAttributeName();
    for (AggregatingQueryAttribute aqa : search.getSelectList()) {
      String alias = aqa.getAlias();
      // The loop does not stop at the first match, so if several columns share the alias, the last
      // one's attribute name is used.
      if (alias != null && alias.equals(orderBy)) {
        orderBy = aqa.getAttributeName();
      }
    }
    return orderBy;
  }

  private static String getActualOrderBy(FilterSearch search) {
    String orderBy = search.getOrderBy();
    SelectList selectList = search.getSelectList();
    // The alias is mapped back to its attribute name so the type can be looked up in the source
    // definitions.
    if (!selectList.isEmpty()) {
      Iterator<QueryAttribute> queryAttributeIterator = selectList.iterator();
      while (queryAttributeIterator.hasNext()) {
        QueryAttribute qa = queryAttributeIterator.next();
        String alias = qa.getAlias();
        if (alias != null && alias.equals(orderBy)) {
          orderBy = qa.getAttributeName();
        }
      }
    }
    return orderBy;
  }

  /**
   * Validates the group by expressions, ensures that none of the expressions is an invalid type,
   * throwing an exception if this is not the case.
   *
   * @param groupByAttributes            a list of group by attributes
   * @param attributeDefinitionCollection source attributes that this search will execute against
   * @throws InvalidGroupByTypeException if the group by list contains an invalid type.
   *                                     These include any of the set {BINARY, RASTER, STYLE, FEATURE_GEOMETRY}
   */
  public static void validateGroupBy(List<QueryAttribute> groupByAttributes,
                                     AttributeDefinitionCollection attributeDefinitionCollection) {
    // Names not found in the collection are skipped rather than reported.
    for (QueryAttribute queryAttribute : groupByAttributes) {
      String attributeName = queryAttribute.getAttributeName();
      IAttributeDefinition attributeDefinition = attributeDefinitionCollection.get(attributeName);
      if (attributeDefinition != null) {
        validateGroupByType(attributeDefinition.getDataType());
      }
    }
  }

  public static void validateOrderByType(IExpression orderByExpression,
                                         List<ColumnSpecification> columnList) {
    // if positional expression then found the correct expression
    if (orderByExpression.getExpressionType() == ExpressionType.CONSTANT
        && orderByExpression.getValueType() == AttributeType.INTEGER) {
      // An integer constant is treated as a one-based select position. It is range-checked before
      // get(index - 1), and the type of the column at that position is validated instead of the
      // literal's.
      int index = OrderBySpecificationUtilities.getIndex((AbstractLiteralExpression) orderByExpression);
      OrderBySpecificationUtilities.assertOrderByInRange(columnList, index);
      ColumnSpecification columnSpecification = columnList.get(index - 1);
      orderByExpression = columnSpecification.getExpression();
    }
    validateOrderByType(orderByExpression.getValueType());
  }

  public static void validateOrderByType(AttributeType attributeType) {
    // These four types cannot be ordered. Every other type, including any added later, passes
    // because the switch has no default.
    switch (attributeType) {
      case FEATURE_GEOMETRY:
      case RASTER:
      case BINARY:
      case STYLE:
        throw new InvalidOrderByTypeException(attributeType);
    }
  }

  public static void validateGroupByType(AttributeType attributeType) {
    // The same four types are rejected for group by. The exception type differs so callers can
    // tell the clause apart.
    switch (attributeType) {
      case FEATURE_GEOMETRY:
      case RASTER:
      case BINARY:
      case STYLE:
        throw new InvalidGroupByTypeException(attributeType);
    }
  }

}
