/*
 * Turns MISQL text into the objects the rest of the language layer runs: searches, updates,
 * deletes and inserts. A static parse method per statement kind feeds the text to the underlying
 * parser, turns its ParseException into an MISqlLanguageException, and wraps the parser, whose
 * parsed clauses the instance getters then read. Those getters use a recursive converter to turn
 * the parser's output nodes into IExpression trees and into column, table and order-by
 * specifications. The static getSearch, getUpdate, getDelete and getInsert methods chain the two
 * steps, so callers only need to supply the statement text.
 */
package com.zalberio.midev.language.misql.parser;

import com.zalberio.midev.language.BoundParameter;
import com.zalberio.midev.language.MISqlLanguageException;
import com.zalberio.midev.language.delete.MISqlDelete;
import com.zalberio.midev.language.insert.MISqlInsert;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.ExpressionFactory;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.IParserOutputNode;
import com.zalberio.midev.language.misql.InsertRow;
import com.zalberio.midev.language.misql.ListQualifier;
import com.zalberio.midev.language.misql.MISqlSearch;
import com.zalberio.midev.language.misql.OrderBySpecification;
import com.zalberio.midev.language.misql.ParserOutputAllColumns;
import com.zalberio.midev.language.misql.ParserOutputBoolean;
import com.zalberio.midev.language.misql.ParserOutputChar;
import com.zalberio.midev.language.misql.ParserOutputColumn;
import com.zalberio.midev.language.misql.ParserOutputExpression;
import com.zalberio.midev.language.misql.ParserOutputExpressionList;
import com.zalberio.midev.language.misql.ParserOutputExpressionListOfList;
import com.zalberio.midev.language.misql.ParserOutputFunction;
import com.zalberio.midev.language.misql.ParserOutputNull;
import com.zalberio.midev.language.misql.ParserOutputNumber;
import com.zalberio.midev.language.misql.ParserOutputOperator;
import com.zalberio.midev.language.misql.ParserOutputParameter;
import com.zalberio.midev.language.misql.ParserOutputQuery;
import com.zalberio.midev.language.misql.ParserOutputString;
import com.zalberio.midev.language.misql.ParserOutputTable;
import com.zalberio.midev.language.misql.TableSpecification;
import com.zalberio.midev.language.misql.TableSpecificationList;
import com.zalberio.midev.language.update.MISqlUpdate;
import com.zalberio.midev.util.OrderByDirection;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.validator.GenericValidator;

public final class MISqlParser {
    /**
     * Charset name handed to the parser, which must match the encoding used for the bytes in
     * createParser.
     */
    private static final String UTF_8 = "UTF-8";

    /**
     * Holds the parser after the parse call in one of the static methods has finished, so every
     * getter reads clauses already produced by that parse.
     */
    private MISqlParserImpl m_parser;

    private MISqlParser(MISqlParserImpl parser) {
        m_parser = parser;
    }

    /**
     * On a syntax error only the message of the ParseException is carried into the
     * MISqlLanguageException, not the exception itself.
     */
    public static MISqlParser parseQuery(String misql) {
        MISqlParserImpl parser = createParser(misql);
        try {
            parser.parseMISQLQuery();
        } catch (ParseException ex) {
            throw new MISqlLanguageException(ex.getMessage());

        }
        return new MISqlParser(parser);
    }

    public static MISqlParser parseUpdate(String misql) {
        MISqlParserImpl parser = createParser(misql);
        try {
            parser.parseMISQLUpdate();
        } catch (ParseException ex) {
            throw new MISqlLanguageException(ex.getMessage());
        }
        return new MISqlParser(parser);
    }

    public static MISqlParser parseDelete(String misql) {
        MISqlParserImpl parser = createParser(misql);
        try {
            parser.parseMISQLDelete();
        } catch (ParseException ex) {
            throw new MISqlLanguageException(ex.getMessage());

        }
        return new MISqlParser(parser);
    }

    public static MISqlParser parseInsert(String misql) {
        MISqlParserImpl parser = createParser(misql);
        try {
            parser.parseMISQLInsert();
        } catch (ParseException ex) {
            throw new MISqlLanguageException(ex.getMessage());
        }
        return new MISqlParser(parser);
    }

    /**
     * Parses a bare condition with the where-clause rule and converts it straight to an
     * IExpression, without keeping a parser instance.
     */
    public static IExpression parseExpression(String expression) {
        MISqlParserImpl parser = createParser(expression);
        ParserOutputExpression whereClause;
        try {
            whereClause = (ParserOutputExpression) parser.parseWhereClause();
            return iExpressionFromParserOutputExpression(whereClause);
        } catch (ParseException ex) {
            throw new MISqlLanguageException(ex.getMessage());
        }
    }

    /**
     * The text is encoded to UTF-8 bytes and the parser is given the same charset name, so
     * characters outside ASCII decode back to the original text.
     */
    private static MISqlParserImpl createParser(String s) {
        InputStream sql = new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
        return new MISqlParserImpl(sql,UTF_8);
    }

    /**
     * Each select-list entry becomes a ColumnSpecification that carries the alias given in the
     * query.
     */
    public List<ColumnSpecification> getSelectClause() {
        return listColumnSpecFromParserOutputExpressionList((ParserOutputExpressionList) m_parser.getSelectClause());
    }

    public Integer getLimitClause() {
        return m_parser.getLimitClause();
    }

    public Integer getOffsetClause() {
        return m_parser.getOffsetClause();
    }

    public Double getScale() {
        return m_parser.getScale();
    }

    public TableSpecificationList getFromClause() {
        return listTableSpecFromParserOutputExpressionList((ParserOutputExpressionList) m_parser.getFromClause());
    }

    public IExpression getWhereClause() {
        return iExpressionFromParserOutputExpression((ParserOutputExpression) m_parser.getWhereClause());
    }

    public List<IExpression> getGroupByClause() {
        return listIExpressionFromParserOutputExpressionList((ParserOutputExpressionList) m_parser.getGroupByClause());
    }

    public List<OrderBySpecification> getOrderByClause() {
        return listOrderBySpecFromParserOutputExpressionList((ParserOutputExpressionList) m_parser.getOrderByClause());
    }

    public String getUpdateTable() {
        return m_parser.getUpdateTable();
    }

    /**
     * Each SET target maps to its converted value expression; the returned HashMap does not
     * iterate in the order of the assignments in the statement.
     */
    public Map<String, IExpression> getUpdateMap() {
        Map<String, IExpression> result = new HashMap<String, IExpression>();

        for (Map.Entry<String, IParserOutputNode> e : m_parser.getSetClause().entrySet()) {
            result.put(e.getKey(), iExpressionFromParserOutputExpression((ParserOutputExpression) e.getValue()));
        }

        return result;
    }

    public Integer getCommitInterval() {
        return m_parser.getCommitInterval();
    }

    /**
     * Static shortcut that parses the query and builds the search with no bound parameters, passed
     * as null in the fifth position.
     */
    public static MISqlSearch getSearch(String misql) {

        MISqlParser parser = parseQuery(misql);
        return MISqlSearch.search(parser.getSelectClause(), parser.getWhereClause(), parser.getOrderByClause(), parser.getGroupByClause(), null, parser.getLimitClause(), parser.getOffsetClause(), parser.getScale());

    }

    public MISqlSearch getSearch() {
        // The cast selects the List overload; a bare null would match both getSearch(String) and
        // getSearch(List), and the call would not compile.
        return getSearch((List) null);
    }

    public MISqlSearch getSearch(List<BoundParameter> boundParameters) {
        return MISqlSearch.search(getSelectClause(), getWhereClause(), getOrderByClause(), getGroupByClause(), boundParameters, getLimitClause(), getOffsetClause(), getScale());
    }

    public static MISqlUpdate getUpdate(String misql) {

        MISqlParser parser = parseUpdate(misql);
        // The original text is passed along with the parsed parts, and bound parameters are null
        // because this entry point takes none.
        return new MISqlUpdate(parser.getUpdateTable(), misql, parser.getUpdateMap(), parser.getWhereClause(), null, parser.getCommitInterval());
    }

    public static MISqlDelete getDelete(String misql) {
        return getDelete(misql, null);
    }

    public static MISqlDelete getDelete(String misql, List<BoundParameter> parameters) {
        MISqlParser parser = parseDelete(misql);

        TableSpecificationList tableSpecificationList = parser.getFromClause();
        // Delete accepts a single table; a from list of two or more is rejected before the first
        // entry is taken.
        if (tableSpecificationList.size() > 1) {
            throw new MISqlLanguageException("From clause has multiple tables");
        }
        TableSpecification tableSpecification = tableSpecificationList.get(0);

        return new MISqlDelete(tableSpecification.getTable(), misql, parser.getWhereClause(), parameters, parser.getCommitInterval());
    }

    public static MISqlInsert getInsert(String misql, List<BoundParameter> parameters) {
        MISqlParser parser = parseInsert(misql);
        // The insert is built from the target table, the rows of values and the column list, each
        // converted from parser output; the column list is null when the parser reports none.
        return new MISqlInsert(parser.getInsertTable(), parser.getInsertValues(), parser.getInsertColumnList(), parameters, parser.getCommitInterval());
    }

    public String getInsertTable() {
        return m_parser.getInsertTable();
    }

    public List<InsertRow> getInsertValues() {
        return listIExpressionFromParserOutputExpressionListOfList(m_parser.getInsertRows());
    }

    public List<IExpression> getInsertColumnList() {
        return listIExpressionFromParserOutputExpressionList((ParserOutputExpressionList) m_parser.getInsertColumnList());
    }

    /**
     * Creates an identifier expression named op and attaches the non-null operands as children in
     * argument order; with no operands it yields a bare identifier, which is how columns and the
     * all-columns marker are represented.
     */
    private static IExpression buildExpression(String op, IExpression... operands) {
        IExpression expr = ExpressionFactory.createIdentifierExpression(op);
        for (IExpression operand : operands) {
            if (operand != null) {
                expr.getChildren().add(operand);
            }
        }
        return expr;
    }

    /**
     * Recursive converter from parser output nodes to IExpression trees; the instanceof chain
     * decides the node kind, and any unrecognised node yields null.
     */
    private static IExpression iExpressionFromParserOutputExpression(ParserOutputExpression ipon) {
        int iVal;
        long lVal;
        double dVal;
        char c;
        IExpression expr;
        // literals first
        if (ipon instanceof ParserOutputNumber) {
            String s = ipon.getExpression();
            // Numeric text is tried as int, then long, then double: "42" becomes an int,
            // "3000000000" exceeds the int maximum of 2147483647 and becomes a long, and "2.5"
            // fails both checks and becomes a double.
            if (GenericValidator.isInt(s)) {
                iVal = Integer.parseInt(s);
                return ExpressionFactory.createLiteralValueExpression(iVal);
            } else if (GenericValidator.isLong(s)) {
                lVal = Long.parseLong(s);
                return ExpressionFactory.createLiteralValueExpression(lVal);
            } else {
                dVal = Double.parseDouble(s);
                return ExpressionFactory.createLiteralValueExpression(dVal);
            }
        } else if (ipon instanceof ParserOutputString) {
            String s = ipon.getExpression();
            return ExpressionFactory.createLiteralValueExpression(s);
        } else if (ipon instanceof ParserOutputChar) {
            // Only the first character of the parsed text is kept.
            c = ipon.getExpression().charAt(0);
            return ExpressionFactory.createLiteralValueExpression(c);
        } else if (ipon instanceof ParserOutputBoolean) {
            String s = ipon.getExpression();
            // Any text other than "true", in any letter case, yields false.
            if (s.equalsIgnoreCase("true")) {
                return ExpressionFactory.createLiteralValueExpression(true);
            }
            return ExpressionFactory.createLiteralValueExpression(false);
        } else if (ipon instanceof ParserOutputNull) {
            return ExpressionFactory.createNullValueExpression();
        } else if (ipon instanceof ParserOutputColumn) {
            return buildExpression(ipon.getExpression());
        } else if (ipon instanceof ParserOutputOperator && ipon.getExpression().equalsIgnoreCase("in")) {
            IExpression iexpr0 = iExpressionFromParserOutputExpression((ParserOutputExpression) ipon.getChildren().get(0));
            IExpression listExpr = ExpressionFactory.createListExpression();
            // A subquery on the right of IN is rejected; an expression list has its items added as
            // children of the list expression.
            IParserOutputNode ipon1 = ipon.getChildren().get(1);
            if (ipon1 instanceof ParserOutputQuery) {
                // subquery not implemented
                throw new MISqlLanguageException("");
            } else {
                // list of expressions
                for (IExpression iexpri : listIExpressionFromParserOutputExpressionList((ParserOutputExpressionList) ipon1)) {
                    listExpr.getChildren().add(iexpri);
                }
                return buildExpression(ipon.getExpression(), iexpr0, listExpr);
            }
        } else if (ipon instanceof ParserOutputOperator) {
            // Without a quantifier, the operator text becomes an identifier whose children are all
            // its operands, converted recursively and kept in order.
            if (((ParserOutputOperator) ipon).getQuantifier() == null) {
                // normal "plain" operator
                expr = ExpressionFactory.createIdentifierExpression(ipon.getExpression());
                for (IParserOutputNode iponi : ipon.getChildren()) {
                    expr.getChildren().add(iExpressionFromParserOutputExpression((ParserOutputExpression) iponi));
                }
                return expr;
            } else {
                IExpression iexpr0 = iExpressionFromParserOutputExpression((ParserOutputExpression) ipon.getChildren().get(0));
                IExpression listExpr;
                // Any quantifier text other than "any", in any case, is treated as ALL.
                if (((ParserOutputOperator) ipon).getQuantifier().equalsIgnoreCase("any")) {
                    listExpr = ExpressionFactory.createQualifiedListExpression(ListQualifier.ANY);
                } else {
                    listExpr = ExpressionFactory.createQualifiedListExpression(ListQualifier.ALL);
                }
                IParserOutputNode ipon1 = ipon.getChildren().get(1);
                for (IExpression iexpri : listIExpressionFromParserOutputExpressionList((ParserOutputExpressionList) ipon1)) {
                    listExpr.getChildren().add(iexpri);
                }
                // "= ANY" is rewritten as IN, so x = ANY (1, 2) becomes an "in" expression over an
                // ANY-qualified list of 1 and 2; every other quantified comparison keeps its own
                // operator.
                if (ipon.getExpression().equals("=") && ((ParserOutputOperator) ipon).getQuantifier().equalsIgnoreCase("any")) {
                    return buildExpression("in", iexpr0, listExpr);
                }
                return buildExpression(ipon.getExpression(), iexpr0, listExpr);
            }
        } else if (ipon instanceof ParserOutputFunction) {
            // Function calls are converted like plain operators: the function name becomes an
            // identifier, and each argument becomes a child.
            expr = ExpressionFactory.createIdentifierExpression(ipon.getExpression());
            for (IParserOutputNode iponi : ipon.getChildren()) {
                expr.getChildren().add(iExpressionFromParserOutputExpression((ParserOutputExpression) iponi));
            }
            return expr;
        } else if (ipon instanceof ParserOutputAllColumns) {
            return buildExpression(ipon.getExpression());
        } else if (ipon instanceof ParserOutputParameter) {
            // A parameter keeps its text as an identifier name; bound values are supplied
            // separately to the search, delete or insert.
            return ExpressionFactory.createIdentifierExpression(ipon.getExpression());

        } else {
            return null;
        }
    }

    private List<ColumnSpecification> listColumnSpecFromParserOutputExpressionList(ParserOutputExpressionList ipon) {
        List<ColumnSpecification> lcs = new ArrayList<ColumnSpecification>();
        List<IParserOutputNode> iponl = ipon.getChildren();
        for (IParserOutputNode iponi : iponl) {
            ColumnSpecification column = new ColumnSpecification(iExpressionFromParserOutputExpression((ParserOutputExpression) iponi));
            column.setAlias(((ParserOutputExpression) iponi).getAlias());
            lcs.add(column);
        }
        return lcs;

    }

    private TableSpecificationList listTableSpecFromParserOutputExpressionList(ParserOutputExpressionList ipon) {
        List<TableSpecification> lts = new ArrayList<TableSpecification>();
        List<IParserOutputNode> iponl = ipon.getChildren();
        for (IParserOutputNode iponi : iponl) {
            // The table alias is read from the node as a ParserOutputTable, while the table name
            // comes from its expression text.
            String alias = ((ParserOutputTable) iponi).getAlias();
            TableSpecification table = new TableSpecification(((ParserOutputExpression) iponi).getExpression(), alias);
            lts.add(table);
        }
        return new TableSpecificationList(lts);
    }

    /**
     * A missing list yields null rather than an empty list, so an absent clause stays
     * distinguishable downstream.
     */
    private static List<IExpression> listIExpressionFromParserOutputExpressionList(ParserOutputExpressionList ipon) {
        if (ipon == null) {
            return null;
        }
        List<IExpression> lie = new ArrayList<IExpression>();
        List<IParserOutputNode> iponl = ipon.getChildren();
        for (IParserOutputNode iponi : iponl) {
            lie.add(iExpressionFromParserOutputExpression((ParserOutputExpression) iponi));
        }
        return lie;
    }

    private static List<InsertRow> listIExpressionFromParserOutputExpressionListOfList(IParserOutputNode parserOutputNodes) {
        if (parserOutputNodes == null) {
            return null;
        }
        List<InsertRow> expressionsList = new ArrayList<InsertRow>();
        ParserOutputExpressionListOfList parserOutputExpressionsList = (ParserOutputExpressionListOfList) parserOutputNodes;
        // Each outer child is one VALUES row and each of its children is one value, giving one
        // InsertRow per row in order.
        for (IParserOutputNode outerParserOutputNode : parserOutputExpressionsList.getChildren()) {
            InsertRow row = new InsertRow();

            for (IParserOutputNode outputParserNode : outerParserOutputNode.getChildren()) {
                row.getExpressions().add(iExpressionFromParserOutputExpression((ParserOutputExpression) outputParserNode));
            }
            expressionsList.add(row);
        }
        return expressionsList;
    }

    private List<OrderBySpecification> listOrderBySpecFromParserOutputExpressionList(ParserOutputExpressionList ipon) {
        if (ipon == null) {
            return null;
        }
        List<OrderBySpecification> lobs = new ArrayList<OrderBySpecification>();
        List<IParserOutputNode> iponl = ipon.getChildren();
        for (IParserOutputNode iponi : iponl) {
            OrderBySpecification orderBy = new OrderBySpecification(iExpressionFromParserOutputExpression((ParserOutputExpression) iponi));
            String s = ((ParserOutputExpression) iponi).getOrderByDirection();
            // Only "desc", in any case, gives DESCENDING; every other direction text, including
            // "asc", gives ASCENDING.
            if (s.equalsIgnoreCase("desc")) {
                orderBy.setDirection(OrderByDirection.DESCENDING);
            } else {
                orderBy.setDirection(OrderByDirection.ASCENDING);
            }
            lobs.add(orderBy);
        }

        return lobs;
    }

}
