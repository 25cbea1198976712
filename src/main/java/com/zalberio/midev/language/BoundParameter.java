package com.zalberio.midev.language;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.impl.Attribute;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

/**
 * A named value bound to a parameter (such as <code>:id</code> or <code>@id</code>) of an MI SQL
 * statement. The value is held as an attribute of the given definition.
 */
@PublicAPI
public final class BoundParameter extends Attribute {

    private final String m_name;

    /**
     * @param name the parameter name, with or without its leading ':' or '@'. May not be null.
     * @param definition the definition of the bound value. May not be null.
     */
    public BoundParameter(String name, IAttributeDefinition definition) {
        // The definition goes up first because super must come first; the name is checked after.
        super(definition);
        ArgumentValidator.assertNotNullReference("name", name);
        // Kept as given: a leading ':' or '@' is neither added nor removed.
        m_name = name;
    }

    /**
     * Get the parameter name as given to the constructor.
     *
     * @return the parameter name.
     */
    public String getName() {
        return m_name;
    }

    /**
     * The copy has the same name and definition and its own copy of the value.
     */
    @Override
    public BoundParameter getCopy() {
        // Going through the constructor gives the copy the same name check and definition.
        BoundParameter copy = new BoundParameter(m_name, getAttributeDefinition());
        copy.setValue(this, true);
        return copy;
    }
}
