package com.zalberio.midev.tabledepot;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.ITable;
import com.zalberio.midev.language.MISqlLanguageException;
import com.zalberio.midev.language.misql.TableSpecificationList;
import com.zalberio.midev.language.misql.parser.MISqlParser;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import java.util.Map;
import java.util.TreeMap;

/**
 * A set of named tables that MI SQL queries can be run against. Table names are matched without
 * regard to case, as MI SQL does.
 */
@PublicAPI
public final class TableDepot {

    /**
     * Names that differ only in case are one key. A later add replaces the table, but TreeMap
     * keeps the key spelling first used.
     */
    private final Map<String, ITable> m_tables = new TreeMap<String, ITable>(String.CASE_INSENSITIVE_ORDER);

    public TableDepot() {
    }

    /**
     * Add a table under a name; a table added earlier under the same name is replaced.
     *
     * @param name the name queries use for the table. May not be empty.
     * @param table the table. May not be null.
     */
    public void add(String name, ITable table) {
        ArgumentValidator.assertNotEmptyString("name", name);
        ArgumentValidator.assertNotNullReference("table", table);
        m_tables.put(name, table);
    }

    /**
     * Run an MI SQL query against the table named in its from clause. Queries over more than
     * one table are not supported.
     *
     * @param misql the query, such as <code>select * from "T" where MI_KEY &gt;= 1</code>.
     * @return a cursor over the result; the caller must dispose it.
     * @throws MISqlLanguageException if the query cannot be parsed, names more than one table or
     * names a table that was not added.
     */
    public ICursor search(String misql) {
        ArgumentValidator.assertNotEmptyString("misql", misql);
        // Parsing comes before the lookup, so a syntax error is reported even when the table is
        // unknown.
        final MISqlParser parser = MISqlParser.parseQuery(misql);
        final TableSpecificationList from = parser.getFromClause();
        // Rejects a from clause with zero tables as well as one with several.
        if (from.size() != 1) {
            throw new MISqlLanguageException("A query must name exactly one table: " + misql);
        }
        final String tableName = from.get(0).getTable();
        // Looked up without regard to case, so from "t" finds a table added as "T".
        final ITable table = m_tables.get(tableName);
        if (table == null) {
            throw new MISqlLanguageException("Unknown table " + tableName + " in: " + misql);
        }
        return table.search(parser.getSearch());
    }
}
