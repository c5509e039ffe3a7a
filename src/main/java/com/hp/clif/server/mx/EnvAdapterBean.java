package com.hp.clif.server.mx;

import com.hp.clif.server.AbstractServerBean;
import com.hp.mx.soap.v5_0.server.MxpiLogonSession;
import com.hp.mx.soap.v5_0.server.MxpiLogonSessionStore;
import com.hp.mx.soap.v5_0.server.MxpiMain;

import java.util.logging.Level;

import javax.ejb.EJBException;

/**
 * <p>Implements {@link com.hp.clif.server.EnvAdapter} as a stateless session 
 * bean.</p>
 * 
 */
public class EnvAdapterBean extends AbstractServerBean {
    
    private MxpiMain sim;
    
    /* (non-Javadoc)
     * @see javax.ejb.SessionBean#ejbCreate()
     */
    public void ejbCreate() throws EJBException {
        sim = new MxpiMain();
    }
    
    /* (non-Javadoc)
     * @see javax.ejb.SessionBean#ejbRemove()
     */
    public void ejbRemove() throws EJBException {
        sim = null;
    }
    
    /**
     * <p>Returns a valid token for the specified user.</p>
     *
     * @param user name of the user for requesting the token.
     *
     * @return the valid token that can be used to request user information.
     *
     */
    public String getValidToken(String user) {
        String token = null;
        try {
            MxpiLogonSessionStore store = MxpiLogonSessionStore.getStore();
            MxpiLogonSession logonSession = store.addLogonSession(user);
            token = logonSession.getLogonToken();
        } catch (Exception e) {
            logger.log(
                Level.SEVERE,
                new StringBuffer()
                    .append("Unable to retrieve a valid token for user '")
                    .append(user)
                    .append("'. Related exception was: ")
                    .toString(),
                e
            );
        }
        return token;
    }

    /**
     * <p>Returns true iff the specified token is a valid token.</p>
     *
     * @param token to be tested.
     *
     * @return boolean true if the token is valid else false.
     */
    public boolean isValidToken(String token) {
        boolean isValid = false;
        try {
            isValid = sim.isValidLogonToken(token);
        } catch (Exception e) {
            logger.log(Level.SEVERE,
                       "EnvAdapterBean: isValidToken: caught unexpected exception.",
                       e);
        }
        return isValid;
    }

    /**
     * Gets the user for the given logon token or null if token is unknown.
     * @param token the logon token
     * @return user name or null
     */
    public String getUserForToken(String token) {
        MxpiLogonSessionStore store = MxpiLogonSessionStore.getStore();
        MxpiLogonSession logonSession = store.getLogonSession(token);
        String userName = null;
        if (null != logonSession) {
            userName = logonSession.getUsername();
        } else {
            logger.info("EnvAdapterBean: getUserForToken: returning null");
        }
        return userName;
    }

    /**
     * <p>Removes session related to this logon token.</p>
     *
     * @param logon the token for this session.
     */
    public void logoff(String logon) {
        try {
            sim.logoff(logon);
        } catch (Exception e) {
            logger.log(Level.INFO,
                       "EnvAdapterBean: logoff: caught unexpected exception.",
                       e);
        }
    }    
}
