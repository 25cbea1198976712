package com.zalberio.midev.language.update;

import com.zalberio.midev.language.BoundParameter;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.IUpdate;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A class to represent an update operation defined by an MISql update statement.
 * 
 */
public final class MISqlUpdate implements IUpdate {

	/**
	 * Must be a non-empty string. Only emptiness is checked here, not whether the table actually
	 * exists.
	 */
	private final String m_tableSpecification;
	
	private final String m_query;

	/**
	 * Read-only view over the caller's map. The entries are not copied, so the caller's later
	 * changes still show through.
	 */
	private final Map<String, IExpression> m_updateMap;

	/**
	 * Null is accepted. The constructor comment says the where clause may be null; how that is
	 * applied is up to whoever processes the update.
	 */
	private final IExpression m_whereClause;
	
	/**
	 * Stays null when no parameters were given, and is not replaced by an empty list. Callers must
	 * check for null.
	 */
	private final List<BoundParameter> m_parameters;
	
	/**
	 * Null means no interval was requested. No range is checked, so zero or negative values pass
	 * through unchanged.
	 */
	private final Integer m_commitInterval;

	/**
	 * Create a request to update data in a feature source using the MISql update specification specified.
	 * 
	 * @param tableSpecification the name of the table to perform the update on.
	 * 
	 * @param query user defined update query.
	 * 
	 * @param updateMap map of attribute specifications, identified as a map of attribute name to the expression for that attribute.
	 * 
	 * @param whereClause an expression defining the where clause. May be null.

	 * @param parameters - the MISql parameters if any. May be null.
	 * 
     * @param commitInterval Identifies the number of features the FIS should process before committing
     *            results to the data source. If null the FIS will choose an appropriate value.
	 * 
	 * @throws IllegalArgumentException if tableSpecification, query or updateMap is null or empty.
	 * 
	 */
	public MISqlUpdate(String tableSpecification, String query, Map<String, IExpression> updateMap, IExpression whereClause, List<BoundParameter> parameters, Integer commitInterval) {
		// All three checks run before any field is set, so invalid input never produces a partly
		// built object.
		ArgumentValidator.assertNotEmptyString("tableSpecification", tableSpecification);
		ArgumentValidator.assertNotEmptyString("query", query);
		// Rejects both a null map and an empty map. Each entry should give the expression for one
		// attribute.
		ArgumentValidator.assertNotEmpty("updateMap", updateMap);

		m_tableSpecification = tableSpecification;
		m_query = query;
		m_updateMap = Collections.unmodifiableMap(updateMap);
		
		m_whereClause = whereClause;
		// The null test comes first because Collections.unmodifiableList throws on null. Here null
		// is kept as null.
		m_parameters = parameters == null? null : Collections.unmodifiableList(parameters);

		m_commitInterval = commitInterval;
	}

	/**
	 * Retrieve the language of this update instance.
	 * 
	 * @return MISql update language instance.
	 */
	@Override
	public ILanguage getLanguage() {
		// Always the shared singleton instance, so languages can be compared by identity.
		return MISqlUpdateLanguage.getInstance();
	}
	
	/**
	 * Retrieve the table specification used on this update.
	 * 
	 * @return table specification used
	 */
	public String getTableSpecification() {
		return m_tableSpecification;
	}
	
	/**
	 * Retrieve the query on this update.
	 * 
	 * @return query used
	 */
	public String getQuery() {
		return m_query;
	}
	
	

	
	/**
	 * Retrieve the unmodifiable map of update expressions, keyed by the attribute they
	 * update.
	 * 
	 * @return attribute update expression map.
	 */
	public Map<String, IExpression> getUpdateMap() {
		return m_updateMap;
	}
	
	
	/**
	 * Retrieve the where clause expression used by this update.
	 * 
	 * @return the where clause expression.
	 */
	public IExpression getWhereClause() {
		return m_whereClause;
	}

	
	/**
	 * Retrieve the list of parameters bound to this MISql update. The
	 * list is unmodifiable. This may return null.
	 * 
	 * @return the parameters bound to this statement. May be null.
	 */
	public List<BoundParameter> getParameters() {
		return m_parameters;
	}

	
	/**
	 * Return the interval at which a commit is to be performed
	 * 
	 * @return the interval at which a commit is to be performed. If null the
	 * FIS implementation will choose an appropriate value.
	 */
	public Integer getCommitInterval() {
		return m_commitInterval;
	}
}
