/*
 * Keeps a list of Contributor objects with no duplicates, and guards add, remove, membership and
 * count with this instance's lock; subclasses decide how contributions are gathered.
 */
package com.hp.util.contribute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractContributable implements Contributable {
    List contributors = new ArrayList();

    public void addContributor(Contributor c) {
        synchronized (this) {
            // The contains check, which uses equals, keeps each contributor in the list at most
            // once.
            if (!contributors.contains(c))
                contributors.add(c);
        }
    }

    public void removeContributor(Contributor c) {
        synchronized (this) {
            if (contributors.contains(c))
                contributors.remove(c);
        }
    }

    public boolean contains(Contributor c) {
        synchronized (this) {
            return contributors.contains(c);
        }
    }

    public abstract List getContributions();
    public abstract Iterator getContributionsIterator();

    /**
     * Returns the live list, not a copy, so callers iterating it should hold this object's lock.
     */
    protected List getContributors() {
        return contributors;
    }

    public String toString() {
        return "[Contributable: #contributors="+numberOfContributors()+"]";
    }

    public int numberOfContributors() {
        synchronized (this) {
            return contributors.size();
        }
    }
}
