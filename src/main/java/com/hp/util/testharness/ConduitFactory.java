package com.hp.util.testharness;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This class is used as a factory for Conduit objects.
 * It allows production code to avoid a dependency on
 * the test code (i.e., it is factored out of TestConduit).
 */
public class ConduitFactory  {
    /**
     * The test harness is reached only through this class name, so production code has no
     * compile-time dependency on it. Renaming or moving TestConduit requires updating this string.
     */
    public static final String TEST_CONDUIT = "com.hp.util.testharness.TestConduit";

    /**
     * Return a conduit that will channel the resulting
     * events.  The conduit is obtained reflectively from
     * TestConduit; if that is unavailable or yields no
     * conduit, a conduit that ignores all events is returned.
     */
    public static Conduit getConduit(Class test, String objName) {
        Conduit c = null;
        try {
            Class tcClass = Class.forName(TEST_CONDUIT);
            // The reflective lookup needs the exact parameter types (Class, String).
            Method getCon = tcClass.getMethod("getConduit",
                        new Class[]{Class.class, String.class});
            // The target method is static, so the receiver is null. Any other exception or error,
            // such as a ClassCastException from a result that is not a Conduit, reaches the
            // caller.
            c = (Conduit)getCon.invoke(null, new Object[]{test, objName});
            if (c == null) {
                // A null cause means the harness was found but returned no conduit.
                c = new NoopConduit(null);
            }
        } catch (ClassNotFoundException e) {
            // test harness not on the classpath
            c = new NoopConduit(e);
        } catch (NoSuchMethodException e) {
            // must be wrong version, ignore the exception
            c = new NoopConduit(e);
        } catch (IllegalAccessException e) {
            // must be wrong version, ignore the exception
            c = new NoopConduit(e);
        } catch (InvocationTargetException e) {
            // shouldn't happen, otherwise nothing we can do here
            c = new NoopConduit(e);
        }
        return c;
    }

    /**
     * Discards every event. The stored cause appears only in toString, as the exception class name
     * or "null".
     */
    static class NoopConduit implements Conduit {
        private Throwable because;

        public NoopConduit(Throwable t) {
            because = t;
        }

        public void markEvent(int type, String subType) {/* do nothing */}
        public void markEvent(int type, String subType, String message) {/* do nothing */}
        public String toString() {
            return new StringBuffer()
                .append("[NoopConduit (").append(getBecause()).append(") ]")
                .toString();
        }
        private String getBecause() {
            return because == null ? "null" : because.getClass().getName();
        }
    }
}
