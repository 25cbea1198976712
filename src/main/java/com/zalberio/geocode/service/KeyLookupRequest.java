package com.zalberio.geocode.service;

import com.zalberio.geocode.api.Key;
import com.zalberio.geocode.api.KeyType;
import com.zalberio.geocode.api.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Keys of one type to look up, with the preferences to use.
 */
public class KeyLookupRequest {

    /**
     * Null until set; getKeys replaces a null with an empty list, so callers never see null there.
     */
    private KeyType type;

    private List<Key> keys;

    private Preferences preferences;

    public KeyType getType() {
        return type;
    }

    public void setType(KeyType type) {
        this.type = type;
    }

    /**
     * Created lazily, so callers always get a list they can add to.
     */
    public List<Key> getKeys() {
        if (keys == null) {
            keys = new ArrayList<Key>();
        }
        return keys;
    }

    /**
     * A null list is kept as null until the next getKeys call.
     */
    public void setKeys(List<Key> keys) {
        this.keys = keys;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("KeyLookupRequest{");
        sb.append("type=").append(type);
        // Reads the field rather than getKeys, so printing never creates the list; an untouched
        // request shows keys=null.
        sb.append(", keys=").append(keys);
        sb.append(", preferences=").append(preferences);
        sb.append('}');
        return sb.toString();
    }
}
