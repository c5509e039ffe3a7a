/*
 * Base for CLIF session beans that gives subclasses a JNDI context and a JMX proxy to the CLIF
 * server MBean. findServices looks both up and throws EJBException when either cannot be obtained.
 * It runs when the container sets the session context and again on activation, while passivation
 * clears the references.
 */
package com.hp.clif.server;

import com.hp.util.ejb.EJBHomeFactory;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MBeanServerInvocationHandler;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.NamingException;

public abstract class AbstractServerBean implements SessionBean {
	protected SessionContext sessionContext;
	protected ServerMgrMBean clif;
	protected Logger logger;
	protected Context context;

    protected void findServices() throws EJBException {
		logger = Logger.getLogger(this.getClass().toString());
		try {
			context = EJBHomeFactory.getInstance().getInitialContext();
		} catch (NamingException exception) {
			logger.log(
				Level.SEVERE,
				"Failed to obtain JNDI context. Related exception was: ",
				exception);
			throw new EJBException("Failed to get JNDI context.", exception);
		}
		try {
			ObjectName name = new ObjectName("CLIF:type=server");
			List mBeanServers = MBeanServerFactory.findMBeanServer(null);
			Iterator iteration = mBeanServers.iterator();
			// Stops at the first MBean server given a proxy; because newProxyInstance builds the
			// proxy without checking that CLIF:type=server is registered, this is the first server
			// listed, and clif stays null only when no server is found.
			while(iteration.hasNext() && clif == null){
				MBeanServer mBeanServer = (MBeanServer)iteration.next();
				clif = (ServerMgrMBean)MBeanServerInvocationHandler.newProxyInstance(
					mBeanServer,
					name,
					ServerMgrMBean.class,
					false);
			}
		} catch (MalformedObjectNameException exception) {
			logger.log(Level.SEVERE,
				"CLIF session bean Failed to obtain reference to CLI JMX MBean due to an error with the MBean name.",
				exception);
			throw new EJBException("Failed to get CLIF Mbean. Invalid name.", exception);
		}
		if (clif == null) {
			logger.log(Level.SEVERE, "CLIF session bean Failed to obtain reference to CLI JMX MBean.");
			throw new EJBException("Failed to get CLIF MBean.");
		}
	}

	public void setSessionContext(SessionContext aSessionContext) throws EJBException {
		sessionContext = aSessionContext;
		findServices();
	}
	public void ejbRemove() throws EJBException {
	}
	public void ejbActivate() throws EJBException {
		findServices();
	}
	public void ejbPassivate() throws EJBException {
		// All three are cleared on passivation and rebuilt by findServices in ejbActivate.
		logger = null;
		context = null;
		clif = null;
	}
}
