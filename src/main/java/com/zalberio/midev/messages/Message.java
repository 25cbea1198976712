package com.zalberio.midev.messages;

import com.zalberio.midev.util.PublicAPI;

/**
 * A message that a data source reports to its user.
 */
@PublicAPI
public final class Message {

    private final String m_text;

    /**
     * The text is stored as given, null included, and toString returns it unchanged.
     */
    public Message(final String text) {
        m_text = text;
    }

    public String getText() {
        return m_text;
    }

    @Override
    public String toString() {
        return m_text;
    }
}
