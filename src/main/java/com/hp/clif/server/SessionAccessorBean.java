package com.hp.clif.server;

import java.io.Serializable;
import java.util.Map;
import java.util.logging.Level;

import javax.ejb.EJBException;

/**
 * An accessor to management of session data. This is a stateful session bean.
 */
public class SessionAccessorBean extends AbstractServerBean {
    
    // This session id read/written to
    private String sessionId;
    // The buffer managing comm between session and server
    private SessionBuffer buffer;
    
    /**
     * Notification that the error stream has completed.
     */
    public void closeErr() {
        buffer.getError().close();
    }

    /**
     * Notification that the input stream has completed.
     */
    public void closeIn() {
        buffer.getInput().close();
    }
    
    /**
     * Notification that the output stream has completed.
     */
    public void closeOut() {
        buffer.getOutput().close();
    }
    
    /**
     * @see javax.ejb.SessionBean#ejbCreate()
     * @throws javax.ejb.EJBException if an error occurs
     */
    public void ejbCreate(String aSessionId) throws javax.ejb.EJBException {
        sessionId = aSessionId;
        findSession();
    }
    
    /**
     * @see javax.ejb.SessionBean#ejbActivate()
     * @throws javax.ejb.EJBException if an error occurs
     */
    public void ejbActivate() throws javax.ejb.EJBException {
        super.ejbActivate();
        findSession();
    }
    
    /**
     * @see javax.ejb.SessionBean#ejbPassivate()
     * @throws javax.ejb.EJBException if an error occurs
     */
    public void ejbPassivate() throws javax.ejb.EJBException {
        super.ejbPassivate();
        buffer = null;
    }
    

    private void findSession() throws EJBException {
        buffer = clif.getSessionBuffer(sessionId);
        if (buffer == null) {
            logger.log(Level.SEVERE,
                new StringBuffer()
                    .append("No session buffer for id '")
                    .append(sessionId)
                    .append("'.")
                    .toString());
            throw new EJBException("Invalid session id");
        }
    }
    
    public Serializable getProperty(String key) {
        return buffer.getProperty(key);
    }
    
    public Map getProperties() {
        return buffer.getProperties();
    }
    
    public boolean isErrClosed() {
        return buffer.getError().isClosed();
    }
    
    public boolean isInClosed() {
        return buffer.getInput().isClosed();
    }
    
    public boolean isOutClosed() {
        return buffer.getOutput().isClosed();
    }
    
    public byte[] readIn() {
        return buffer.getInput().read();
    }
    
    public void setCompleted() {
        buffer.setComplete();
    }
    
    public void setProperty(String key, Serializable value) {
        buffer.setProperty(key, value);
    }
    
    public void writeErr(byte[] data) {
        buffer.getError().write(data);
    }
    
    public void writeOut(byte[] data) {
        buffer.getOutput().write(data);
    }
}
