/*
 * One shared instance from getInstance looks names up in a new InitialContext on each call. It
 * checks the bound object against the expected home class before returning it.
 */
package com.hp.util.ejb;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Finds EJB homes through JNDI.
 */
public class EJBHomeFactory {
    private static EJBHomeFactory instance = new EJBHomeFactory();

    private EJBHomeFactory() {
    }

    public static EJBHomeFactory getInstance() {
        return instance;
    }

    public Context getInitialContext() throws NamingException {
        return new InitialContext();
    }

    /**
     * The home bound under jndiName, checked to be a homeClass.
     */
    public Object lookup(String jndiName, Class homeClass) throws NamingException {
        Object home = getInitialContext().lookup(jndiName);
        if (!homeClass.isInstance(home)) {
            // A wrong binding fails here as a NamingException, instead of as a ClassCastException
            // in the caller.
            throw new NamingException(jndiName + " is not a " + homeClass.getName());
        }
        return home;
    }
}
