package com.zalberio.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.jvnet.jaxb2_commons.lang.Equals;
import org.jvnet.jaxb2_commons.lang.EqualsStrategy;
import org.jvnet.jaxb2_commons.lang.HashCode;
import org.jvnet.jaxb2_commons.lang.HashCodeStrategy;
import org.jvnet.jaxb2_commons.lang.JAXBEqualsStrategy;
import org.jvnet.jaxb2_commons.lang.JAXBHashCodeStrategy;
import org.jvnet.jaxb2_commons.locator.ObjectLocator;
import org.jvnet.jaxb2_commons.locator.util.LocatorUtils;

/**
 * <p>Java class for Operation complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Operation", propOrder = {
    "name",
    "requiredInputs",
    "optionalInputs",
    "outputs",
    "supportLevels"
})
@XmlRootElement(name = "Operation")
public class Operation
    implements Serializable, Equals, HashCode
{

    // Shared by these DTO classes; changing it stops previously serialized instances from being
    // read back.
    private static final long serialVersionUID = 2541006908653944753L;
    protected String name;
    // Null items in any of these four lists are written as nil elements instead of being dropped.
    @XmlElement(nillable = true)
    protected List<InputParameter> requiredInputs;
    @XmlElement(nillable = true)
    protected List<InputParameter> optionalInputs;
    @XmlElement(nillable = true)
    protected List<OutputParameter> outputs;
    @XmlElement(nillable = true)
    protected List<SupportLevel> supportLevels;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the requiredInputs property. The live list is returned, created on first access,
     * so items can be added to it directly.
     */
    public List<InputParameter> getRequiredInputs() {
        // The list stays null until this getter is first called. equals and hashCode read the
        // field directly, so comparing never allocates it.
        if (requiredInputs == null) {
            requiredInputs = new ArrayList<InputParameter>();
        }
        return this.requiredInputs;
    }

    // Keeps the caller's list itself, not a copy, so later changes show through. Passing null
    // restores the lazy state.
    public void setRequiredInputs(List<InputParameter> requiredInputs) {
        this.requiredInputs = requiredInputs;
    }

    /**
     * Gets the value of the optionalInputs property. The live list is returned, created on first access,
     * so items can be added to it directly.
     */
    public List<InputParameter> getOptionalInputs() {
        // Created lazily, like the other lists, so it is never null once read through this getter.
        if (optionalInputs == null) {
            optionalInputs = new ArrayList<InputParameter>();
        }
        return this.optionalInputs;
    }

    // Keeps the caller's list, not a copy.
    public void setOptionalInputs(List<InputParameter> optionalInputs) {
        this.optionalInputs = optionalInputs;
    }

    /**
     * Gets the value of the outputs property. The live list is returned, created on first access,
     * so items can be added to it directly.
     */
    public List<OutputParameter> getOutputs() {
        // Created lazily, like the other lists, so it is never null once read through this getter.
        if (outputs == null) {
            outputs = new ArrayList<OutputParameter>();
        }
        return this.outputs;
    }

    public void setOutputs(List<OutputParameter> outputs) {
        this.outputs = outputs;
    }

    /**
     * Gets the value of the supportLevels property. The live list is returned, created on first access,
     * so items can be added to it directly.
     */
    public List<SupportLevel> getSupportLevels() {
        // Created lazily, like the other lists, so it is never null once read through this getter.
        if (supportLevels == null) {
            supportLevels = new ArrayList<SupportLevel>();
        }
        return this.supportLevels;
    }

    public void setSupportLevels(List<SupportLevel> supportLevels) {
        this.supportLevels = supportLevels;
    }

    // Folds name and the four lists from seed 1, in propOrder order. Each list is reduced to null
    // when it is empty. Any new field must be added here and in equals.
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            String theName;
            theName = this.getName();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "name", theName), currentHashCode, theName);
        }
        {
            List<InputParameter> theRequiredInputs;
            // Empty and null hash alike. An operation whose list was only touched through the
            // getter therefore still matches one that never touched it.
            theRequiredInputs = (((this.requiredInputs!= null)&&(!this.requiredInputs.isEmpty()))?this.getRequiredInputs():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "requiredInputs", theRequiredInputs), currentHashCode, theRequiredInputs);
        }
        {
            List<InputParameter> theOptionalInputs;
            theOptionalInputs = (((this.optionalInputs!= null)&&(!this.optionalInputs.isEmpty()))?this.getOptionalInputs():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "optionalInputs", theOptionalInputs), currentHashCode, theOptionalInputs);
        }
        {
            List<OutputParameter> theOutputs;
            theOutputs = (((this.outputs!= null)&&(!this.outputs.isEmpty()))?this.getOutputs():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "outputs", theOutputs), currentHashCode, theOutputs);
        }
        {
            List<SupportLevel> theSupportLevels;
            theSupportLevels = (((this.supportLevels!= null)&&(!this.supportLevels.isEmpty()))?this.getSupportLevels():null);
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "supportLevels", theSupportLevels), currentHashCode, theSupportLevels);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        // No locator is tracked for plain calls, so null is passed.
        return this.hashCode(null, strategy);
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // The instanceof test also returns false for null.
        if (!(object instanceof Operation)) {
            return false;
        }
        // Identity short-cut; the result is the same as comparing every field.
        if (this == object) {
            return true;
        }
        final Operation that = ((Operation) object);
        {
            String lhsName;
            lhsName = this.getName();
            String rhsName;
            rhsName = that.getName();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "name", lhsName), LocatorUtils.property(thatLocator, "name", rhsName), lhsName, rhsName)) {
                return false;
            }
        }
        {
            List<InputParameter> lhsRequiredInputs;
            // Each side is normalised separately, so a null list on one side equals an empty list
            // on the other.
            lhsRequiredInputs = (((this.requiredInputs!= null)&&(!this.requiredInputs.isEmpty()))?this.getRequiredInputs():null);
            List<InputParameter> rhsRequiredInputs;
            rhsRequiredInputs = (((that.requiredInputs!= null)&&(!that.requiredInputs.isEmpty()))?that.getRequiredInputs():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "requiredInputs", lhsRequiredInputs), LocatorUtils.property(thatLocator, "requiredInputs", rhsRequiredInputs), lhsRequiredInputs, rhsRequiredInputs)) {
                return false;
            }
        }
        {
            List<InputParameter> lhsOptionalInputs;
            lhsOptionalInputs = (((this.optionalInputs!= null)&&(!this.optionalInputs.isEmpty()))?this.getOptionalInputs():null);
            List<InputParameter> rhsOptionalInputs;
            rhsOptionalInputs = (((that.optionalInputs!= null)&&(!that.optionalInputs.isEmpty()))?that.getOptionalInputs():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "optionalInputs", lhsOptionalInputs), LocatorUtils.property(thatLocator, "optionalInputs", rhsOptionalInputs), lhsOptionalInputs, rhsOptionalInputs)) {
                return false;
            }
        }
        {
            List<OutputParameter> lhsOutputs;
            lhsOutputs = (((this.outputs!= null)&&(!this.outputs.isEmpty()))?this.getOutputs():null);
            List<OutputParameter> rhsOutputs;
            rhsOutputs = (((that.outputs!= null)&&(!that.outputs.isEmpty()))?that.getOutputs():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "outputs", lhsOutputs), LocatorUtils.property(thatLocator, "outputs", rhsOutputs), lhsOutputs, rhsOutputs)) {
                return false;
            }
        }
        {
            List<SupportLevel> lhsSupportLevels;
            // Uses the same null-equals-empty rule as hashCode for every list; the two methods
            // must change together.
            lhsSupportLevels = (((this.supportLevels!= null)&&(!this.supportLevels.isEmpty()))?this.getSupportLevels():null);
            List<SupportLevel> rhsSupportLevels;
            rhsSupportLevels = (((that.supportLevels!= null)&&(!that.supportLevels.isEmpty()))?that.getSupportLevels():null);
            if (!strategy.equals(LocatorUtils.property(thisLocator, "supportLevels", lhsSupportLevels), LocatorUtils.property(thatLocator, "supportLevels", rhsSupportLevels), lhsSupportLevels, rhsSupportLevels)) {
                return false;
            }
        }
        return true;
    }

    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        // Plain callers carry no locator, so null locators are passed to the default strategy.
        return this.equals(null, null, object, strategy);
    }

}
