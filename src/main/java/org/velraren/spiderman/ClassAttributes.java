/*
 * Groups attribute maps by class key, so each chain link finds its own settings by passing its key
 * class; lookups return null when no map is registered.
 */
package org.velraren.spiderman;

import java.util.HashMap;
import java.util.Map;

public class ClassAttributes {
    private Map<Class, AttributeMap> attributesByClass = new HashMap<>();

    public ClassAttributes() {
    }

    public AttributeMap get(Class key) {
        return attributesByClass.get(key);
    }

    public void put(Class key, AttributeMap value) {
        attributesByClass.put(key, value);
    }

    public void remove(Class key) {
        attributesByClass.remove(key);
    }

    public boolean contains(Class key) {
        return attributesByClass.containsKey(key);
    }
}
