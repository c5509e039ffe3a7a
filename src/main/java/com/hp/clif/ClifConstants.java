package com.hp.clif;

//
//------------------ ClifConstants ----------------
//

/**
 * Public constants for CLIF session management.
 */
public class ClifConstants {
  //--- return codes
  public static final int OK = 0;
  public static final int ERROR = 1;
  public static final int BAD_USAGE = 2;
  public static final int NO_SUCH_COMMAND = 3;
  public static final int ACCESS_DENIED = 4;
  public static final int TERMINATED = 5;
  public static final int INVALID_LICENSE = 6;
  public static final int IN_PROGRESS = 7;
  public static final int INVALID_TOKEN = 8;
  public static final int INVALID_SESSION_ID = 9;
  /**
   * Entry i names return code i, so OK (0) maps to "success" and INVALID_SESSION_ID (9) maps to
   * "invalid_session_id". A new code needs its entry at the same index.
   */
  public static final String[] resource_names = { "success", "error", "bad_usage",
    "no_such_command", "access_denied", "terminated", "invalid_license",
    "in_progress", "invalid_token", "invalid_session_id" };

  //--- session properties
  public static final String ARGS = "ARGS";
  /**
   * Keys for session properties. The pseudo-environment keys further down are a separate group.
   */
  public static final String LOCALE = "LOCALE";

  /**
   * The CLIF session encoding.
   */
  public static final String ENCODING = "ENCODING";

  /**
   * The CLIF session line delimiter convention.
   */
  public static final String LINE_END = "LINE_END";

  /**
   * The CLIF session poll period.
   */
  public static final String POLL_PERIOD = "POLL_PERIOD";

  /**
   * The session syntax match string.
   */
  public static final String SYNTAX_MATCH = "SYNTAX_MATCH";

  //--- pseudo-environment
  public static final String EXIT_CODE = "EXIT_CODE";
  public static final String GET_INPUT = "GET_INPUT";
  public static final String USER = "USER";
  public static final String CWD = "CWD";

}
