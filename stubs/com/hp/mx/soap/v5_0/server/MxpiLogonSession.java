/*
 * STAND-IN for a signed-in session of the management server: a token and its user.
 */
package com.hp.mx.soap.v5_0.server;

public class MxpiLogonSession {
    private String token;
    private String username;

    MxpiLogonSession(String token, String username) {
        this.token = token;
        this.username = username;
    }

    public String getLogonToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }
}
