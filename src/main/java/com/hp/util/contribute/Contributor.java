package com.hp.util.contribute;

import java.util.List;

/**
 * Gives its contributions to a Contributable.
 */
public interface Contributor {
    public List getContributions();
}
