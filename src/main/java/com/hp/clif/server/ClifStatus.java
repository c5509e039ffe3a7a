package com.hp.clif.server;

import com.hp.clif.ClifConstants;

import java.io.Serializable;

/** Represents the status of a command being executed by the CLIF server. 
 *
 *  This class is passed back and forth between the client and the server 
 *  in response to the <code>invoke()</code> and <code>status()</code> 
 *  methods of the CLIF server.  As the server processes a non-ephemeral
 *  command, output from the command is buffered in this class and returned
 *  to the client.
 */
public class ClifStatus implements Serializable{
  private boolean complete = false;
  private byte[] out;
  private byte[] err;
  private int returnCode = ClifConstants.IN_PROGRESS;
  private long pollPeriod = SessionBuffer.DEFAULT_POLL_PERIOD;
  private String sessionId = "-1";
  private boolean outOpen = true;
  private boolean errOpen = true;

  public ClifStatus(){
  }
  
  /** Creates a status object with the given session ID set.
   *
   *  @param sessionId the session ID of this command
   */
  public ClifStatus(String sessionId){
    this();
    setSessionId(sessionId);
  }
  
  
  /** Assigns the session ID associated with a command session. 
   *
   *  Null or empty session IDs are ignored.
   */
  public void setSessionId(String sessionId){
    if (sessionId != null && !sessionId.equals("")){
      this.sessionId = sessionId;
    }
  }

  /** Returns <code>true</code> if the given command session is complete.
   *
   *  A command is considered complete if no additional 
   *  output will be forthcoming for standard error and standard out and 
   *  if the exit code will not change.
   */
  public boolean isComplete(){
    return complete;
  }

  /** Returns <code>true</code> if the command's standard error is still open.
   */
  public boolean isErrOpen(){
    return errOpen;
  }

  /** Returns <code>true</code> if the command's standard out is still open.
   */
  public boolean isOutOpen(){
    return outOpen;
  }

  public void setComplete(boolean complete){
    this.complete = complete;
  }

  public void setErrOpen(boolean isOpen){
    errOpen = isOpen;
  }

  public void setOutOpen(boolean isOpen){
    outOpen = isOpen;
  }

  /** Returns the error that has been written by the running command. 
   */
  public byte[] getErr() {
    return err;
  }

  public void setErr(byte[] err) {
    this.err = err;
  }

  /** Returns the output that has been written by the running command. 
   */
  public byte[] getOut() {
    return out;
  }

  public void setOut(byte[] out) {
    this.out = out;
  }

  /** Returns the command's return code. 
   */
  public int getReturnCode(){
    return returnCode;
  }

  public void setReturnCode(int returnCode){
    this.returnCode = returnCode;
  }

  /** Returns the session ID of the command associated with this status. 
   */
  public String getSessionId(){
    return sessionId;
  }

  public long getPollPeriod() {
    return pollPeriod;
  }

  public void setPollPeriod(long pollPeriod) {
    this.pollPeriod = pollPeriod;
  }

  public String toString(){
    StringBuffer buffer = new StringBuffer();

    buffer.append("Session ID: " + sessionId + "\n");
    buffer.append("Session complete: " + complete + "\n");
    buffer.append("Return code: " + returnCode + "\n");
    buffer.append("Poll period: " + pollPeriod + "\n");
    buffer.append("Standard output open: " + outOpen + "\n");

    if (out != null){
      buffer.append("Standard out: " + "\n[" + new String(out) + "]\n");
    }

    buffer.append("Standard error open: " + errOpen + "\n");

    if (err != null){
      buffer.append("Standard error: " + "\n[" + new String(err) + "]\n");
    }
    
    return buffer.toString();
  }
}
