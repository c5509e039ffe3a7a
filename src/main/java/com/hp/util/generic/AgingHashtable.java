/*
 * Removes entries of a Hashtable that have not been read for a set time. Each value is kept in an
 * ObjectRef with its own ageout and last-access time, and get and remove refresh that time. A
 * MultiTimer on the shared scheduler named JCore.frameworkTimer calls scanForOldReferences every
 * ageout/10 ms, and the scan asks every AgeoutListener before it removes an aged entry. A veto
 * refreshes the entry instead. Most methods synchronize on the table, so listeners run while it is
 * locked.
 */
package com.hp.util.generic;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class AgingHashtable extends Hashtable {
    private long m_ageoutTime;
    private MultiTimer m_timer;

    public AgingHashtable(long ageoutTime) {
	super();
	m_ageoutTime = ageoutTime;
	// The scan interval is a tenth of the ageout. With 60000 ms, a scan runs about 6000 ms after
	// the previous one ends, so an unvetoed entry goes roughly 60 to 66 s after its last access.
	m_timer = new MultiTimer((m_ageoutTime)/10, new AgeoutTimerListener(), "JCore.frameworkTimer");
    }

    public AgingHashtable(long ageoutTime, int initialCapacity) {
	super(initialCapacity);
	m_ageoutTime = ageoutTime;
	m_timer = new MultiTimer((m_ageoutTime)/10, new AgeoutTimerListener(), "JCore.frameworkTimer");
    }

    public AgingHashtable(long ageoutTime, int initialCapacity, float loadFactor) {
	super(initialCapacity, loadFactor);
	m_ageoutTime = ageoutTime;
	m_timer = new MultiTimer((m_ageoutTime)/10, new AgeoutTimerListener(), "JCore.frameworkTimer");
    }

    public AgingHashtable(long ageoutTime, Map map) {
	super();
	m_ageoutTime = ageoutTime;
	// Copied after the ageout is set, since put reads it.
	putAll(map);
	m_timer = new MultiTimer((m_ageoutTime)/10, new AgeoutTimerListener(), "JCore.frameworkTimer");
    }

    public synchronized Object clone() {
	// The copy uses this table's default ageout, so per-entry times given to the three-argument
	// put are not kept. Reading through get also refreshes each entry of this table.
	AgingHashtable t = new AgingHashtable(m_ageoutTime);
	Enumeration e = keys();
	while (e.hasMoreElements()) {
	    Object key = e.nextElement();
	    Object val = get(key);
	    t.put(key, val);
	}

	return t;
    }

    public synchronized boolean contains(Object value) {
	return containsValue(value);
    }

    public synchronized boolean containsValue(Object value) {
	for (Enumeration e = elements(); e.hasMoreElements();) {
	    ObjectRef ref = (ObjectRef)e.nextElement();
	    // Compares the stored objects, not the ObjectRef wrappers, treats null as a value, and
	    // refreshes no access time.
	    if (ref.m_obj == null ? value == null : ref.m_obj.equals(value))
		return true;
	}
	return false;
    }

    public synchronized Object get(Object key) {
	ObjectRef oRef = (ObjectRef)super.get(key);
	if (oRef != null) {
	    return oRef.getFreshReference();
	}

	return null;
    }

    public synchronized Object put(Object key, Object value, long ageoutTime) {
	ObjectRef oRef = new ObjectRef(value, ageoutTime);
	// The new value's access time is set by the ObjectRef constructor; the replaced object comes
	// straight from the old ObjectRef.
	oRef = (ObjectRef)super.put(key, oRef);
	if (oRef != null)
	    return oRef.m_obj;
	return null;
    }

    public Object put(Object key, Object value) {
	return put(key, value, m_ageoutTime);
    }

    public synchronized Object remove(Object key) {
	ObjectRef oRef = (ObjectRef)super.remove(key);
	if (oRef != null) {
	    return oRef.getFreshReference();
	}

	return null;
    }

// BEGIN AgeoutListener support
    public synchronized void addAgeoutListener(AgeoutListener listener) {
	m_listeners.addElement(listener);
    }

    public synchronized void removeAgeoutListener(AgeoutListener listener) {
	m_listeners.removeElement(listener);
    }

    /**
     * Listeners are asked in the order they were added, and one added twice is asked twice.
     */
    private Vector m_listeners = new Vector();

    private synchronized void scanForOldReferences() {
	Enumeration e = keys();
	while (e.hasMoreElements()) {
	    Object key = e.nextElement();
	    // super.get is used so the scan itself does not refresh entries.
	    ObjectRef oRef = (ObjectRef)super.get(key);
	    if (oRef != null && oRef.isAgedOut()) {
		if (fireAgeoutListeners(key, oRef.m_obj))
		    // All listeners allowed Ageout so remove from Hashtable
		    remove(key);
		else 
		    // A listener refused Ageout - return to fresh state
		    oRef.getFreshReference();
	    }
	}
    }

    private boolean fireAgeoutListeners(Object key, Object obj) {
	boolean bAllowAgeout = true;

	for (Enumeration e=m_listeners.elements(); e.hasMoreElements();) {
	    AgeoutListener l = (AgeoutListener)e.nextElement();
	    // Every listener is called, even after one has refused Ageout
	    if (!l.ageoutObject(key, obj))
		bAllowAgeout = false;
	}

	// True only if every listener allowed Ageout
	return bAllowAgeout;
    }

// END AgeoutListener support

    private class ObjectRef {
	public Object m_obj;
	private long m_lastAccess;
	private long m_LclAgeoutTime;

	public ObjectRef(Object obj, long ageoutTime) {
	    m_obj = obj;
	    m_LclAgeoutTime = ageoutTime;
	    m_lastAccess = System.currentTimeMillis();
	}

	public synchronized Object getFreshReference() {
	    m_lastAccess = System.currentTimeMillis();
	    return m_obj;
	}

	public synchronized boolean isAgedOut() {
	    long elapsed = (System.currentTimeMillis()) - m_lastAccess;
	    // The test is strictly greater than: last access at 1000 with ageout 500 is still fresh at
	    // 1500 and aged out from 1501.
	    return elapsed > m_LclAgeoutTime;
	}
    }

    private class AgeoutTimerListener implements TimerListener {
	public void timerFired(EventObject evt) {
	    // Runs on the scheduler thread; MultiTimer.fire catches anything thrown from here.
	    scanForOldReferences();
	}
    }
}
