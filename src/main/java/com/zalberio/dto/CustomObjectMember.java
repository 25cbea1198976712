package com.zalberio.dto;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 * <p>Java class for CustomObjectMember complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomObjectMember", propOrder = {
    "name",
    "input",
    "output"
})
@XmlRootElement(name = "CustomObjectMember")
public class CustomObjectMember
    implements Serializable, Equals, HashCode
{

    // Changing this value breaks deserialization of instances serialized earlier.
    private static final long serialVersionUID = 2541006908653944753L;
    protected String name;
    // input and output are nested objects hashed and compared through the strategy. Their own
    // equality rules decide the result, not reference identity.
    protected InputParameter input;
    protected OutputParameter output;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public InputParameter getInput() {
        return input;
    }

    // Stores the given object itself. Mutating it later changes this member's equality and hash
    // code.
    public void setInput(InputParameter value) {
        this.input = value;
    }

    public OutputParameter getOutput() {
        return output;
    }

    public void setOutput(OutputParameter value) {
        this.output = value;
    }

    // Hashes name, input and output in that order from a start of 1. A null input or output is
    // passed to the strategy unchanged.
    public int hashCode(ObjectLocator locator, HashCodeStrategy strategy) {
        int currentHashCode = 1;
        {
            String theName;
            theName = this.getName();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "name", theName), currentHashCode, theName);
        }
        {
            InputParameter theInput;
            theInput = this.getInput();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "input", theInput), currentHashCode, theInput);
        }
        {
            OutputParameter theOutput;
            theOutput = this.getOutput();
            currentHashCode = strategy.hashCode(LocatorUtils.property(locator, "output", theOutput), currentHashCode, theOutput);
        }
        return currentHashCode;
    }

    public int hashCode() {
        final HashCodeStrategy strategy = JAXBHashCodeStrategy.INSTANCE;
        return this.hashCode(null, strategy);
    }

    public boolean equals(ObjectLocator thisLocator, ObjectLocator thatLocator, Object object, EqualsStrategy strategy) {
        // A null argument yields false here, so the property comparisons never see a null object.
        if (!(object instanceof CustomObjectMember)) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final CustomObjectMember that = ((CustomObjectMember) object);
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
            InputParameter lhsInput;
            lhsInput = this.getInput();
            InputParameter rhsInput;
            rhsInput = that.getInput();
            // Equality here depends on the nested input's own comparison, applied through the
            // strategy.
            if (!strategy.equals(LocatorUtils.property(thisLocator, "input", lhsInput), LocatorUtils.property(thatLocator, "input", rhsInput), lhsInput, rhsInput)) {
                return false;
            }
        }
        {
            OutputParameter lhsOutput;
            lhsOutput = this.getOutput();
            OutputParameter rhsOutput;
            rhsOutput = that.getOutput();
            if (!strategy.equals(LocatorUtils.property(thisLocator, "output", lhsOutput), LocatorUtils.property(thatLocator, "output", rhsOutput), lhsOutput, rhsOutput)) {
                return false;
            }
        }
        return true;
    }

    // Uses the default strategy with no locator, consistent with hashCode().
    public boolean equals(Object object) {
        final EqualsStrategy strategy = JAXBEqualsStrategy.INSTANCE;
        return this.equals(null, null, object, strategy);
    }

}
