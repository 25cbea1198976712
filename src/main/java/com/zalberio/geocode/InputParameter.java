/*
 * Mutable description of one input parameter, with its name, description, type, default, allowed
 * values with descriptions, and low and high boundaries, all held as strings. Callers either build
 * it empty and fill it through the InputParam setters, or copy another InputParam through the copy
 * constructor. Getters hand back the stored references, except the allowed-values getter, which
 * returns an empty list when none was set.
 */
package com.zalberio.geocode;

import com.zalberio.geocode.api.InputParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class InputParameter implements InputParam {
    private String m_name;
    private String m_desc;
    private String m_type;
    private String m_defaultValue;
    /**
     * Each Pair holds an allowed value and its description; null means no list was set.
     */
    private List<Pair<String, String>> m_allowedValuesWithDescriptions;
    private String m_lowBoundary;
    private String m_highBoundary;

    public InputParameter() {
    }

    /**
     * Copies every field from inputParam, and a null argument leaves all fields null. The
     * allowed-values list is rebuilt with new Pair objects, so later setVal1 or setVal2 calls on
     * the source pairs do not reach this copy, though the strings inside are shared.
     */
    public InputParameter(InputParam inputParam) {
        if (inputParam != null) {
            m_name = inputParam.getName();
            m_desc = inputParam.getDescription();
            m_type = inputParam.getType();
            m_defaultValue = inputParam.getDefaultValue();
            m_lowBoundary = inputParam.getLowBoundary();
            m_highBoundary = inputParam.getHighBoundary();
            List<Pair<String, String>> allowedValues = inputParam.getAllowedValuesWithDescriptions();
            // When the source reports no list, this field stays null and the getter here reports
            // an empty list instead.
            if (allowedValues != null) {
                m_allowedValuesWithDescriptions = new ArrayList<Pair<String, String>>();
                for (Pair<String, String> allowedValuePair : allowedValues) {
                    m_allowedValuesWithDescriptions.add(new Pair(allowedValuePair.getVal1(), allowedValuePair.getVal2()));
                }
            }
        }
    }

    @Override
    public String getName() {
        return m_name;
    }

    @Override
    public void setName(String name) {
        m_name = name;
    }

    @Override
    public String getDescription() {
        return m_desc;
    }

    @Override
    public void setDescription(String desc) {
        m_desc = desc;
    }

    @Override
    public String getType() {
        return m_type;
    }

    @Override
    public void setType(String type) {
        m_type = type;
    }

    @Override
    public String getDefaultValue() {
        return m_defaultValue;
    }

    @Override
    public void setDefaultValue(String defaultValue) {
        m_defaultValue = defaultValue;
    }

    @Override
    public List<Pair<String, String>> getAllowedValuesWithDescriptions() {
        // Returns an immutable empty list rather than null, so callers can iterate without a null
        // check; adding to that list throws UnsupportedOperationException.
        if (m_allowedValuesWithDescriptions == null) {
            return Collections.emptyList();
        }
        return m_allowedValuesWithDescriptions;
    }

    @Override
    public void setAllowedValuesWithDescriptions(List<Pair<String, String>> allowedValuesWithDescriptions) {
        // Keeps the caller's list itself, not a copy, so later changes to it show through the
        // getter.
        m_allowedValuesWithDescriptions = allowedValuesWithDescriptions;
    }

    @Override
    public String getLowBoundary() {
        return m_lowBoundary;
    }

    @Override
    public void setLowBoundary(String lowBoundary) {
        m_lowBoundary = lowBoundary;
    }

    @Override
    public String getHighBoundary() {
        return m_highBoundary;
    }

    @Override
    public void setHighBoundary(String highBoundary) {
        m_highBoundary = highBoundary;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("m_name", m_name)
                .append("m_desc", m_desc)
                .append("m_type", m_type)
                .append("m_defaultValue", m_defaultValue)
                .append("m_allowedValuesWithDescriptions", m_allowedValuesWithDescriptions)
                .append("m_lowBoundary", m_lowBoundary)
                .append("m_highBoundary", m_highBoundary)
                .toString();
    }
}
