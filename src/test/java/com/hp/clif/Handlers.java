/*
 * Handlers that the test syntax names, written in the shapes the tests call: static methods, an
 * instance method, and a method on a class. Each reads parameters and streams from the ClifSession
 * it is given. An Integer result is the command's exit code; a thrown exception ends the command
 * with code 1 in the tests.
 */
package com.hp.clif;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Handlers that the test syntax in clif-syntax names.
 */
public class Handlers {
  public static Integer upper(ClifSession session) throws IOException {
    BufferedReader in = session.getStdInReader();
    PrintWriter out = session.getStdOutWriter();
    // Reads until standard input ends.
    for (String line; (line = in.readLine()) != null; ) {
      out.println(line.toUpperCase());
    }
    return new Integer(0);
  }

  public static void fail(ClifSession session) {
    throw new IllegalStateException("boom");
  }

  public static class Greeter {
    public void hello(ClifSession session) {
      session.getStdOutWriter().println("Hello " + session.getParameters().get("name"));
    }
  }

  public static class Counter {
    public Integer execute(ClifSession session) {
      // Accepts any Number for n and truncates it with intValue.
      int n = ((Number) session.getParameters().get("n")).intValue();
      for (int i = 1; i <= n; i++) {
        session.getStdOutWriter().print(i + " ");
      }
      return new Integer(n);
    }
  }
}
