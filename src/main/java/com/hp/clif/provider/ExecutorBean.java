package com.hp.clif.provider;

import com.hp.clif.ClifConstants;
import com.hp.clif.ClifSession;
import com.hp.clif.server.SessionAccessor;
import com.hp.clif.server.SessionAccessorHome;
import com.hp.util.ejb.EJBHomeFactory;
import com.hp.util.syntax.Syntax;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MBeanServerInvocationHandler;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.NamingException;

//
//------------------ ExecutorBean ----------------
//
/**
 * Message-driven bean that executes the action described by the session's
 * syntax match. The action is either a method of a handler instance registered
 * with the <code>ProviderMgrMBean</code>, a static method of a class (prefixed
 * by <code>static </code>), or the <code>execute</code> method of a new
 * instance of a class.
 * <p>
 * The message <code>SESSION_ID</code> entry identifies the target session.
 * The handler method takes a single parameter of type
 * <code>com.hp.clif.ClifSession</code>. An <code>Integer</code> result becomes
 * the exit code; any other result gives 0, and a failure gives 1.
 */
public class ExecutorBean
implements MessageDrivenBean, MessageListener {
	//--- class members

        public static final String STATIC_QUALIFIER = "static ";
        /**
         * Splits "entity:method" at the first colon only. Any later colons stay in the method
         * name.
         */
        public static final String METHOD_SEPARATOR = ":";
	
	//--- parameter types of the handler methods
        public static final Class[] HANDLER_PARAMETERS = {
            ClifSession.class
        };

	//--- private attributes
	private String providerName;
	private ProviderMgrMBean handlerMBean;
	private MessageDrivenContext context;
	private Logger logger = Logger.getLogger(this.getClass().getName());

	/** Default component method name. */
	private static final String EXECUTE_METHOD = "execute";
	
	/**
	 * Creates the bean and locates the handler MBean.
	 */
	public void ejbCreate() throws EJBException {
		// A null argument makes setHandlerMBean look up the MBean. If it is not found, the
		// EJBException prevents the bean from being created.
		setHandlerMBean(null);
	}

	/**
	 * Sets the context.
	 */
	public void setMessageDrivenContext (MessageDrivenContext context) throws EJBException {
		this.context = context;
	}

	/**
	 * Empty method for removal.
	 */
	public void ejbRemove () throws EJBException {
	}

	/**
	 * Invokes the requested method.
	 *
	 * @param message the JMS message describing the invocation.
	 */
	public void onMessage (Message message) {
		String sessionId;
		try {
			// fetch session and syntax first
			MapMessage mapMessage = (MapMessage)message;
			sessionId = mapMessage.getString("SESSION_ID");
			SessionAdapter session = new SessionAdapter(getSession(sessionId));
			Syntax syntax = session.getSyntax();
			String actionName = syntax.getActionName();
			// The prefix includes the trailing space, so "staticTool" is not a static invocation.
			boolean isStaticInvocation = actionName.startsWith(STATIC_QUALIFIER);

			if (isStaticInvocation) {
                            actionName = actionName.substring(STATIC_QUALIFIER.length());
                        }
                        // Examples: "static a.Tool:run" calls static run; "a.Tool" creates a new
                        // a.Tool and calls execute; "shell:ls" calls ls on the registered handler
                        // "shell".
                        int sep = getMethodSeparatorIndex(actionName);
                        String entityName = sep < 0 ? actionName : actionName.substring(0, sep);
                        String methodName = sep < 0 ? null : actionName.substring(sep+1);
                        invoke(session, isStaticInvocation, entityName, methodName);
		} catch (JMSException e) {
			logger.severe(new StringBuffer().append("Incorrect message format: ").append(e).toString());
		} catch (RemoteException e) {
			logger.severe(new StringBuffer().append("Unable to retrieve syntax match: ").append(e).toString());
		} catch (NamingException e) {
			logger.severe(new StringBuffer().append("Unable to locate clif session: ").append(e).toString());
		} catch (CreateException e) {
			logger.severe(new StringBuffer().append("Unable to create clif session: ").append(e).toString());
		}
	}


        protected void invoke( SessionAdapter session, boolean isStaticInvocation,
                               String entityName, String methodName ) {
            Object handlerInstance = null;
            Class handlerClass = null;

            int code = ClifConstants.ERROR;
            try {
            // A registered instance is used only for a non-static action that names a method.
            // "static a.Tool" with no method still creates a new instance and calls execute.
            if (!isStaticInvocation && methodName != null) {
                // method invocation on a registered instance
                handlerInstance = handlerMBean.getHandler(entityName);
                if (handlerInstance == null) {
                        logger.severe(new StringBuffer().append("Unknown handler instance: ").append(entityName).toString());
                        // This return runs the finally block, so the session gets ERROR and is
                        // closed.
                        return;
                }
                handlerClass = handlerInstance.getClass();
            } else {
                // static method invocation, or invocation of the default method ("execute()")
                try {
                    handlerClass = Class.forName(entityName);
                } catch (ClassNotFoundException e) {
                    logger.severe(new StringBuffer().append("Unknown handler class: ").append(e).toString());
                    return;
                }
            }

            // now invoke
                if (methodName == null) {
                        // no method name given: use the default method name
                        // on a new instance
                        methodName = EXECUTE_METHOD;
                        // Needs an accessible no-argument constructor, otherwise
                        // InstantiationException or IllegalAccessException.
                        handlerInstance = handlerClass.newInstance();
                }

                // getDeclaredMethod finds only methods declared on that exact class, not inherited
                // ones. The single parameter must be declared as ClifSession exactly.
                Method method = handlerClass.getDeclaredMethod(methodName, HANDLER_PARAMETERS);
                Object[] args = { session };
                // For a static method handlerInstance is null, and invoke ignores it.
                Object ec = method.invoke( handlerInstance, args );
                // A null or non-Integer result, including a void method, gives OK.
                code = (ec != null && (ec instanceof Integer)) ? ((Integer) ec).intValue() : ClifConstants.OK;
            }
            catch (SecurityException e) {
                logger.severe(new StringBuffer().append("Access denied to handler method: ").append(e).toString());
                // Even this return runs the finally block, so the session gets ERROR and is
                // closed.
                return;
            } catch (NoSuchMethodException e) {
                logger.severe(new StringBuffer().append("Unknown handler method: ").append(e).toString());
            } catch (IllegalArgumentException e) {
                logger.severe(new StringBuffer().append("Illegal args passed to handler method: ").append(e).toString());
            } catch (IllegalAccessException e) {
                logger.severe(new StringBuffer().append("Access denied to invoking handler method: ").append(e).toString());
            } catch (InstantiationException e) {
                logger.severe(new StringBuffer().append("Failed to create handler instance: ").append(e).toString());
            } catch (InvocationTargetException e) {
                    // The handler's own exception goes to the session's stderr, so the command
                    // user sees it.
                    Throwable t = e.getTargetException();
                    if( t == null ) t = e.getCause();     // fall back to the cause
                    if( t == null ) t = e;                // just in case: fall back to the actual exception
                    t.printStackTrace(session.getStdErrWriter());
                    logger.severe(new StringBuffer().append("Failed to invoke handler method: ").append(e).toString());
            }
            catch (Exception e) {
                logger.severe(new StringBuffer().append("Unexpected error occured in handler method: ").append(e).toString());
            } finally {
                    // close the session first, so that its output is flushed before the
                    // client sees it complete
                    session.close();

                    // always set the exit code even if an error occured
                    session.setExitCode(code);
            }
        }

        /**
         * Compute where to find the method name.
         *
         * @param actionName
         * 		The action name. For the default invocation of
         * 		<code>method</code> of object <code>value</code>:
         * 		<code>value</code>.
         * 		For a specific invocation of <code>method</code> of
         * 		object <code>value</code>:
         * 		<code>value:method</code>.
         *
         * @return The method (separator) index.
         */
        private int getMethodSeparatorIndex( String actionName ) {
            // Returns -1 when there is no colon, which means the default execute method is used.
            return actionName.indexOf(METHOD_SEPARATOR);
        }

	/**
	 * Retrieve the session from its id.
	 *
	 * @param sessionId the related session id.
	 *
	 * @return the session, if any.
	 *
	 * @throws NamingException if naming system fails.
	 * @throws RemoteException if remote session access fails.
	 * @throws CreateException if ejb creation fails.
	 */
	protected SessionAccessor getSession (String sessionId) throws NamingException, RemoteException, CreateException {
		SessionAccessorHome sessionHome;
		EJBHomeFactory hf = EJBHomeFactory.getInstance();
		// Looks up the home once per call.
		sessionHome = (SessionAccessorHome)hf.lookup("ejb/SessionAccessor", SessionAccessorHome.class);
		// Each call creates a new accessor bound to this session id.
		return sessionHome.create(sessionId);
	}

	/**
	 * Sets the <code>ProviderMgrMBean</code> that holds all the handler instances.
	 */
	void setHandlerMBean(ProviderMgrMBean handlerMBean) {
		// The lookup runs only when no MBean is given and none is held. Otherwise the argument is
		// stored, so passing null while one is held clears it.
		if (handlerMBean == null && this.handlerMBean == null) {
			try {
				Context ic = EJBHomeFactory.getInstance().getInitialContext();
				Context env = (Context)ic.lookup("java:comp/env");
				providerName = (String)env.lookup("providerName");
			} catch (NamingException e) {
				providerName = "example";
				logger.severe(new StringBuffer().append("Missing 'providerName' configuration, assuming default value: ").append(providerName).toString());
			}
			
			try {
				Hashtable keys = new Hashtable();
				keys.put(ProviderMgr.TYPE, ProviderMgr.TYPE_VALUE);
				keys.put(ProviderMgr.NAME, providerName);
	
				// Must match the name ProviderMgr is registered under: domain CLIF, type=provider,
				// name=providerName.
				ObjectName name = new ObjectName(ProviderMgr.DOMAIN, keys);
				
				// A null agent id returns every MBean server in this JVM.
				List mBeanServers = MBeanServerFactory.findMBeanServer(null);
				
				// newProxyInstance does not check that the MBean is registered, so the first
				// server found wins. A missing MBean only shows up on the first proxied call.
				for (Iterator it = mBeanServers.iterator(); it.hasNext() && this.handlerMBean == null;) {
					MBeanServer mBeanServer = (MBeanServer) it.next();
					this.handlerMBean = (ProviderMgrMBean)
							MBeanServerInvocationHandler.newProxyInstance(
									mBeanServer, name,
									ProviderMgrMBean.class,
									false);
				}
			} catch (MalformedObjectNameException e) {
				logger.log(Level.SEVERE, "Failed to obtain CLIF ClifCommand JMX MBean due to an error with the MBean name:", e);
				throw new EJBException("Failed to get CLIF ClifCommand MBean", e);
			}
	
			// Reached only when no MBean server exists at all.
			if (this.handlerMBean == null) {
				logger.severe("Failed to obtain CLIF ClifCommand JMX MBean.");
				throw new EJBException("Failed to get CLIF MBean.");
			}
		}
		else {
			this.handlerMBean = handlerMBean;
		}
	}
} // ExecutorBean class
