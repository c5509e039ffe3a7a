package com.hp.clif;

import com.hp.util.io.MessageWriter;
import com.hp.util.syntax.Parameters;
import com.hp.util.syntax.Syntax;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

/**
 * What a handler is given to run a command: its arguments, matched syntax and parameters,
 * client properties, and the client's standard input, output and error.
 */
public interface ClifSession {
  public String[] getArgs();

  public String getEncoding();

  public Locale getLocale();

  public Parameters getParameters();

  public Syntax getSyntax();

  public long getPollPeriod();

  public void setPollPeriod(long period);

  public Serializable getProperty(String key);

  public Map getProperties();

  public BufferedReader getStdInReader();

  public BufferedInputStream getStdIn();

  public MessageWriter getStdOutWriter();

  public BufferedOutputStream getStdOut();

  public MessageWriter getStdErrWriter();

  public BufferedOutputStream getStdErr();

  public void setExitCode(int code);

  public void close();
}
