/*
 * Tests the command-line front end end to end against a server deployed in-process from a
 * temporary syntax directory. The syntax files are deployed once for the class, and proxies to the
 * server and provider management beans are kept in static fields shared by all tests. Tests that
 * add handlers, unbind the topic, or redeploy the syntax restore that state, in finally blocks
 * where it could otherwise leak into later tests. Commands run either through ClifStart with
 * captured streams or through the session bean, whose asynchronous output is polled with status
 * until complete.
 */
package com.hp.clif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.clif.provider.ProviderMgrMBean;
import com.hp.clif.server.ClifService;
import com.hp.clif.server.ClifServiceBean;
import com.hp.clif.server.ClifServiceHome;
import com.hp.clif.server.ClifStatus;
import com.hp.clif.server.ServerMgrMBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MBeanServerInvocationHandler;
import javax.management.ObjectName;
import javax.naming.InitialContext;

import org.apache.activemq.broker.BrokerRegistry;
import org.apache.activemq.command.ActiveMQTopic;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ClifStart;
import standin.J2eeServer;
import standin.MemoryContextFactory;

public class ClifStartTest {
  /**
   * The folder is made once for the whole class and removed after the last test.
   */
  @ClassRule
  public static TemporaryFolder folder = new TemporaryFolder();

  private static File syntaxDirectory;
  private static ServerMgrMBean server;
  private static ProviderMgrMBean provider;

  private String out;
  private String err;

  @BeforeClass
  public static void deploy() throws Exception {
    syntaxDirectory = folder.newFolder("syntax");
    Files.copy(new File("src/main/syntax/example.xml").toPath(), new File(syntaxDirectory, "example.xml").toPath());
    Files.copy(new File("src/test/resources/clif-syntax/handlers.xml").toPath(),
      new File(syntaxDirectory, "handlers.xml").toPath());
    // Deploys from a directory holding the shipped example syntax and the test handlers' syntax.
    J2eeServer.deploy(syntaxDirectory.getPath());
    // Takes the first MBean server found in this JVM; the server and provider beans must be
    // registered there.
    MBeanServer mbeans = (MBeanServer) MBeanServerFactory.findMBeanServer(null).get(0);
    server = (ServerMgrMBean) MBeanServerInvocationHandler.newProxyInstance(mbeans,
      new ObjectName("CLIF:type=server"), ServerMgrMBean.class, false);
    provider = (ProviderMgrMBean) MBeanServerInvocationHandler.newProxyInstance(mbeans,
      new ObjectName("CLIF:type=provider,name=example"), ProviderMgrMBean.class, false);
  }

  private int run(String input, String[] args) throws Exception {
    ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
    ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
    int code = ClifStart.run(args, new ByteArrayInputStream(input.getBytes()), new PrintStream(outBytes),
      new PrintStream(errBytes));
    // Line separators become "\n" so expected text does not depend on the platform.
    out = outBytes.toString().replace(System.getProperty("line.separator"), "\n");
    err = errBytes.toString().replace(System.getProperty("line.separator"), "\n");
    return code;
  }

  private int run(String line) throws Exception {
    // Splits on single spaces with empty standard input, so "test hello world" gives three
    // arguments.
    return run("", line.split(" "));
  }

  @Test
  public void testCommandWritesOutAndErr() throws Exception {
    assertEquals(1, run("test hello world"));
    // The Args line ends with a space after the last argument.
    assertEquals("Out: this is standard out. Hiya!\nArgs: test hello world \n", out);
    assertEquals("Err: test: this is error...everything's going to be fine\n", err);
  }

  @Test
  public void handlerReadsStandardInput() throws Exception {
    // The upper handler reads standard input to its end and upper-cases each line.
    assertEquals(0, run("abc\ndef\n", new String[] {"upper"}));
    assertEquals("ABC\nDEF\n", out);
  }

  @Test
  public void registeredHandlerRunsUntilRemoved() throws Exception {
    // Registers a Greeter at runtime; listHandlers writes each name followed by a space.
    provider.addHandler("greeter", new Handlers.Greeter());
    assertTrue(provider.listHandlers().contains("greeter "));
    assertEquals(0, run("greet Ann"));
    assertEquals("Hello Ann\n", out);
    provider.removeHandler("greeter");
    assertEquals("", provider.listHandlers());
    // Once the handler is removed, the same command exits with 1 and writes nothing.
    assertEquals(1, run("greet Ann"));
    assertEquals("", out);
  }

  @Test
  public void handlerClassExecutesOnNewInstance() throws Exception {
    // The handler's Integer result, here n, becomes the exit code.
    assertEquals(3, run("count 3"));
    assertEquals("1 2 3 ", out);
  }

  @Test
  public void badUsageGivesUsageAndHelpGivesHelpText() throws Exception {
    // The syntax rejects 10, so the command exits with 2 and err holds only the usage line.
    assertEquals(2, run("count 10"));
    assertEquals("count <n>\n", err);
    assertEquals(2, run("count help"));
    // The layout follows printHelpText: the usage line, then the command's text and the "<n>  "
    // parameter line, each indented by two.
    assertEquals("count <n>\n  Counts from one to n.\n  <n>  How far to count.\n", err);
    assertEquals(2, run("nothing"));
    // An unknown command gives its name, a colon, and a "No such command" message.
    assertEquals("nothing: No such command: nothing\n", err);
  }

  @Test
  public void failuresGiveTheirReturnCodes() throws Exception {
    assertEquals(1, run("fail"));
    // The handler's exception becomes exit code 1, with its stack trace on err.
    assertTrue(err.startsWith("java.lang.IllegalStateException: boom\n\tat com.hp.clif.Handlers.fail"));
    assertEquals(1, run("lost"));
    // No arguments at all gives 3.
    assertEquals(3, run("", new String[0]));
    assertEquals("No command given.\n", err);
    ClifService service = ((ClifServiceHome) new InitialContext().lookup("ejb/ClifService")).create();
    // An unknown logon token gives 8.
    assertEquals(8, service.invoke("bad token", "me", new HashMap(), new String[] {"test"}).getReturnCode());
    String token = com.hp.mx.soap.v5_0.server.MxpiLogonSessionStore.getStore().addLogonSession("me").getLogonToken();
    // A valid token with an unknown session id gives 9.
    assertEquals(9, service.status(token, "nosuch", new HashMap(), null, false).getReturnCode());
  }

  @Test
  public void missingTopicFailsTheCommandAndTheNextOneRunsAndClosesItsPublisher() throws Exception {
    ClifService service = ((ClifServiceHome) new InitialContext().lookup("ejb/ClifService")).create();
    String token = com.hp.mx.soap.v5_0.server.MxpiLogonSessionStore.getStore().addLogonSession("me").getLogonToken();
    String[] args = {"test", "again"};
    HashMap env = new HashMap();
    env.put("ENCODING", "US-ASCII");
    // With the topic unbound, the next invoke cannot publish; the finally block rebinds it so
    // later tests can.
    MemoryContextFactory.unbind(ClifServiceBean.CLIF_TOPIC);
    ClifStatus status;
    try {
      status = service.invoke(token, "me", env, args);
    } finally {
      MemoryContextFactory.bind(ClifServiceBean.CLIF_TOPIC, new ActiveMQTopic("clif"));
    }
    assertEquals(1, status.getReturnCode());
    assertTrue(status.isComplete());
    assertEquals("test: " + ClifServiceBean.CLIF_TOPIC + "\n", new String(status.getErr()));
    // The failed session must not be left open.
    assertTrue(!server.getOpenSessions().contains(status.getSessionId()));
    status = service.invoke(token, "me", env, args);
    String output = "";
    // Polls up to 100 times, 50 ms apart, gathering the output of each status call.
    for (int i = 0; i < 100 && !status.isComplete(); i++) {
      Thread.sleep(50);
      status = service.status(token, status.getSessionId(), env, null, false);
      output += new String(status.getOut());
    }
    assertTrue(output, output.indexOf("Args: test again") > 0);
    // No producers left on the topic shows the second command closed its publisher.
    assertEquals(0, BrokerRegistry.getInstance().lookup("clif").getDestination(new ActiveMQTopic("clif"))
      .getDestinationStatistics().getProducers().getCount());
  }

  @Test
  public void serverManagerInvokesAndPollsCommands() throws Exception {
    String invoked = server.invokeHandler("test quiet");
    // The reply starts with "Session ID: " followed by the id, up to the first newline.
    String sessionId = invoked.substring("Session ID: ".length(), invoked.indexOf('\n'));
    assertTrue(server.getOpenSessions().contains(sessionId));
    assertTrue(server.getDefinedLocales().contains(Locale.getDefault()));
    String status = server.statusHandler(sessionId, "ignored");
    // Polls up to 100 times, 50 ms apart, until a reply shows "complete: true".
    for (int i = 0; i < 100 && status.indexOf("complete: true") < 0; i++) {
      Thread.sleep(50);
      status += server.statusHandler(sessionId, "");
    }
    assertTrue(status, status.indexOf("Args: test quiet \n") > 0);
    assertTrue(!server.getOpenSessions().contains(sessionId));
    server.clearSyntaxRepositories();
    // Clearing the repositories drops every loaded locale.
    assertTrue(server.getDefinedLocales().isEmpty());
    run("test");
    // Running a command can load syntax again, and requestClear must empty it once more.
    provider.requestClear();
    assertTrue(server.getDefinedLocales().isEmpty());
  }

  @Test
  public void syntaxIsReadFromAJar() throws Exception {
    // The jar holds only handlers.xml, so "test" becomes unknown (exit 2) while "count" still
    // runs.
    File jar = folder.newFile("clif-syntax.jar");
    JarOutputStream jos = new JarOutputStream(new FileOutputStream(jar));
    jos.putNextEntry(new JarEntry("handlers.xml"));
    jos.write(Files.readAllBytes(new File(syntaxDirectory, "handlers.xml").toPath()));
    jos.close();
    J2eeServer.deploy(jar.getPath());
    // Clearing makes the next command read syntax from the jar just deployed.
    server.clearSyntaxRepositories();
    try {
      assertEquals(2, run("test"));
      assertEquals(3, run("count 3"));
    } finally {
      // Redeploys the directory and clears again so later tests see both syntax files.
      J2eeServer.deploy(syntaxDirectory.getPath());
      server.clearSyntaxRepositories();
    }
  }
}
