package org.velraren.spiderman.model;

import org.velraren.spiderman.AttributeMap;
import org.velraren.spiderman.ClassAttributes;

/**
 * Carries a keyed input value through the chain with per-link settings grouped by class. The
 * settings container is created on first use by the put helpers, so getAttributes returns null for
 * a request that never received any.
 */
public class Request<T> {

    private String key;
    private T value;
    private ClassAttributes settings;

    public Request() {}

    public Request(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public ClassAttributes getAttributes() {
        return settings;
    }

    public void setAttributes(ClassAttributes settings) {
        this.settings = settings;
    }

    public void putAttributeMap(Class key, AttributeMap value) {
        if (settings == null) {
            settings = new ClassAttributes();
        }
        // Replaces any map already registered for that class.
        settings.put(key, value);
    }

    public void putAttribute(Class classKey, String itemKey, Object itemValue) {
        if (settings == null) {
            settings = new ClassAttributes();
        }

        AttributeMap attrMap;
        // Reuses the existing map so attributes for one link accumulate; putting USE_CACHE then
        // SHOULD_CACHE under CacheLink.class leaves one map holding both.
        if (settings.contains(classKey)) {
            attrMap = settings.get(classKey);
        } else {
            attrMap = new AttributeMap();
            settings.put(classKey, attrMap);
        }
        attrMap.put(itemKey, itemValue);
    }
}
