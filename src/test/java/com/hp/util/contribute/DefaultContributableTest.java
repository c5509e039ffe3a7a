/*
 * Checks that a contribution container joins each contributor's list in the order the contributors
 * were added, and counts a contributor added twice only once. It also checks that a contributor
 * added from another thread while contributions are being gathered is left out of that round.
 */
package com.hp.util.contribute;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class DefaultContributableTest {

    @Test
    public void contributionsJoinInOrderOncePerContributor() {
        Contributor a = new Contributor() {
            public List getContributions() { return Arrays.asList(new Object[] {"a1", "a2"}); }
        };
        Contributor b = new Contributor() {
            public List getContributions() { return Arrays.asList(new Object[] {"b1"}); }
        };
        DefaultContributable c = new DefaultContributable();
        c.addContributor(a);
        c.addContributor(b);
        // Adding a again changes nothing: its items appear once, and a single remove leaves only
        // b.
        c.addContributor(a);
        assertEquals(Arrays.asList(new Object[] {"a1", "a2", "b1"}), c.getContributions());
        c.removeContributor(a);
        assertEquals(1, c.numberOfContributors());
    }

    @Test
    public void contributorAddedMeanwhileWaitsForTheContributions() {
        final DefaultContributable c = new DefaultContributable();
        final Contributor late = new Contributor() {
            public List getContributions() { return Arrays.asList(new Object[] {"late"}); }
        };
        c.addContributor(new Contributor() {
            public List getContributions() {
                Thread adder = new Thread() {
                    public void run() { c.addContributor(late); }
                };
                adder.start();
                try {
                    // The wait is bounded at 200 ms, so the gathering goes on even if the adding
                    // thread has not finished.
                    adder.join(200);
                } catch (InterruptedException e) {
                }
                return Arrays.asList(new Object[] {"a1"});
            }
        });
        // Only a1 comes back: the contributor added during the gathering does not join this round.
        assertEquals(Arrays.asList(new Object[] {"a1"}), c.getContributions());
    }
}
