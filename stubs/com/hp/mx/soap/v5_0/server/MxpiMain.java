/*
 * STAND-IN for the sign-in service of the management server this code plugs into: it answers
 * from the in-memory MxpiLogonSessionStore alone.
 */
package com.hp.mx.soap.v5_0.server;

public class MxpiMain {
    public boolean isValidLogonToken(String token) {
        return MxpiLogonSessionStore.getStore().getLogonSession(token) != null;
    }

    public void logoff(String token) {
        MxpiLogonSessionStore.getStore().removeLogonSession(token);
    }
}
