package com.hp.util.contribute;

import java.util.Iterator;
import java.util.List;

/**
 * Gathers the contributions of the contributors added to it.
 */
public interface Contributable {
    public void addContributor(Contributor c);

    public void removeContributor(Contributor c);

    public List getContributions();

    public Iterator getContributionsIterator();
}
