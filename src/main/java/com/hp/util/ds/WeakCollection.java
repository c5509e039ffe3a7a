package com.hp.util.ds;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * An implementation of a collection in which elements from the collection that
 * are not strongly referenced elsewhere are removed from the collection as
 * they fall out of memory.
 *
 * <p>This implementation overlays a backing collection: each value passed to
 * {@link #add add} is wrapped in a {@link java.lang.ref.WeakReference weak reference}
 * registered with a reference queue, and that weak reference is what is stored in
 * the backing collection.</p>
 *
 * <p>When a referent has been collected, its weak reference is enqueued; methods such
 * as {@link #size}, {@link #isEmpty} and {@link #contains} poll the queue and remove
 * those stale references from the backing collection.</p>
 */
public class WeakCollection implements Collection {

    /**
     * Receives each WeakReference made by reference once its referent has been collected.
     */
    protected ReferenceQueue queue;
    protected Collection collection;

    public WeakCollection() {
        queue = new ReferenceQueue();
        collection = new ArrayList();
    }

    public WeakCollection(Collection backingCollection) {
        queue = new ReferenceQueue();
        collection = backingCollection;
        // The given collection is used directly, not copied, and is emptied here. Its elements
        // must be weak references or null, so it starts empty.
        collection.clear();
    }

    /**
     *  Put the strongly referenced o in a WeakReference
     */
    Object reference(Object o) {
        // Null is stored as null, not wrapped. It is never enqueued, so a null element stays until
        // it is removed explicitly.
        return (o == null ? null : new WeakReference(o, queue));
    }

    /**
     *  Take a Weak Reference and return the strong Referent
     */
    Object dereference(Object r) {
        return (r == null ? null : ((WeakReference)r).get());
    }

    protected void cleanStaleEntries() {
        Reference oldReference = queue.poll();
        // WeakReference uses identity equality, so remove takes out exactly the enqueued reference
        // object.
        while (oldReference != null) {
            // remove old reference
            collection.remove(oldReference);
            oldReference = queue.poll(); 
        }
    }

    public int size() {
        cleanStaleEntries();
        return collection.size();
    }

    public boolean isEmpty() {
        cleanStaleEntries();
        return (collection.isEmpty());
    }

    public boolean contains(Object o) {
        cleanStaleEntries();
        Iterator it = collection.iterator();
        Object e;
        boolean found = false;
        while (!found && it.hasNext()) {
            // Compare the dereferenced value; null matches null
            e = dereference(it.next());
            found |= (( e != null
                      && e.equals(o) ) || 
                      ( e == null 
                      && o == null ) );
        }
        return (found);
    }

    public Iterator iterator() {
        // The iterator does not clean stale entries. next may return null for a collected
        // referent, and remove deletes the underlying reference.
        return new WeakIterator();
    }

    private class WeakIterator implements Iterator {

        Iterator it;
        WeakIterator() {
            it  = collection.iterator();
        }

        public boolean hasNext() {
            return it.hasNext();
        }

        public Object next() {
            // Return the referent rather than the weak reference
            return (dereference(it.next()));
        }

        public void remove() {
            // remove current
            it.remove();
        }
    }

    public Object[] toArray() {
        cleanStaleEntries();
        Object[] a = new Object[collection.size()];
        Iterator it = collection.iterator();
        // Referents collected after the clean come back as null.
        for (int i=0; i < a.length && it.hasNext(); i++) {
            a[i] = dereference(it.next());
        }
        return a;
    }

    public Object[] toArray(Object[] a) {
        cleanStaleEntries();
        int size = collection.size();
        if (a.length < size)
            a = (Object[])Array.newInstance(a.getClass().getComponentType(), size);

        Iterator it = collection.iterator();
        // Every slot past the element count is set to null, not only the first.
        for (int i=0; i<a.length; i++) {
            a[i] = it.hasNext() ? dereference(it.next()) : null;
        }
        return a;
    }

    public boolean add(Object o) {
        cleanStaleEntries();
        // Each add wraps the value in a new reference, and references compare by identity. Equal
        // values are therefore stored twice, even in a set-backed collection.
        return collection.add(reference(o));
    }

    protected Object removeValue(Object o) {
        Iterator it;
        Object r;
        Object e;

        // Null elements are stored unwrapped and removed directly. For non-null values, only the
        // first match by equals is removed.
        if (o != null) {
            it = collection.iterator();
            while (it.hasNext()) {
                r = it.next();
                e = dereference(r);
                if (e != null && e.equals(o)) {
                    it.remove();
                    return r;
                }
            }
        }
        else {
            collection.remove(null);
        }
        return null;
    }

    public boolean remove(Object o) {
        cleanStaleEntries();
        // Success is judged by the size falling between the two calls.
        int oldSize = size();
        removeValue(o);
        int newSize = size();
        return (oldSize > newSize);
    }

    public boolean containsAll(Collection c) {
        Iterator it = c.iterator();
        boolean foundAll = true;
        while (foundAll && it.hasNext())
            foundAll &= contains(it.next());
        return (foundAll);
    }

    public boolean addAll(Collection c) {
        Iterator it = c.iterator();
        boolean ok = false;
        while (it.hasNext()) 
            ok |= this.add(it.next());
        return (ok);
    }

    public boolean removeAll(Collection c) {
        Iterator it = c.iterator();
        boolean modified = false;
        while (it.hasNext())
            modified |= remove(it.next());
        return (modified);
    }

    public boolean retainAll(Collection c) {
        Iterator it = collection.iterator();
        Object o;
        boolean modified = false;

        while (it.hasNext()) {
            o = dereference(it.next());
            if (!c.contains(o)) {
                modified=true;
                it.remove();
            }
        }
        return (modified);
    }

    /**
     * The queue is drained before and after clearing, so references from discarded entries are not
     * polled later against the emptied collection.
     */
    public void clear() {
        while (queue.poll()!=null);
        collection.clear();
        while (queue.poll()!=null);
    }

}
