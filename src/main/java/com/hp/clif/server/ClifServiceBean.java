package com.hp.clif.server;

import com.hp.clif.ClifConstants;
import com.hp.clif.ClifSession;
import com.hp.clif.server.mx.EnvAdapterLocal;
import com.hp.clif.server.mx.EnvAdapterLocalHome;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.util.cof.CofOptionsParser;
import com.hp.util.ejb.EJBHomeFactory;
import com.hp.util.io.MessageWriter;
import com.hp.util.syntax.BadUsageException;
import com.hp.util.syntax.Syntax;
import com.hp.util.syntax.usage.SyntaxUsage;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.NamingException;

public class ClifServiceBean extends AbstractServerBean {
  public static final String CLIF_TOPIC = "topic/clif";
  static String JMS_ROOT = "java:comp/env/jms/";
  private EnvAdapterLocal serviceAdapter;
  private TopicConnection jmsConnection = null;
  private TopicSession jmsSession = null;
  private Topic clifTopic = null;

  public void ejbCreate() throws EJBException {
    try {
      setupServiceAdapter();     
    } catch (NamingException ne) {
      logger.log(Level.SEVERE, 
        "ClifService::ejbCreate: could not find bean: " + ne);
      throw new EJBException("Error in bean lookup.", ne);
    } catch (CreateException ce) {
      logger.log(Level.SEVERE, 
        "ClifService::ejbCreate: an error occured creating service beans.", 
        ce);
      throw new EJBException("Error creating service beans.", ce);
    }
  }

  public void ejbRemove() throws EJBException {
    try {
      closeJMSConnection();
    } catch (JMSException jmsex) {
      logger.log(Level.SEVERE, "ClifService::ejbRemove: an error occured while closing JMS connection.", jmsex);
    }
  }

  private void setupServiceAdapter() throws NamingException, CreateException {
    EJBHomeFactory hf = EJBHomeFactory.getInstance();
    
    EnvAdapterLocalHome home = (EnvAdapterLocalHome) hf.lookup(
      "EnvAdapterLocal", 
      EnvAdapterLocalHome.class
    );

    serviceAdapter = home.create();
  }
  
  private void setupJMSConnection() throws NamingException, JMSException {
    TopicConnectionFactory connectionFactory = 
      (TopicConnectionFactory) context.lookup("java:/ConnectionFactory");

    jmsConnection = connectionFactory.createTopicConnection();
    try {
      jmsConnection.setExceptionListener(new JMSExceptionListener());
      jmsSession = 
        jmsConnection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE) ;

      clifTopic = (Topic) context.lookup(CLIF_TOPIC);

      jmsConnection.start();
    } catch (NamingException ne) {
      // a half-made connection is closed, so the next invoke sets up a new one
      closeJMSConnection();
      throw ne;
    } catch (JMSException jmsex) {
      closeJMSConnection();
      throw jmsex;
    }
  }

  private void closeJMSConnection() throws JMSException {
    try {
      if (jmsSession != null)
        jmsSession.close();
      if (jmsConnection != null)
        jmsConnection.close();
    } finally {
      jmsSession = null;
      jmsConnection = null;
    }
  }

  public static int test(ClifSession session) {
    int returnValue = 1;
    System.out.println("CLIF SERVER: test() has been called!");
    String[] args = session.getArgs();
    MessageWriter out = session.getStdOutWriter();
    MessageWriter err = session.getStdErrWriter();
    out.println("Out: this is standard out. Hiya!");
    StringBuffer sb = new StringBuffer();

    for(int i=0; i<args.length; i++){
      sb.append(args[i] + " ");
    }

    out.println("Args: " + sb.toString());
    err.println("Err: test: this is error...everything's going to be fine");
    out.flush();
    err.flush();
    return returnValue;
  }

  /** Completely clears all internal data structures maintained by the server.
   */
  public void clear() {
    clif.clearSyntaxRepositories();
  }

  /** Asynchronously invokes a command on the server.
   *
   *  The command-line arguments are passed to the server as an array of Strings. 
   *  Additionally, the server is passed a set of client properties through the 
   *  Map parameter <code>env</code>. This map defines (at least) values for 
   *  the following keys:
   *  <ul>
   *    <li>LINE_END - The line separator used by this client</li>
   *    <li>ENCODING - The string character encoding used by this client</li>
   *  </ul>
   *  Other keys may also be defined to create a custom environment.  The 
   *  client's Locale is constructed from the LOCALE property value.
   * 
   *  Much of the processing of a given requested command is done 
   *  asynchronously.  A status object is returned by the server to the 
   *  client immediately containing a session ID that identifies this 
   *  particular processing session.  
   *
   *  @param token token obtained from successfully logging into the server
   *  @param user the user the server should act as. This parameter may be
   *              <code>null</code>, in which case the user associated with
   *              the token is used.
   *  @param args the command-line arguments used to generate the desired 
   *              syntax match (if one exists)
   *  @param env client environment variables             
   *  @return a non-<code>null</code> status object containing the command 
   *          session ID.
   */
  public ClifStatus invoke(String token, 
                           String user, 
                           Map env, 
                           String[] args){
    boolean validToken = serviceAdapter.isValidToken(token);

    if (!validToken) {
      logger.severe("ClifService::invoke: client had invalid token.");
      return generalError(ClifConstants.INVALID_TOKEN, null, env); 
    }

    args = decodeArgs(args, getClientProperty(env, "ENCODING"));
    env = inspectClientEnv(env);

    if (args == null || args.length == 0) {
      logger.severe("ClifService::invoke: no arguments passed in invoke");
      return generalError(ClifConstants.NO_SUCH_COMMAND, null, env);
    }
    
    SyntaxMatch syntaxMatch = null;
    Locale loc = getClientLocale(env);
    SyntaxRepository repo = clif.getSyntaxRepository(loc);

    try {
      syntaxMatch = repo.match(args, env);
    } catch (BadUsageException e) {
      logger.warning("ClifService::invoke: could not find match for given"
        + " syntax: " + e);
      return badUsageError(args, env, repo, e);
    }

    String sessionId = clif.createSession();
    SessionBuffer buffer = clif.getSessionBuffer(sessionId);

    buffer.setProperties(env);
    buffer.setProperty("ARGS", args);
    buffer.setProperty("SYNTAX_MATCH", syntaxMatch);
    buffer.setProperty("LOCALE", loc);

    if (user == null){
      user = serviceAdapter.getUserForToken(token);
    }

    buffer.setProperty("USER", user);

    try {
      if (jmsConnection == null) {
        setupJMSConnection();
      }

      sendHandlerMessage(syntaxMatch, sessionId);

    } catch (JMSException exception) {
      logger.log(Level.SEVERE, "Failed to send message to CLIF handler for"
        + " syntax match '" + syntaxMatch + "'. Related exception was:", 
        exception);
      logger.log(Level.WARNING, 
        "Removing session '" + sessionId + "' for failed CLIF command.");

      clif.removeSessionBuffer(sessionId);
      String[] margs = new String[] {args[0], exception.getMessage()};
      return generalError(
        ClifConstants.ERROR, sessionId, margs, env);

    } catch (NamingException ne) {
      logger.log(Level.SEVERE, 
        "ClifService::ejbCreate: could not find bean: " + ne);

      clif.removeSessionBuffer(sessionId);
      return generalError(ClifConstants.ERROR, sessionId, new String[] {args[0], ne.getMessage()}, env);
    }

    return new ClifStatus(sessionId);
  }

  /** Returns the status of a processing session.
   *
   *  This method returns the status of a session with the given session ID 
   *  that should have been obtained from a previous call to <code>invoke()</code>.
   *  If <code>sessionId</code> is an invalid session ID or is <code>null</code>,
   *  the status object returned by this method will be a general error status
   *  object (indicated by a well-defined return code).
   *
   *  As the server processes the non-ephemeral command, it collects data generated
   *  by the command on standard error and standard out and associates this data 
   *  with the session ID generated when the client initially invoked the command.
   *  This method's main purpose is to provide the generated standard error and 
   *  standard out output to the client. 
   *
   *  If the status returned by this method indicates that the command execution
   *  has completed, the client no longer needs to keep around the specified session ID.
   *  This session ID will be invalid when presented to the server on a future status
   *  call.
   *
   *  @param token token obtained from successfully logging into the server
   *  @param sessionId the session ID obtained from a call to 
   *         <code>invoke()</code>.
   *  @param env client environment variables (see the <code>invoke</code>
   *             method for more information about the client environment 
   *             variables passed to the server).
   *  @param clientIn if non-<code>null</code>, this byte[] contains data the
   *         server should use to satisfy "read" requests from the running
   *         command.
   *  @param inOpen <code>false</code> if the passed-in byte[] should be 
   *         treated as the complete input to the running command
   *  @return a non-<code>null</code> status object containing any output 
   *          and current status of the command session with the given 
   *          session ID string.
   */
  public ClifStatus status(String token, 
                           String sessionId, 
                           Map env, 
                           byte[] clientIn, 
                           boolean inOpen) {
    env = inspectClientEnv(env);
    boolean validToken = serviceAdapter.isValidToken(token);

    if (!validToken) {
      logger.severe(
        "ClifService::invoke: client had invalid token.");
      return generalError(ClifConstants.INVALID_TOKEN, sessionId, env); 
    }

    SessionBuffer buffer = clif.getSessionBuffer(sessionId);
  
    if (buffer == null){
      logger.severe(
        "ClifService::status: could not get session buffer for session ID: " 
          + sessionId);
      String[] margs = new String[] {sessionId};
      return generalError(ClifConstants.INVALID_SESSION_ID, 
        sessionId, margs, env);
    }

    ClifStatus result = setupStatusResult(sessionId, buffer);
    readClientInput(sessionId, buffer, clientIn, inOpen);

    // log user off of service if the session is complete
    if (result.isComplete()){
      serviceAdapter.logoff(token);
      clif.removeSessionBuffer(sessionId);
    }

    return result;
  }

  private void sendHandlerMessage(SyntaxMatch match, String sessionId) 
    throws JMSException {
    TopicPublisher publisher = jmsSession.createPublisher(clifTopic);
    publisher.setDisableMessageTimestamp(true);
    MapMessage message = jmsSession.createMapMessage();
    message.setStringProperty("HANDLER_ID", match.getTopicName());
    message.setString("SESSION_ID", sessionId);
    publisher.publish(message);
    publisher.close();
  }
  
  private ClifStatus setupStatusResult(String id, SessionBuffer buffer){
    ClifStatus result = new ClifStatus(id);
    result.setOut(buffer.getOutput().read());
    result.setOutOpen(!buffer.getOutput().isClosed());
    result.setErr(buffer.getError().read());
    result.setErrOpen(!buffer.getError().isClosed());
    result.setComplete(buffer.isComplete());
    result.setPollPeriod(buffer.getPollPeriod());

    if (result.isComplete()){
      Object prop = buffer.getProperty("EXIT_CODE");
    
      if (prop != null){
        int exitCode = ((Integer) prop).intValue();
        result.setReturnCode(exitCode);
      }

      // stop reading client input
      buffer.getInput().close();
    }

    return result;
  }

  private boolean readClientInput(String id, 
                                  SessionBuffer buffer, 
                                  byte[] clientIn, 
                                  boolean inOpen){
    boolean readOk = true;

    if (clientIn != null && clientIn.length != 0){
      if (!buffer.getInput().isClosed()){
        buffer.getInput().write(clientIn);
      } else {
        readOk = false;
        logger.warning(
          "ClifService::status: input buffer for session Id '"
          + id + "' is closed. "
          + "Input from client will be ignored.");
      }
    }

    // if the client has closed the input being sent to the server
    if (!inOpen) buffer.getInput().close();

    return readOk;
  }

  private Map inspectClientEnv(Map m){
    return (m != null ? m : new HashMap(0));
  }

  private Locale getClientLocale(Map clientEnv){
    Locale loc = null;
    String locString = null;

    if (clientEnv != null && clientEnv.containsKey("LOCALE")){
      try{
        locString = "not_set";
        locString = (String)clientEnv.get("LOCALE");
        loc = CofOptionsParser.parseLocale(locString);
      } catch (ClassCastException e){
      }
    }

    if (loc == null){
      loc = Locale.getDefault();
      logger.warning("ClifService::getClientLocale: could not parse locale from <"
        + locString + ">. "
        + "Returning default: " + loc);
    }

    return loc;
  }
  
  private String getClientProperty(Map env, String key){
    String prop = null;

    if (env != null && env.containsKey(key)){
      try{
        prop = (String)env.get(key);
      }catch (ClassCastException e){
      }
    }

    return prop;
  }
  
  private ResourceBundle getResourceBundle(Map env){
    Locale loc = getClientLocale(env);
    MxResourceBean resourceBean = 
      new MxResourceBean(loc, "com.hp.clif.server.resource.ErrorMessages");
    return resourceBean.getBundle();
  }

  private ClifStatus badUsageError(String[] args, 
                                   Map env, 
                                   SyntaxRepository repo,
                                   BadUsageException badUsage){
    ErrWriter errWriter = getErrorWriter(env);
    boolean help = helpOption(args, env);
    int err = ClifConstants.BAD_USAGE;
    String topic = args[0];
    SyntaxUsage usage = repo.getSyntaxUsage();

    Syntax syntax = badUsage.getSyntax();
    byte[] errMessage;

    try{
      if (help && syntax != null){
        usage.printHelpText(errWriter, syntax, 0);
      } else {
        // couldn't determine what syntax they were trying to use
        // so give them usage for whole toplevel
        usage.printUsage(topic, errWriter, 0);
      }
    } catch (IllegalArgumentException e){
      errWriter.write(getErrorMessage(env, ClifConstants.ERROR,
        new String[] {topic, e.getMessage()}));
    }

    errWriter.flush();
    errMessage = errWriter.getBytes();
    errWriter.close();
    return error(err, "", errMessage);
  }
  
  private ClifStatus generalError(int err, 
                                  String sessionId, 
                                  Map env){
    return generalError(err, sessionId, new String[] {}, env);
  }
  
  private ClifStatus generalError(int err, 
                                  String sessionId, 
                                  String[] args,
                                  Map env){
    ErrWriter errWriter = getErrorWriter(env);
    errWriter.write(getErrorMessage(env, err, args));

    errWriter.flush();
    byte[] errMessage = errWriter.getBytes();
    errWriter.close();

    return error(err, sessionId, errMessage);
  }
  
  private ClifStatus error(int err, String sessionId, byte[] message){
    ClifStatus errResult = new ClifStatus(sessionId);
    errResult.setReturnCode(err);
    errResult.setComplete(true);
    errResult.setOutOpen(false);
    errResult.setErrOpen(false);
    errResult.setErr(message);
    return errResult;
  }

  private String getErrorMessage(Map env, int err, String[] args){
    ResourceBundle res = getResourceBundle(env);
    String resource = "unknown";

    if (err >= 0 && err < ClifConstants.resource_names.length){
      resource = ClifConstants.resource_names[err];
    }

    return MessageFormat.format(res.getString(resource), (Object[])args);
  }
  
  private ErrWriter getErrorWriter(Map env){
    Locale loc = getClientLocale(env);
    ResourceBundle res = getResourceBundle(env);
    String encoding = getClientProperty(env, "ENCODING");
    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    ErrWriter errWriter = null;

    if (encoding != null){
      try{
        errWriter = new ErrWriter(outStream, encoding, res, loc);
      } catch (UnsupportedEncodingException e){
        StringBuffer sb = new StringBuffer();
        sb.append("ClifServiceBean::getErrorWriter: ");
        sb.append("Client has requested an unsupported encoding: \"");
        sb.append(encoding);
        sb.append("\". Using default encoding.");
        logger.warning(sb.toString());
      }
    }

    // maybe the client did not set the encoding property or did not
    // provide a supported encoding
    if (errWriter == null){
      errWriter = new ErrWriter(outStream, res, loc);
    }

    return errWriter;
  }

  private boolean helpOption(String[] args, Map env){
    ResourceBundle res = getResourceBundle(env);
    return res.getString("help").equals(args[args.length-1]);
  }

  private String[] decodeArgs(String[] args, String encoding){
    if (args == null) return null;
    if (encoding == null) return args;

    String[] decodedArgs = new String[args.length];

    try{
      for(int i=0; i<args.length; i++) {
        int numBytes = args[i].length();
        byte[] bytes = new byte[numBytes];

        for (int j=0; j<numBytes; j++) {
          bytes[j] = (byte) args[i].charAt(j);
        }

        decodedArgs[i] = new String(bytes, encoding);
      }
    }catch (UnsupportedEncodingException e){
      StringBuffer sb = new StringBuffer();
      sb.append("ClifServiceBean.decodeArgs: Unsupported encoding: ");
      sb.append(encoding);
      sb.append(".  Using undecoded arguments.");
      logger.warning(sb.toString());
      decodedArgs = args;
    }

    return decodedArgs;
  }

  private class JMSExceptionListener implements ExceptionListener{
    public void onException(JMSException e){
      try {
        closeJMSConnection();
      } catch (JMSException jmsex) {
        logger.log(Level.WARNING, "ClifService::onException: an error occured while closing JMS connection.", jmsex);
      }
    }
  }

  private class ErrWriter extends MessageWriter {
    // cache of the byte output stream so we can grab the bytes in the
    // underlying stream
    ByteArrayOutputStream byteStream;

    public ErrWriter(ByteArrayOutputStream outStream, 
                     String encoding, 
                     ResourceBundle res, 
                     Locale loc) throws UnsupportedEncodingException{
      super(new OutputStreamWriter(outStream, encoding), res, loc);
      byteStream = outStream;
    }

    public ErrWriter(ByteArrayOutputStream outStream,
                     ResourceBundle res, 
                     Locale loc){
      super(new OutputStreamWriter(outStream), res, loc);
      byteStream = outStream;
    }
    
    public byte[] getBytes(){
      return byteStream.toByteArray();
    }
  }
}
