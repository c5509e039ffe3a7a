/*
 * Builds a new list holding each registered contributor's contributions, appended in registration
 * order.
 */
package com.hp.util.contribute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultContributable extends AbstractContributable {
    public List getContributions() {
        List all = new ArrayList();
        // Takes the same lock as add and remove, so the contributor list cannot change
        // mid-iteration.
        synchronized (this) {
            Iterator it = getContributors().iterator();
            while (it.hasNext()) {
                Contributor c = (Contributor) it.next();
                all.addAll(c.getContributions());
            }
        }
        return all;
    }

    public Iterator getContributionsIterator() {
        return getContributions().iterator();
    }
}
