package org.velraren.spiderman.cache;

/**
 * Keyed storage contract the cache reads from and writes to.
 */
public interface KeyValueStore<K, V> {

    public void put(K key, V value);

    public V get(K key);

    public void remove(K key);
}
