/*
 * Keeps the server's shared in-memory state: a counter and map of session buffers keyed by
 * sequential string IDs, and a map of syntax repositories keyed by Locale that are created on
 * first request. Both maps are synchronized wrappers, and compound steps also lock the map itself.
 * invokeHandler and statusHandler act as a console client: they look up the local service bean and
 * environment adapter, get a token for "Administrator", and call invoke or status with a fixed
 * environment, returning the status as text.
 */
package com.hp.clif.server;

import com.hp.clif.server.mx.EnvAdapterLocal;
import com.hp.clif.server.mx.EnvAdapterLocalHome;
import com.hp.util.ejb.EJBHomeFactory;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.ejb.CreateException;
import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;
import javax.naming.NamingException;

/**
 * The <code>ServerMgr</code> provides additional hooks for debugging and
 * testing a CLIF server. All of the methods provided by
 * <code>ServerMgr</code> are accessible in JMX-managed environments.
 *
 *  @see com.hp.clif.server.ServerMgrMBean
 */
public class ServerMgr extends StandardMBean implements ServerMgrMBean {
  public static final String OBJECT_NAME = "CLIF:type=server";

  /**
   * Only changed while holding the sessionMap lock, so IDs are unique and increase from "1".
   */
  private long sessionNumber;
  private Map sessionMap  = Collections.synchronizedMap(new HashMap());
  private Map syntaxMap   = Collections.synchronizedMap(new HashMap());

  public ServerMgr() throws NotCompliantMBeanException {
    super(ServerMgrMBean.class);
  }
  
  public String createSession(){
    String sessionId;

    // The synchronized wrapper guards single calls only; this lock keeps the increment and the put
    // together so two callers never share an ID.
    synchronized(sessionMap){
      sessionNumber++;
      sessionId = Long.toString(sessionNumber);
      SessionBuffer sessionBuffer = new SessionBuffer();
      sessionMap.put(sessionId, sessionBuffer);
    }

    return sessionId;
  }

  protected EnvAdapterLocal getEnvAdapter() 
  throws NamingException, RemoteException, CreateException {
    EJBHomeFactory hf = EJBHomeFactory.getInstance();
    
    EnvAdapterLocalHome adapterHome = (EnvAdapterLocalHome) hf.lookup(
      "EnvAdapterLocal", 
      EnvAdapterLocalHome.class
    );
    return adapterHome.create();
  }

  protected ClifServiceLocal getServer()
  throws NamingException, RemoteException, CreateException {
    EJBHomeFactory hf = EJBHomeFactory.getInstance();

    ClifServiceLocalHome serverHome =
      (ClifServiceLocalHome) hf.lookup("ClifServiceLocal", 
        ClifServiceLocalHome.class
      );
    return serverHome.create();
  }
  
  public Set getDefinedLocales() {
    synchronized(syntaxMap) {
      // Iterating a synchronized map's key set needs the map's lock; the copy gives callers a
      // snapshot they can use without it.
      return new HashSet(syntaxMap.keySet());
    }
  }

  public Set getOpenSessions() {
    synchronized(sessionMap) {
      return new HashSet(sessionMap.keySet());
    }
  }

  public SessionBuffer getSessionBuffer(String sessionId){
    // Yields null for an unknown or removed ID, which the service's status method reports as an
    // invalid session.
    return (SessionBuffer) sessionMap.get(sessionId);
  }

  public SyntaxRepository getSyntaxRepository(Locale locale){
    synchronized(syntaxMap) {
      SyntaxRepository syntaxRepo = 
        (SyntaxRepository) syntaxMap.get(locale);
      
      // The check and put happen under one lock, so concurrent callers for the same locale get the
      // same repository.
      if (syntaxRepo == null){
        syntaxRepo = new SyntaxRepository(locale);
        syntaxMap.put(locale, syntaxRepo);
      }

      return syntaxRepo;
    }
  }

  public SyntaxRepository getDefaultSyntaxRepository(){
    return getSyntaxRepository(Locale.getDefault());
  }

  public void clearSyntaxRepositories(){
    synchronized(syntaxMap) {
      // Later lookups build fresh, empty repositories for each locale.
      syntaxMap.clear();
    }
  }

  public String invokeHandler(String arguments)
  throws NamingException, RemoteException, CreateException {
    // Splits on whitespace only, so "ls  -l" gives ["ls", "-l"]; an empty string gives no
    // arguments, which invoke reports as no such command.
    StringTokenizer tokenizer = new StringTokenizer(arguments);
    String[] args = new String[tokenizer.countTokens()];

    for(int x=0; x<args.length; x++){
      args[x] = tokenizer.nextToken();
    }

    ClifServiceLocal server = getServer();
    EnvAdapterLocal adapter = getEnvAdapter();
    String user = "Administrator";
    String token = adapter.getValidToken(user);

    Map environment = new HashMap();
    environment.put("LINE_END", "\n");
    environment.put("ENCODING", "US-ASCII");

    ClifStatus result = server.invoke(token, user, environment, args);
    return result.toString();
  }

  public void removeSessionBuffer(String sessionId){
    sessionMap.remove(sessionId);
  }

  public String statusHandler(String sessionId, String input)
  throws NamingException, RemoteException, CreateException {
    // The newline lets the appended input reach the command as one complete line; passing true
    // below keeps the input open for later calls.
    input += "\n";
    ClifServiceLocal clifServer = getServer();
    EnvAdapterLocal adapter = getEnvAdapter();
    String user = "Administrator";
    String token = adapter.getValidToken(user);
    byte[] clientInput = input.getBytes();
    
    Map environment = new HashMap();
    environment.put("LINE_END", "\n");
    environment.put("ENCODING", "US-ASCII");

    // When the returned status is complete, status also logs off the token and removes the session
    // buffer.
    ClifStatus result = 
      clifServer.status(token, sessionId, environment, clientInput, true);
    return result.toString();
  }
}
