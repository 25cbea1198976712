package com.zalberio.midev.language.misql.parser;

import com.zalberio.midev.language.misql.IParserOutputNode;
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
import com.zalberio.midev.language.misql.ParserOutputString;
import com.zalberio.midev.language.misql.ParserOutputTable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Recursive-descent parser for MI SQL select, update, insert and delete statements and for bare
 * expressions. The token kinds are those of MISqlParserImplConstants; keywords match in any case.
 * Each parse method fills the clauses that the getters return as ParserOutput nodes; a clause that
 * is absent is null.
 *
 * Operator precedence, lowest first: Or; And; Not; comparisons and the predicates Between, Like,
 * In, Is Null and the spatial operators; + - &amp;; * /; ^; unary minus.
 */
public class MISqlParserImpl implements MISqlParserImplConstants {

    /**
     * One lexed token: image is the exact source text, quotes included, and line and column are
     * the 1-based position of its first character.
     */
    private static final class Token {
        final int kind;
        final String image;
        final int line;
        final int column;

        Token(int kind, String image, int line, int column) {
            this.kind = kind;
            this.image = image;
            this.line = line;
            this.column = column;
        }
    }

    /**
     * Keyword kinds by lower-cased text.
     */
    private static final Map<String, Integer> KEYWORDS = new HashMap<String, Integer>();

    static {
        // Only these kinds are keywords; any other word lexes as IDENTIFIER, so a new keyword kind
        // must be added here.
        for (int kind : new int[]{SELECT, UPDATE, INSERT, DELETE, FROM, INTO, VALUES, SET, WHERE, ORDER, GROUP, BY,
                ASC, DESC, AS, SCALE, LIMIT, OFFSET, COMMIT_INTERVAL, ESCAPE, IN, ANY, ALL, WITHIN, CONTAINS,
                INTERSECTS, CENTROIDWITHIN, CONTAINSCENTROID, ENVELOPESINTERSECT, OR, AND, NOT, IS, NULL, LIKE,
                BETWEEN, TRUE, FALSE}) {
            String image = tokenImage[kind];
            // Strips the enclosing quotes of each tokenImage entry and lower-cases the rest as the
            // lookup key.
            KEYWORDS.put(image.substring(1, image.length() - 1).toLowerCase(Locale.ROOT), kind);
        }
    }

    /**
     * The text is kept whole and re-tokenized by every parse method, so one parser can run several
     * parses.
     */
    private final String m_text;
    private List<Token> m_tokens;
    private int m_position;

    private IParserOutputNode m_selectClause;
    private IParserOutputNode m_fromClause;
    private IParserOutputNode m_whereClause;
    private IParserOutputNode m_groupByClause;
    private IParserOutputNode m_orderByClause;
    private Integer m_limitClause;
    private Integer m_offsetClause;
    private Double m_scale;
    private Integer m_commitInterval;
    private String m_updateTable;
    private Map<String, IParserOutputNode> m_setClause;
    private String m_insertTable;
    private IParserOutputNode m_insertColumnList;
    private IParserOutputNode m_insertRows;

    /**
     * Reads the whole stream as text in the given encoding.
     */
    public MISqlParserImpl(InputStream stream, String encoding) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // Reads until the stream reports its end; the stream is left open.
            while ((count = stream.read(buffer)) > 0) {
                bytes.write(buffer, 0, count);
            }
            // An unknown encoding name becomes IllegalArgumentException and a read failure
            // IllegalStateException, both unchecked.
            m_text = bytes.toString(encoding);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ----- statements -----

    /**
     * select list from tables [where] [group by] [order by] [limit n] [offset n] [scale x]
     */
    public void parseMISQLQuery() throws ParseException {
        // Clears every clause first, so the getters report only this parse.
        start();
        expect(SELECT);
        List<IParserOutputNode> items = new ArrayList<IParserOutputNode>();
        do {
            // At least one item; the list ends at the first item not followed by a comma.
            items.add(selectItem());
        } while (accept(COMMA));
        m_selectClause = new ParserOutputExpressionList(items);
        expect(FROM);
        List<IParserOutputNode> tables = new ArrayList<IParserOutputNode>();
        do {
            tables.add(table());
        } while (accept(COMMA));
        m_fromClause = new ParserOutputExpressionList(tables);
        // The optional clauses are accepted only in this order; "offset 5 limit 10" fails at the
        // EOF check.
        if (accept(WHERE)) {
            m_whereClause = expression();
        }
        if (accept(GROUP)) {
            expect(BY);
            m_groupByClause = new ParserOutputExpressionList(expressionList());
        }
        if (accept(ORDER)) {
            expect(BY);
            List<IParserOutputNode> orderBy = new ArrayList<IParserOutputNode>();
            do {
                ParserOutputExpression item = expression();
                // A direction is always set, ascending unless DESC is written.
                if (accept(DESC)) {
                    item.setOrderByDirection("desc");
                } else {
                    accept(ASC);
                    item.setOrderByDirection("asc");
                }
                orderBy.add(item);
            } while (accept(COMMA));
            m_orderByClause = new ParserOutputExpressionList(orderBy);
        }
        if (accept(LIMIT)) {
            // Limit and offset must be INTEGER tokens that fit an int.
            m_limitClause = integer();
        }
        if (accept(OFFSET)) {
            m_offsetClause = integer();
        }
        if (accept(SCALE)) {
            // Scale accepts an integer or a decimal, as in "scale 2" or "scale 0.5".
            m_scale = Double.valueOf(number());
        }
        // Leftover tokens are an error rather than ignored.
        expect(EOF);
    }

    /**
     * update table set column = expression, ... [where] [commit_interval n]
     */
    public void parseMISQLUpdate() throws ParseException {
        start();
        expect(UPDATE);
        m_updateTable = name();
        expect(SET);
        // Keeps the written order; a column assigned twice keeps its first position but takes the
        // last expression.
        m_setClause = new LinkedHashMap<String, IParserOutputNode>();
        do {
            String column = name();
            expect(EQUAL);
            m_setClause.put(column, expression());
        } while (accept(COMMA));
        if (accept(WHERE)) {
            m_whereClause = expression();
        }
        commitInterval();
        expect(EOF);
    }

    /**
     * insert into table [(columns)] values (expressions), ... [commit_interval n]
     */
    public void parseMISQLInsert() throws ParseException {
        start();
        expect(INSERT);
        expect(INTO);
        m_insertTable = name();
        if (accept(LPAREN)) {
            List<IParserOutputNode> columns = new ArrayList<IParserOutputNode>();
            do {
                // Insert columns carry no table.
                columns.add(new ParserOutputColumn(null, name()));
            } while (accept(COMMA));
            expect(RPAREN);
            m_insertColumnList = new ParserOutputExpressionList(columns);
        }
        expect(VALUES);
        List<IParserOutputNode> rows = new ArrayList<IParserOutputNode>();
        do {
            expect(LPAREN);
            // Each parenthesized row becomes one list within the list of rows.
            rows.add(new ParserOutputExpressionList(expressionList()));
            expect(RPAREN);
        } while (accept(COMMA));
        m_insertRows = new ParserOutputExpressionListOfList(rows);
        commitInterval();
        expect(EOF);
    }

    /**
     * delete from table [where] [commit_interval n]
     */
    public void parseMISQLDelete() throws ParseException {
        start();
        expect(DELETE);
        expect(FROM);
        // Delete takes exactly one table but still wraps it in a list, so getFromClause has the
        // same shape as for select.
        m_fromClause = new ParserOutputExpressionList(new ArrayList<IParserOutputNode>(Arrays.asList(table())));
        if (accept(WHERE)) {
            m_whereClause = expression();
        }
        commitInterval();
        expect(EOF);
    }

    /**
     * A whole text that is one expression, as in a where clause without the keyword.
     */
    public IParserOutputNode parseWhereClause() throws ParseException {
        start();
        // The result is also kept as the where clause.
        m_whereClause = expression();
        expect(EOF);
        return m_whereClause;
    }

    // ----- results -----

    public IParserOutputNode getSelectClause() {
        return m_selectClause;
    }

    public IParserOutputNode getFromClause() {
        return m_fromClause;
    }

    public IParserOutputNode getWhereClause() {
        return m_whereClause;
    }

    public IParserOutputNode getGroupByClause() {
        return m_groupByClause;
    }

    public IParserOutputNode getOrderByClause() {
        return m_orderByClause;
    }

    public Integer getLimitClause() {
        return m_limitClause;
    }

    public Integer getOffsetClause() {
        return m_offsetClause;
    }

    public Double getScale() {
        return m_scale;
    }

    public Integer getCommitInterval() {
        return m_commitInterval;
    }

    public String getUpdateTable() {
        return m_updateTable;
    }

    /**
     * The SET assignments by column name, in written order.
     */
    public Map<String, IParserOutputNode> getSetClause() {
        return m_setClause;
    }

    public String getInsertTable() {
        return m_insertTable;
    }

    public IParserOutputNode getInsertColumnList() {
        return m_insertColumnList;
    }

    public IParserOutputNode getInsertRows() {
        return m_insertRows;
    }

    // ----- clauses -----

    private IParserOutputNode selectItem() throws ParseException {
        if (accept(TIMES)) {
            // A bare '*' stands for all columns, only as a whole select item.
            return new ParserOutputAllColumns("*");
        }
        ParserOutputExpression item = expression();
        if (accept(AS)) {
            item.setAlias(name());
        } else if (peek().kind == IDENTIFIER || peek().kind == QUOTED_IDENTIFIER) {
            item.setAlias(name());
        }
        return item;
    }

    private IParserOutputNode table() throws ParseException {
        // Tables take an alias the same way as select items.
        ParserOutputTable table = new ParserOutputTable(null, name());
        if (accept(AS)) {
            table.setAlias(name());
        } else if (peek().kind == IDENTIFIER || peek().kind == QUOTED_IDENTIFIER) {
            table.setAlias(name());
        }
        return table;
    }

    private void commitInterval() throws ParseException {
        if (accept(COMMIT_INTERVAL)) {
            m_commitInterval = integer();
        }
    }

    private List<IParserOutputNode> expressionList() throws ParseException {
        List<IParserOutputNode> list = new ArrayList<IParserOutputNode>();
        do {
            list.add(expression());
        } while (accept(COMMA));
        return list;
    }

    // ----- expressions -----

    private ParserOutputExpression expression() throws ParseException {
        ParserOutputExpression lhs = andExpression();
        // Left-associative: "a or b or c" gives Or(Or(a, b), c).
        while (peek().kind == OR) {
            next();
            lhs = operator("Or", lhs, andExpression());
        }
        return lhs;
    }

    private ParserOutputExpression andExpression() throws ParseException {
        ParserOutputExpression lhs = notExpression();
        while (peek().kind == AND) {
            next();
            lhs = operator("And", lhs, notExpression());
        }
        return lhs;
    }

    private ParserOutputExpression notExpression() throws ParseException {
        if (accept(NOT)) {
            // Not recurses, so "not not x" nests, and it binds looser than comparisons: "not a =
            // b" is Not(a = b).
            return operator("Not", notExpression());
        }
        return predicate();
    }

    private ParserOutputExpression predicate() throws ParseException {
        // Takes at most one comparison or predicate, so in "a = b = c" the second '=' is left to
        // the caller, which then fails on it.
        ParserOutputExpression lhs = additive();
        Token token = peek();
        switch (token.kind) {
            case EQUAL:
            case NOTEQUAL:
            case LESSTHAN:
            case GREATTHAN:
            case LESSTHANOREQUAL:
            case GREATTHANOREQUAL: {
                next();
                if (peek().kind == ANY || peek().kind == ALL) {
                    // ANY or ALL turns the comparison into one node over lhs and the whole list;
                    // the quantifier is kept in lower case.
                    String quantifier = next().image.toLowerCase(Locale.ROOT);
                    expect(LPAREN);
                    ParserOutputExpressionList list = new ParserOutputExpressionList(expressionList());
                    expect(RPAREN);
                    ParserOutputOperator quantified = new ParserOutputOperator(children(lhs, list), token.image);
                    quantified.setQuantifier(quantifier);
                    return quantified;
                }
                // The operator name is the token as written; "<>" and "!=" share the NOTEQUAL kind
                // but keep their own names.
                return operator(token.image, lhs, additive());
            }
            case WITHIN:
            case CONTAINS:
            case INTERSECTS:
            case CENTROIDWITHIN:
            case CONTAINSCENTROID:
            case ENVELOPESINTERSECT:
                next();
                // The name comes from tokenImage, not from the source text, so any letter case
                // gives the same operator name.
                return operator(keyword(token.kind), lhs, additive());
            case IS: {
                next();
                // "x is not null" becomes one Is Not Null node rather than Not over Is Null.
                boolean not = accept(NOT);
                expect(NULL);
                return operator(not ? "Is Not Null" : "Is Null", lhs);
            }
            case NOT:
            case BETWEEN:
            case LIKE:
            case IN: {
                // NOT here follows an operand, as in "x not like p", and wraps the predicate as
                // Not(Like(x, p)); NOT before anything but Between, Like or In fails at
                // expect(IN).
                boolean not = accept(NOT);
                ParserOutputExpression result;
                if (accept(BETWEEN)) {
                    ParserOutputExpression minimum = additive();
                    // The first And is Between's own; additive stops at And, so "a between 1 and 2
                    // and b" is And(Between(a, 1, 2), b).
                    expect(AND);
                    result = operator("Between", lhs, minimum, additive());
                } else if (accept(LIKE)) {
                    ParserOutputExpression pattern = additive();
                    if (accept(ESCAPE)) {
                        // The escape must be a one-character string literal, not an expression.
                        result = operator("Like", lhs, pattern, escapeCharacter());
                    } else {
                        result = operator("Like", lhs, pattern);
                    }
                } else {
                    expect(IN);
                    expect(LPAREN);
                    ParserOutputExpressionList list = new ParserOutputExpressionList(expressionList());
                    expect(RPAREN);
                    // In takes the whole parenthesized list as its second child, and the node name
                    // is lower-case "in".
                    result = new ParserOutputOperator(children(lhs, list), "in");
                }
                return not ? operator("Not", result) : result;
            }
            default:
                return lhs;
        }
    }

    private ParserOutputExpression escapeCharacter() throws ParseException {
        Token token = expect(STRING_LITERAL);
        String value = stringValue(token);
        // Checked after unquoting, so '''' counts as one character.
        if (value.length() != 1) {
            throw error(token, "an escape string of one character");
        }
        return new ParserOutputChar(null, value);
    }

    private ParserOutputExpression additive() throws ParseException {
        ParserOutputExpression lhs = multiplicative();
        // '&' shares the level of + and -: "'a' & 1 + 2" is ('a' & 1) + 2.
        while (peek().kind == PLUS || peek().kind == MINUS || peek().kind == AMPERSAND) {
            lhs = operator(next().image, lhs, multiplicative());
        }
        return lhs;
    }

    private ParserOutputExpression multiplicative() throws ParseException {
        ParserOutputExpression lhs = power();
        while (peek().kind == TIMES || peek().kind == DIVIDE) {
            lhs = operator(next().image, lhs, power());
        }
        return lhs;
    }

    private ParserOutputExpression power() throws ParseException {
        ParserOutputExpression lhs = unary();
        // Left-associative: "2 ^ 3 ^ 2" is (2^3)^2 = 64. Unary minus binds tighter, so "-2 ^ 2" is
        // 4 and "-x ^ 2" is (0 - x)^2.
        while (peek().kind == EXPONENT) {
            lhs = operator(next().image, lhs, unary());
        }
        return lhs;
    }

    private ParserOutputExpression unary() throws ParseException {
        // A unary plus is dropped.
        if (accept(PLUS)) {
            return unary();
        }
        if (peek().kind == MINUS) {
            next();
            // A negative number stays one literal.
            if (peek().kind == INTEGER || peek().kind == FLOAT) {
                // Whitespace between sign and digits is allowed: "- 5" also gives the literal
                // "-5".
                return new ParserOutputNumber(null, "-" + next().image);
            }
            // Otherwise negation is written as 0 minus the operand.
            return operator("-", new ParserOutputNumber(null, "0"), unary());
        }
        return primary();
    }

    private ParserOutputExpression primary() throws ParseException {
        Token token = next();
        switch (token.kind) {
            case INTEGER:
            case FLOAT:
                return new ParserOutputNumber(null, token.image);
            case STRING_LITERAL:
                return new ParserOutputString(null, stringValue(token));
            case TRUE:
            case FALSE:
                return new ParserOutputBoolean(null, token.image);
            case NULL:
                return new ParserOutputNull(null, token.image);
            case PARAMETER:
                return new ParserOutputParameter(token.image);
            // Parentheses only group; they leave no node.
            case LPAREN: {
                ParserOutputExpression inner = expression();
                expect(RPAREN);
                return inner;
            }
            case QUOTED_IDENTIFIER:
                return new ParserOutputColumn(null, quotedValue(token));
            case IDENTIFIER: {
                // A name followed by '(' is a function call; "f()" gives no arguments and "f(*)"
                // one all-columns node.
                if (accept(LPAREN)) {
                    List<IParserOutputNode> arguments = new ArrayList<IParserOutputNode>();
                    if (accept(TIMES)) {
                        arguments.add(new ParserOutputAllColumns("*"));
                    } else if (peek().kind != RPAREN) {
                        arguments = expressionList();
                    }
                    expect(RPAREN);
                    return new ParserOutputFunction(arguments, token.image);
                }
                // A qualified name "table.column" names the column; the tables of a statement
                // are not told apart.
                String column = token.image;
                // "a.b.c" names column c.
                while (accept(DOT)) {
                    column = name();
                }
                return new ParserOutputColumn(null, column);
            }
            default:
                throw error(token, "an expression");
        }
    }

    private static ParserOutputOperator operator(String name, ParserOutputExpression... operands) {
        return new ParserOutputOperator(children(operands), name);
    }

    private static List<IParserOutputNode> children(IParserOutputNode... nodes) {
        return new ArrayList<IParserOutputNode>(Arrays.asList(nodes));
    }

    // ----- tokens -----

    /**
     * A table or column name: an identifier or a double-quoted name.
     */
    private String name() throws ParseException {
        Token token = next();
        if (token.kind == IDENTIFIER) {
            return token.image;
        }
        if (token.kind == QUOTED_IDENTIFIER) {
            return quotedValue(token);
        }
        throw error(token, "a name");
    }

    private int integer() throws ParseException {
        Token token = expect(INTEGER);
        try {
            // An INTEGER token too large for an int, such as 3000000000, is reported as a parse
            // error.
            return Integer.parseInt(token.image);
        } catch (NumberFormatException e) {
            throw error(token, "an integer");
        }
    }

    private double number() throws ParseException {
        Token token = next();
        if (token.kind != INTEGER && token.kind != FLOAT) {
            throw error(token, "a number");
        }
        // FLOAT images such as ".5", "5." and "1e-3" all parse as doubles.
        return Double.parseDouble(token.image);
    }

    private static String keyword(int kind) {
        return tokenImage[kind].substring(1, tokenImage[kind].length() - 1);
    }

    private static String stringValue(Token token) {
        // Drops the enclosing quotes and undoubles inner ones: 'it''s' gives it's.
        return token.image.substring(1, token.image.length() - 1).replace("''", "'");
    }

    private static String quotedValue(Token token) {
        return token.image.substring(1, token.image.length() - 1).replace("\"\"", "\"");
    }

    private Token peek() {
        // Never runs past the list, since next() stops on the final EOF token.
        return m_tokens.get(m_position);
    }

    private Token next() {
        Token token = m_tokens.get(m_position);
        // Stays on EOF, so reading past the end keeps returning EOF for the error message.
        if (token.kind != EOF) {
            m_position++;
        }
        return token;
    }

    private boolean accept(int kind) {
        if (peek().kind == kind) {
            next();
            return true;
        }
        return false;
    }

    private Token expect(int kind) throws ParseException {
        Token token = next();
        if (token.kind != kind) {
            throw error(token, tokenImage[kind]);
        }
        return token;
    }

    private static ParseException error(Token token, String expected) {
        // EOF is shown by its tokenImage text, anything else by its source text in quotes.
        String found = token.kind == EOF ? tokenImage[EOF] : "\"" + token.image + "\"";
        return new ParseException("Encountered " + found + " at line " + token.line + ", column " + token.column
                + ". Was expecting " + expected + ".");
    }

    /**
     * Splits the whole text into tokens, ending with EOF, and clears the results of an earlier
     * parse.
     */
    private void start() throws ParseException {
        m_selectClause = null;
        m_fromClause = null;
        m_whereClause = null;
        m_groupByClause = null;
        m_orderByClause = null;
        m_limitClause = null;
        m_offsetClause = null;
        m_scale = null;
        m_commitInterval = null;
        m_updateTable = null;
        m_setClause = null;
        m_insertTable = null;
        m_insertColumnList = null;
        m_insertRows = null;
        // Tokenizing here means a lexical error surfaces from the parse call, after the results
        // are cleared.
        m_tokens = tokenize(m_text);
        m_position = 0;
    }

    private static List<Token> tokenize(String text) throws ParseException {
        List<Token> tokens = new ArrayList<Token>();
        int line = 1;
        int lineStart = 0;
        int i = 0;
        int length = text.length();
        while (i < length) {
            char c = text.charAt(i);
            int column = i - lineStart + 1;
            // Only space, tab, CR and LF are whitespace; a tab counts as one column.
            if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
                if (c == '\n') {
                    line++;
                    lineStart = i + 1;
                }
                i++;
                continue;
            }
            int begin = i;
            int kind;
            if (Character.isLetter(c) || c == '_') {
                i = wordEnd(text, i);
                // Words start with a letter or underscore and go on with letters, digits and
                // underscores; keywords match in any case.
                Integer keyword = KEYWORDS.get(text.substring(begin, i).toLowerCase(Locale.ROOT));
                kind = keyword == null ? IDENTIFIER : keyword;
            } else if (Character.isDigit(c) || (c == '.' && i + 1 < length && Character.isDigit(text.charAt(i + 1)))) {
                kind = INTEGER;
                while (i < length && Character.isDigit(text.charAt(i))) {
                    i++;
                }
                // A '.' after digits joins the number unless a letter follows: "12.5" and "12."
                // are FLOAT, but "12.x" ends the number before the dot.
                if (i < length && text.charAt(i) == '.' && (i + 1 >= length || !Character.isLetter(text.charAt(i + 1)))) {
                    kind = FLOAT;
                    i++;
                    while (i < length && Character.isDigit(text.charAt(i))) {
                        i++;
                    }
                }
                // An exponent makes a FLOAT: "1e5", "2.5E-3".
                int exponent = exponentEnd(text, i);
                if (exponent > i) {
                    kind = FLOAT;
                    i = exponent;
                } else if (kind == INTEGER && i < length && (Character.isLetter(text.charAt(i)) || text.charAt(i) == '_')) {
                    // A name may start with digits, as file-based table names do.
                    i = wordEnd(text, i);
                    // For example "2abc" and "1e" become identifiers, while "1e5x" lexes as FLOAT
                    // "1e5" then "x".
                    kind = IDENTIFIER;
                }
            } else if (c == '\'' || c == '"') {
                // Single quotes make a string literal and double quotes a quoted name; the image
                // keeps its quotes.
                i = quotedEnd(text, i, c, line, column);
                kind = c == '\'' ? STRING_LITERAL : QUOTED_IDENTIFIER;
            } else if ((c == '@' || c == ':') && i + 1 < length
                    && (Character.isLetterOrDigit(text.charAt(i + 1)) || text.charAt(i + 1) == '_')) {
                // "@name" and ":name" are parameters, the prefix kept in the image; a lone '@' or
                // ':' is a lexical error.
                i = wordEnd(text, i + 1);
                kind = PARAMETER;
            } else {
                // Two-character operators are tried before single characters; a lone '!' is a
                // lexical error.
                String two = i + 1 < length ? text.substring(i, i + 2) : "";
                if (two.equals("<>") || two.equals("!=")) {
                    kind = NOTEQUAL;
                    i += 2;
                } else if (two.equals("<=")) {
                    kind = LESSTHANOREQUAL;
                    i += 2;
                } else if (two.equals(">=")) {
                    kind = GREATTHANOREQUAL;
                    i += 2;
                } else {
                    kind = symbol(c);
                    if (kind < 0) {
                        throw new ParseException("Lexical error at line " + line + ", column " + column
                                + ". Encountered: \"" + c + "\"");
                    }
                    i++;
                }
            }
            tokens.add(new Token(kind, text.substring(begin, i), line, column));
        }
        // The closing EOF token sits just past the last character, so every token list ends with
        // it.
        tokens.add(new Token(EOF, "", line, length - lineStart + 1));
        return tokens;
    }

    private static int symbol(char c) {
        switch (c) {
            case '+':
                return PLUS;
            case '&':
                return AMPERSAND;
            case '-':
                return MINUS;
            case '*':
                return TIMES;
            case '/':
                return DIVIDE;
            case '^':
                return EXPONENT;
            case '=':
                return EQUAL;
            case '<':
                return LESSTHAN;
            case '>':
                return GREATTHAN;
            case '(':
                return LPAREN;
            case ')':
                return RPAREN;
            case '%':
                return WILDCARD;
            case ',':
                return COMMA;
            case '.':
                return DOT;
            default:
                return -1;
        }
    }

    private static int wordEnd(String text, int i) {
        while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_')) {
            i++;
        }
        return i;
    }

    /**
     * The end of an exponent such as "e-5" starting at i, or i when there is none.
     */
    private static int exponentEnd(String text, int i) {
        if (i < text.length() && (text.charAt(i) == 'e' || text.charAt(i) == 'E')) {
            int j = i + 1;
            if (j < text.length() && (text.charAt(j) == '+' || text.charAt(j) == '-')) {
                j++;
            }
            if (j < text.length() && Character.isDigit(text.charAt(j))) {
                while (j < text.length() && Character.isDigit(text.charAt(j))) {
                    j++;
                }
                return j;
            }
        }
        return i;
    }

    /**
     * The end of a quoted token starting at i; a doubled quote stands for one quote inside it.
     */
    private static int quotedEnd(String text, int i, char quote, int line, int column) throws ParseException {
        // Skips the opening quote; an unterminated token is reported at its opening quote's
        // position.
        int j = i + 1;
        while (j < text.length()) {
            if (text.charAt(j) == quote) {
                // Two quotes in a row stand for one and do not close the token.
                if (j + 1 < text.length() && text.charAt(j + 1) == quote) {
                    j += 2;
                    continue;
                }
                return j + 1;
            }
            j++;
        }
        throw new ParseException("Lexical error at line " + line + ", column " + column + ". Unterminated "
                + (quote == '\'' ? "string" : "quoted name") + ".");
    }
}
