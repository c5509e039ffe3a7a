/*
 * Holds named Serializable values, where each name is either plain, with one value, or indexed,
 * with any number of values. An indexed value is stored under the name followed by "#" and its
 * index, and its base name gets a count that is one past the highest index. A list records the
 * names in the order they were added, which getNames exposes and which the merging add replays.
 */
package com.hp.util.syntax;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Parameters implements Serializable
{
	private static final String INDEX_SEPARATOR = "#";

	/**
	 * Insertion-ordered keys. A plain name added twice appears twice here but only once in the
	 * map.
	 */
	private List names = new ArrayList();
	private Map map = new HashMap();
	/**
	 * An Integer holding one past the highest index, which is the occurrence count. Like every
	 * field here it is Serializable, so the parameters can be sent with a session.
	 */
	private Map counts = new HashMap();

	/**
	 * Counts map entries, so each indexed value counts separately; for example, "file#0" and
	 * "file#1" give 2.
	 */
	public int size()
	{
		return map.size();
	}

	private Integer getCount(String name)
	{
		return (Integer)counts.get(name);
	}

	public boolean isPresent(String name)
	{
		return getOccurrences(name) > 0;
	}

	public boolean isIndexed(String name)
	{
		return getCount(name) != null;
	}

	/**
	 * An indexed name reports its count, a plain name that has a value reports 1, and any other
	 * name reports 0.
	 */
	public int getOccurrences(String name)
	{
		Integer count = getCount(name);
		if (count != null)
		{
			return count.intValue();
		}
		else if (get(name) != null)
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}

	public Serializable get(String name)
	{
		return (Serializable)map.get(name);
	}

	public Serializable get(String name, int index)
	{
		return get(name + INDEX_SEPARATOR + index);
	}

	/**
	 * For an indexed name with count 3 this returns the values at indices 0, 1 and 2, with null at
	 * any index that was never filled. A plain value comes back as a one-element list, and an
	 * unknown name as null.
	 */
	public List getList(String name)
	{
		Integer count = getCount(name);
		if (count != null)
		{
			int length = count.intValue();
			List values = new ArrayList(length);
			for (int i = 0; i < length; i++)
			{
				values.add(get(name, i));
			}

			return values;
		}
		else
		{
			Serializable value = get(name);
			if (value != null)
			{
				List values = new ArrayList(1);
				values.add(value);
				return values;
			}
			else
			{
				return null;
			}
		}
	}

	/**
	 * With isIndexed set, the value is appended at the next index; otherwise a plain value
	 * replaces any earlier value with that name.
	 */
	public void add
		(String			name,
		 Serializable	object,
		 boolean		isIndexed)
	{
		if (isIndexed)
		{
			add(name, object, -1);
		}
		else
		{
			this.names.add(name);
			this.map.put(name, object);
		}
	}

	private void add
		(String			name,
		 Serializable	object,
		 int			index)
	{
		int newIndex = 0;
		Integer count = getCount(name);
		// The first append uses index 0 and sets the count to 1; each later append uses the
		// current count as its index and adds one.
		if (index < 0)
		{
			if (count == null)
			{
				count = new Integer(1);
				this.counts.put(name, count);
			}
			else
			{
				newIndex = count.intValue();
				this.counts.put(name, new Integer(newIndex + 1));
			}
		}
		else
		{
			newIndex = index;
			if (count == null)
			{
				count = new Integer(1);
				this.counts.put(name, count);
			}
			else if (index >= count.intValue())
			{
				this.counts.put(name, new Integer(index + 1));
			}
		}

		String indexedName = name + INDEX_SEPARATOR + newIndex;
		this.names.add(indexedName);
		this.map.put(indexedName, object);
	}

	/**
	 * Replays the other object's names in order. A name with "#" after its first character is
	 * appended to its base name at the next free index, so its original index is not kept: merging
	 * "file#0" into an object where "file" has count 1 stores it as "file#1". Plain names
	 * overwrite.
	 */
	public void add(Parameters parameters)
	{
		Iterator it = parameters.names.iterator();
		while (it.hasNext())
		{
			String name = (String)it.next();
			Serializable value = (Serializable)parameters.map.get(name);
			int i = name.indexOf(INDEX_SEPARATOR);
			if (i > 0)
			{
				add(name.substring(0, i), value, -1);
			}
			else
			{
				add(name, value, false);
			}
		}
	}

	void clear()
	{
		this.names.clear();
		this.map.clear();
		this.counts.clear();
	}

	/**
	 * A read-only view of the live list, so names added later show up in it.
	 */
	public List getNames()
	{
		return Collections.unmodifiableList(names);
	}
}
