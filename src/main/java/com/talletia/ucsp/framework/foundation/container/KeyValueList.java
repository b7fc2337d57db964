/*
 * Keeps, for each key, a list of distinct values in insertion order, backed by a HashMap from key
 * to ArrayList. put, contains and both removes hold the instance lock, so those calls do not
 * interleave with each other. getValueList hands out the stored list itself, so changes made
 * through it show up in the map.
 */
package com.talletia.ucsp.framework.foundation.container;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class KeyValueList<K, V>
{
    private final HashMap<K, ArrayList<V>> __map = new HashMap<K, ArrayList<V>>();
    
    public synchronized boolean contains(K key_, V value_)
    {
        if (true == __map.containsKey(key_))
        {
            ArrayList<V> valueList = getValueList(key_);
            if (null != valueList)
            {
                return valueList.contains(value_);
            }
        }
        
        return false;
    }

    public ArrayList<V> getValueList(K key_)
    {
        return __map.get(key_);
    }
    
    /**
     * Returns true only when the value was newly added; calling put(k, v) twice leaves the list
     * unchanged the second time and returns false.
     */
    public synchronized boolean put(K key_, V value_)
    {
        if (true != __map.containsKey(key_))
        {
            ArrayList<V> valueList = new ArrayList<V>();
            valueList.add(value_);
            __map.put(key_, valueList);
            return true;
        }
        else
        {
            ArrayList<V> valueList = getValueList(key_);
            if (null == valueList)
            {
                return false;
            }
            
            if (false == valueList.contains(value_))
            {
                valueList.add(value_);
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Drops the key together with its whole list, and returns false when the key was absent.
     */
    public synchronized boolean remove(K key_)
    {
        if (true == __map.containsKey(key_))
        {
            ArrayList<V> valueList = getValueList(key_);
            valueList.clear();
            __map.remove(key_);
            return true;
        }
        
        return false;
    }
    
    /**
     * Removes only the first equal value. The key stays mapped even when its list becomes empty,
     * so a later put appends to that same list.
     */
    public synchronized boolean remove(K key_, V value_)
    {
        if (true == __map.containsKey(key_))
        {
            ArrayList<V> valueList = getValueList(key_);
            if (true == valueList.contains(value_))
            {
                valueList.remove(value_);
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Each list is emptied before the map is cleared, so a caller still holding a list from
     * getValueList sees it empty.
     */
    public synchronized void removeAll()
    {
        Iterator<Map.Entry<K, ArrayList<V>>> iter = __map.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry<K, ArrayList<V>> entry = iter.next();
            
            ArrayList<V> targetList = entry.getValue();
            targetList.clear();
        }
        __map.clear();
    }
}
