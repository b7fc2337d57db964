/*
 * Exposes a small set of HashMap operations over a map that subclasses can reach directly through
 * _map, and each method passes its call straight to that map.
 */
package com.talletia.ucsp.framework.foundation.container;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HashMapWrapper <K, V>
{
    public HashMapWrapper() 
    {
    }

    public void clear()
    {
        _map.clear();
    }
    
    public boolean containsKey(K key_)
    {
        return _map.containsKey(key_);
    }
    
    public Set<Map.Entry<K, V>> entrySet()
    {
        return _map.entrySet();
    }
    
    public V get(K key_)
    {
        return _map.get(key_);
    }
    
    public void put(K key_, V value_)
    {
        _map.put(key_, value_);
    }
    
    public void remove(K key_)
    {
        _map.remove(key_);
    }
    
    /**
     * Created once and never replaced, so views returned by entrySet stay tied to it.
     */
    protected final Map<K, V> _map = new HashMap<K, V>();
}
