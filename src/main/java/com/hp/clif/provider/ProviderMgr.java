package com.hp.clif.provider;

import com.hp.clif.server.ClifService;
import com.hp.clif.server.ClifServiceHome;
import com.hp.util.ejb.EJBHomeFactory;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import javax.ejb.CreateException;
import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;
import javax.naming.NamingException;

//
//------------------ ProviderMgr ----------------
//
/**
 * Provides management for provider handler instances. Registered as an MBean
 * so that the ExecutorBean can look up handler instances through the local
 * MBean server.
 *
 *
 */
public class ProviderMgr extends StandardMBean implements ProviderMgrMBean {

        /** MBean-server name domain */
        public static final String DOMAIN = "CLIF";
        /** MBean-server name attribute */
        public static final String NAME = "name";
        /** MBean-server type attribute */
        public static final String TYPE = "type";
        /** MBean-server type attribute value */
        public static final String TYPE_VALUE = "provider";

	private Logger logger = Logger.getLogger(this.getClass().getName());
	/**
	 * Maps handler name to instance. ExecutorBean resolves the entity part of "entity:method"
	 * through getHandler.
	 */
	private Map handlerInstances = Collections.synchronizedMap(new HashMap());
	
        /**
         * Builds the manager and requests the CLIF server to clear its handlers.
         * @exception NotCompliantMBeanException if this class does not comply with
         *                                       the ProviderMgrMBean interface
         */
        public ProviderMgr() throws NotCompliantMBeanException  {
            // StandardMBean is bound to the ProviderMgrMBean interface, and this class must
            // implement it, otherwise NotCompliantMBeanException.
            super(ProviderMgrMBean.class);
            // Runs at construction, so the server drops handlers kept from an earlier manager.
            // Failures are only logged, and construction still succeeds.
            requestClear();
	}

	/**
	 * Does nothing.
	 */
        public void sendMessage () {
        }
	
	/**
	 * Retrieves the CLIF server and requests it to clear its handlers.
	 */
        public void requestClear () {
            try {
                EJBHomeFactory hf = EJBHomeFactory.getInstance();
                ClifServiceHome serverHome = (ClifServiceHome)hf.lookup("ejb/ClifService", ClifServiceHome.class);
                ClifService server = serverHome.create();
                server.clear();
            } catch (NamingException e) {
                // A missing server home is logged only as info, not as an error.
                logger.info(new StringBuffer().append("Unable to locate CLIF server home: ").append(e).toString());
            } catch (CreateException e) {
                logger.severe(new StringBuffer().append("Unable to create CLIF server: ").append(e).toString());
            } catch (RemoteException e) {
                logger.severe(new StringBuffer().append("Unable to clear CLIF server: ").append(e).toString());
            }
        }

	/**
	 * Remembers a handler instance.
	 *
	 * @param name instance name in the namespace.
	 * @param handler the instance.
	 */
        public void addHandler (String name, Object handler) {
            // Adding an existing name replaces the earlier instance.
            handlerInstances.put(name, handler);
        }
	
	/**
	 * Forgets a handler instance.
	 *
	 * @param name instance name in the namespace.
	 */
        public void removeHandler (String name) {
            handlerInstances.remove(name);
        }
	
	/**
	 * Retrieves a handler instance.
	 *
	 * @param name instance name in the namespace.
	 *
	 * @return the referenced instance, or null if unknown.
	 */
        public Object getHandler (String name) {
            // Null for an unknown name and for a name stored with a null handler. ExecutorBean
            // treats both as an unknown handler.
            return handlerInstances.get(name);
        }
	
	/**
	 * Returns a list of all known instances' name as a space-separated list.
	 */
        public String listHandlers () {
            StringBuffer sb = new StringBuffer();
            // Order follows the HashMap, not registration order.
            synchronized (handlerInstances) {
                for (Iterator iter = handlerInstances.keySet().iterator(); iter.hasNext();) {
                    // Each name is followed by a space, so "a b " has a trailing space, and the
                    // result is empty when there are no handlers.
                    sb.append(iter.next().toString()).append(" ");
                }
            }
            return sb.toString();
        }
} // ProviderMgr class
