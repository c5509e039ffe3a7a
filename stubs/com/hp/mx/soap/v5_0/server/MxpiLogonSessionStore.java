/*
 * STAND-IN for the management server's store of signed-in sessions: it hands out a fresh token
 * for each addLogonSession and keeps the sessions in memory.
 */
package com.hp.mx.soap.v5_0.server;

import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

public class MxpiLogonSessionStore {
    private static MxpiLogonSessionStore store = new MxpiLogonSessionStore();

    private Map sessions = new Hashtable();

    public static MxpiLogonSessionStore getStore() {
        return store;
    }

    public MxpiLogonSession addLogonSession(String user) {
        MxpiLogonSession session = new MxpiLogonSession(UUID.randomUUID().toString(), user);
        sessions.put(session.getLogonToken(), session);
        return session;
    }

    public MxpiLogonSession getLogonSession(String token) {
        return (token == null) ? null : (MxpiLogonSession) sessions.get(token);
    }

    void removeLogonSession(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }
}
