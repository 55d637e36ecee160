/*
 * Caches outputs by input through a pluggable key-value store: subclasses map inputs to keys and
 * convert outputs to and from stored values. setStore must be called before get or put.
 */
package org.velraren.spiderman.cache;

public abstract class AbstractCache<I, O, K, V> {

    private KeyValueStore<K, V> store;

    public O get(I input) {
        K key = toKey(input);
        V saved = store.get(key);
        if (saved == null) {
            return null;
        }
        return fromStoredValue(saved);
    }

    public void put(I input, O output) {
        K key = toKey(input);
        V value = toStoredValue(output);
        store.put(key, value);
    }

    public void setStore(KeyValueStore<K, V> store) {
        this.store = store;
    }

    public abstract V toStoredValue(O output);

    public abstract O fromStoredValue(V value);

    public abstract K toKey(I input);
}
