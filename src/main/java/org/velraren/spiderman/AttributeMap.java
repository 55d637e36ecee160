/*
 * Stores one link's settings as string keys mapped to untyped values, which readers must cast.
 */
package org.velraren.spiderman;

import java.util.HashMap;
import java.util.Map;

public class AttributeMap {
    private Map<String, Object> values = new HashMap<>();

    public AttributeMap() {
    }

    /**
     * Null means either a missing key or a stored null; contains tells these apart.
     */
    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

}
