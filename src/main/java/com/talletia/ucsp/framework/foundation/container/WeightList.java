/*
 * Keeps a list that reorders itself by use: each read through get or select adds one to the
 * element's weight. An element whose weight then exceeds that of the element before it swaps one
 * place toward the front. Weights live in a side map keyed by element value, and each entry links
 * to the entry of the element just before it in list order. The add and remove overrides keep
 * those links in step with the list, either directly or through a full __relink pass. Because the
 * map is keyed by value, equal elements share one entry.
 */
package com.talletia.ucsp.framework.foundation.container;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class WeightList <T> extends ArrayList <T>
{
	/**
	 * prev mirrors list order, so select can compare against the predecessor's weight without
	 * searching the list.
	 */
	private class WeightInfo
	{
		public int weight = 0;
		public WeightInfo prev = null;
	}

	public WeightList()
	{
		super();
	}
	
	@Override
	public void add(int index, T element)
	{
		super.add(index, element);
		WeightInfo wInfo = new WeightInfo();
		
		// After super.add the new element sits at index, so index - 1 is its predecessor and index
		// + 1 is the element it pushed right, whose prev must now point here.
		if (index - 1 >= 0)
		{
			T tPrev = super.get(index - 1);
			WeightInfo wPrev = __weightMap.get(tPrev);
			wInfo.prev = wPrev;
		}
		
		if (index + 1 < size())
		{
			T tNext = super.get(index + 1);
			WeightInfo wNext = __weightMap.get(tNext);
			wNext.prev = wInfo;
		}
		
		__weightMap.put(element, wInfo);
	}
	
	@Override
	public boolean add(T e)
	{
		boolean flag = super.add(e);
		if (true == flag)
		{
			WeightInfo wInfo = new WeightInfo();
			
			if (size() >= 2)
			{
				T tPrev = super.get(size() - 2);
				WeightInfo wPrev = __weightMap.get(tPrev);
				wInfo.prev = wPrev;
			}
			
			__weightMap.put(e, wInfo);
		}
		
		return flag;
	}
	
	@Override
	public boolean addAll(Collection<? extends T> c)
	{
		boolean flag = super.addAll(c);
		if (true == flag)
		{
			WeightInfo wPrev = null;
			// size() - c.size() - 1 is the index of the last element before the appended block;
			// with 3 existing and 2 added it is 2. When the list was empty it is -1, so the block
			// starts unlinked.
			if (size() - c.size() - 1 >= 0)
			{
				T tPrev = super.get(size() - c.size() - 1);
				wPrev = __weightMap.get(tPrev);
			}
			for (T t : c)
			{
				WeightInfo wInfo = new WeightInfo();
				
				wInfo.prev = wPrev;
				wPrev = wInfo;
				
				__weightMap.put(t, wInfo);
			}
		}
		
		return flag;
	}
	
	@Override
	public boolean addAll(int index, Collection<? extends T> c)
	{
		boolean flag = super.addAll(index, c);
		if (true == flag)
		{
			WeightInfo wPrev = null;
			if (index - 1 >= 0)
			{
				T tPrev = super.get(index - 1);
				wPrev = __weightMap.get(tPrev);
			}
			for (T t : c)
			{
				WeightInfo wInfo = new WeightInfo();
				
				wInfo.prev = wPrev;
				wPrev = wInfo;
				
				__weightMap.put(t, wInfo);
			}
			// The loop links entries only within the block; the relink repoints the element after
			// the block to the block's last entry.
			__relink();
		}
		
		return flag;
	}
	
	@Override
	public void clear()
	{
		super.clear();
		__weightMap.clear();
	}
	
	@Override
	public T get(int index)
	{
		T t = super.get(index);
		if (null != t)
		{
			select(index);
		}
		
		return t;
	}
	
	@Override
	public T remove(int index)
	{
		T removed = super.remove(index);
		__weightMap.remove(removed);
		__relink();
		return removed;
	}
	
	@Override
	public boolean remove(Object o)
	{
		boolean flag = super.remove(o);
		if (true == flag)
		{
			__weightMap.remove(o);
			__relink();
		}
		
		return flag;
	}
	
	@Override
	public boolean removeAll(Collection<?> c)
	{
		boolean flag = super.removeAll(c);
		if (true == flag)
		{
			__weightMap.keySet().removeAll(c);
			__relink();
		}
		
		return flag;
	}
	
	@Override
	protected void removeRange(int fromIndex, int toIndex)
	{
		// Entries are dropped before super.removeRange, while these indices still address the
		// elements being removed.
		for (int i = fromIndex; i < toIndex; ++i)
		{
			T t = super.get(i);
			__weightMap.remove(t);
		}
		
		super.removeRange(fromIndex, toIndex);
		__relink();
	}
	
	/**
	 * Links each element's weight info to the info of the element now just before it.
	 */
	private void __relink()
	{
		WeightInfo wPrev = null;
		for (int i = 0; i < size(); ++i)
		{
			WeightInfo wInfo = __weightMap.get(super.get(i));
			if (null != wInfo)
			{
				wInfo.prev = wPrev;
				wPrev = wInfo;
			}
		}
	}
	
	/**
	 * Counts one use of the element at index_ and returns it. With list [A, B] and weights A=2,
	 * B=2, select(1) raises B to 3, which beats A, so the list becomes [B, A].
	 */
	public T select(int index_)
	{
		// super.get: the overridden get() calls back into select()
		T value = super.get(index_);
		WeightInfo wInfo = __weightMap.get(value);
		if (null != wInfo)
		{
			++wInfo.weight;

			if ((null != wInfo.prev) && (wInfo.weight > wInfo.prev.weight))
			{
				// super.set: Collections.swap reads through get(), which would select again
				super.set(index_, super.set(index_ - 1, value));

				// The old predecessor now follows this element, so it takes this element as its
				// prev, and the next element takes the old predecessor. This element inherits the
				// old predecessor's prev.
				WeightInfo tmpPrev = wInfo.prev;
				wInfo.prev = wInfo.prev.prev;
				tmpPrev.prev = wInfo;
				if (index_ + 1 < size())
				{
					__weightMap.get(super.get(index_ + 1)).prev = tmpPrev;
				}
			}
		}

		return value;
	}
	
	private static final long serialVersionUID = -5946531083420382297L;
	private final Map<T, WeightInfo> __weightMap = new HashMap<T, WeightInfo>();
}
