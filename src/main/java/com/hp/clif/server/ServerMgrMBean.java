/*
 * Session ids returned by createSession are the keys for getSessionBuffer and removeSessionBuffer.
 * Syntax repositories are kept per Locale, alongside a default one that clearSyntaxRepositories
 * can drop. invokeHandler and statusHandler take plain strings instead of arrays and maps.
 */
package com.hp.clif.server;

import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Set;

import javax.ejb.CreateException;
import javax.naming.NamingException;

/**
 * The management interface of ServerMgr: sessions, syntax repositories and test hooks.
 */
public interface ServerMgrMBean {
  public String createSession();

  public Set getDefinedLocales();

  public Set getOpenSessions();

  public SessionBuffer getSessionBuffer(String sessionId);

  public SyntaxRepository getSyntaxRepository(Locale locale);

  public SyntaxRepository getDefaultSyntaxRepository();

  public void clearSyntaxRepositories();

  /**
   * Declares the checked exceptions of a JNDI lookup and an EJB create, so callers must handle all
   * three.
   */
  public String invokeHandler(String arguments)
  throws NamingException, RemoteException, CreateException;

  public void removeSessionBuffer(String sessionId);

  public String statusHandler(String sessionId, String input)
  throws NamingException, RemoteException, CreateException;
}
