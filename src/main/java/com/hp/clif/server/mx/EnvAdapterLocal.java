package com.hp.clif.server.mx;

import javax.ejb.EJBLocalObject;

/**
 * The local view of EnvAdapterBean: logon tokens of the management server.
 */
public interface EnvAdapterLocal extends EJBLocalObject {
    public String getValidToken(String user);

    public boolean isValidToken(String token);

    public String getUserForToken(String token);

    public void logoff(String logon);
}
