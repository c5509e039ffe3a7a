/*
 * Implements ClifSession for a command by forwarding calls to a remote SessionAccessor. Session
 * properties are fetched from the remote side once and cached in a map, then read back through
 * typed getters keyed by names such as ARGS, ENCODING and SYNTAX_MATCH, while property writes go
 * straight to the remote session. Standard input, output and error are built on first request: a
 * buffered stream over a ClifInputStream or ClifOutputStream, then a reader or MessageWriter
 * layered on it using the session's encoding, locale, line ending and syntax resource bundle.
 * setExitCode stores the code before marking the session completed.
 */
package com.hp.clif.provider;

import com.hp.clif.ClifSession;
import com.hp.clif.server.SessionAccessor;
import com.hp.clif.server.SyntaxMatch;
import com.hp.util.io.MessageWriter;
import com.hp.util.syntax.Parameters;
import com.hp.util.syntax.Syntax;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

class SessionAdapter implements ClifSession {
  private Logger          logger                = Logger.getLogger(this.getClass()
                                                    .getName());
  private SessionAccessor session;
  /**
   * Cache of the remote session's properties; it stays null until getProperties succeeds, so a
   * failed remote call is retried on the next lookup.
   */
  private Map             properties;

  /**
   * Each stream field is created once by its getter and reused afterwards; a reader or writer
   * field, when set, wraps the matching raw stream.
   */
  private BufferedInputStream  input        = null;
  private BufferedReader       inputReader  = null;
  private BufferedOutputStream output       = null;
  private MessageWriter        outputWriter = null;
  private BufferedOutputStream error        = null;
  private MessageWriter        errorWriter  = null;

  /**
   * Passed to each ClifInputStream this adapter creates; fixed at 1000 here and not read from the
   * POLL_PERIOD property.
   */
  private long                 inputStreamPollPeriod;

  /**
   * This constructor returns an object that implements ClifSession by
   * redirecting method calls to the supplied SessionAccessor. 
   * The supplied SessionAccessor is used to connect to a remote server
   * session for the purpose of transmitting the command's output and 
   * receiving input from the user.
   * 
   * @param session the remote server session to use to transmit messages.
   */
  SessionAdapter(SessionAccessor session) {
    this.session = session;
    this.inputStreamPollPeriod = 1000;
  }

  /**
   * Closing the writer also closes the buffered stream beneath it, so the raw stream is closed
   * directly only when no writer was built; failures are logged, not thrown.
   */
  private void close(PrintWriter pw, BufferedOutputStream os) {
    try {
      if (pw != null) {
        pw.close();
      } else if (os != null) {
        os.close();
      }
    } catch (IOException e) {
      logger.severe("Unable to close output stream: " + e);
    }
  }

  private void close(BufferedReader ir, BufferedInputStream is) {
    try {
      if (ir != null) {
        ir.close();
      } else if (is != null) {
        is.close();
      }
    } catch (IOException e) {
      logger.severe("Unable to close input stream: " + e);
    }
  }

  /**
   * An IOException on one stream is logged inside the helper, so it does not stop the remaining
   * streams from being closed.
   */
  public void close() {
    close(outputWriter, output);
    close(errorWriter, error);
    close(inputReader, input);
  }

  public String[] getArgs() {
    return (String[]) getProperty("ARGS");
  }

  public String getEncoding() {
    return (String) getProperty("ENCODING");
  }

  public Locale getLocale() {
    return (Locale) getProperty("LOCALE");
  }

  public Parameters getParameters() {
    SyntaxMatch match = (SyntaxMatch) getProperty("SYNTAX_MATCH");
    return match != null ? match.getParameters() : null;
  }

  public Syntax getSyntax() {
    SyntaxMatch match = (SyntaxMatch) getProperty("SYNTAX_MATCH");
    return match != null ? match.getSyntax() : null;
  }

  public long getPollPeriod() {
    Long pp = (Long) getProperty("POLL_PERIOD");
    // Gives 0 when the property is absent or the properties could not be fetched.
    return pp != null ? pp.longValue() : 0;
  }

  /**
   * Triggers the one-time fetch, then yields null if that fetch failed or the key is absent.
   */
  public Serializable getProperty(String key) {
    getProperties();
    return properties != null ? (Serializable) properties.get(key) : null;
  }

  public Map getProperties() {
    if (properties == null) {
      try {
        properties = session.getProperties();
      } catch (RemoteException e) {
        logger.log(Level.SEVERE, "Unable to obtain session properties: ", e);
        return null;
      }
    }
    return properties;
  }

  public void setPollPeriod(long period) {
    // Sends the value to the remote session only; the map already cached by getProperties is not
    // updated here.
    setProperty("POLL_PERIOD", new Long(period));
  }

  public BufferedReader getStdInReader() {
    if (inputReader == null) {
      InputStreamReader iReader = null;
      try {
        // Decodes input with the client's ENCODING; if the platform does not support that name, a
        // warning is logged and the platform default charset is used.
        iReader = new InputStreamReader(getStdIn(), getEncoding());
      } catch (UnsupportedEncodingException exception) {
        logger
            .log(
                Level.WARNING,
                "Failed to create input stream reader for encoding '"
                    + getEncoding()
                    + "'. Defaulting to local encoding.");
        iReader = new InputStreamReader(getStdIn());
      }
      inputReader = new BufferedReader(iReader);
    }
    return inputReader;
  }

  public BufferedInputStream getStdIn() {
    if (input == null) {
      input = new BufferedInputStream(new ClifInputStream(session,
          inputStreamPollPeriod));
    }
    return input;
  }

  public MessageWriter getStdOutWriter() {
    if (outputWriter == null) {
      Writer w;
      try {
        w = new OutputStreamWriter(getStdOut(), (String) getProperty("ENCODING"));
      } catch (UnsupportedEncodingException e) {
        StringBuffer sb = new StringBuffer();
        sb.append("SessionAdapter::getStdOutWriter: ");
        sb.append("Client has requested an unsupported encoding: \"");
        sb.append((String) getProperty("ENCODING"));
        sb.append("\". Using default encoding.");
        logger.warning(sb.toString());
        w = new OutputStreamWriter(getStdOut());
      }
      // Needs the SYNTAX_MATCH property when the writer is first built, since its Syntax supplies
      // the message resource bundle; line endings come from LINE_END.
      outputWriter = new MessageWriter(w, false, getSyntax().getResourceBundle(),
          new HashMap(), getLocale(), (String) getProperty("LINE_END"));
    }
    return outputWriter;
  }

  public BufferedOutputStream getStdOut() {
    if (output == null) {
      // The flag given to ClifOutputStream is true here and false in getStdErr, the only
      // difference between the two streams.
      output = new BufferedOutputStream(new ClifOutputStream(session, true));
    }
    return output;
  }

  public MessageWriter getStdErrWriter() {
    if (errorWriter == null) {
      Writer w;
      try {
        w = new OutputStreamWriter(getStdErr(), (String) getProperty("ENCODING"));
      } catch (UnsupportedEncodingException e) {
        StringBuffer sb = new StringBuffer();
        sb.append("SessionAdapter::getStdErrWriter: ");
        sb.append("Client has requested an unsupported encoding: \"");
        sb.append((String) getProperty("ENCODING"));
        sb.append("\". Using default encoding.");
        logger.warning(sb.toString());
        w = new OutputStreamWriter(getStdErr());
      }
      errorWriter = new MessageWriter(w, false, getSyntax().getResourceBundle(),
          new HashMap(), getLocale(), (String) getProperty("LINE_END"));
    }
    return errorWriter;
  }

  public BufferedOutputStream getStdErr() {
    if (error == null) {
      error = new BufferedOutputStream(new ClifOutputStream(session, false));
    }
    return error;
  }

  public void setExitCode(int code) {
    // The code is stored before setCompleted signals the end; if storing fails it is only logged
    // and setCompleted is still attempted.
    setProperty("EXIT_CODE", new Integer(code));
    try {
      session.setCompleted();
    } catch (RemoteException e) {
      logger.log(Level.SEVERE, "Unable to mark the session as having been completed.", e);
    }
  }

  private void setProperty(String key, Serializable value) {
    try {
      session.setProperty(key, value);
    } catch (RemoteException e) {
      logger.severe("Unable to set property '" + key + "' with value '" + value
          + "'. Related exception: " + e);
    }
  }

  /**
   * Later remote calls use the new session, but streams and any property map already built are
   * kept.
   */
  void setSession(SessionAccessor session) {
    this.session = session;
  }
}
