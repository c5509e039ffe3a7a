/*
 * The start: deploys CLIF on the J2EE stand-in, then runs the command on its command line as a
 * client does, and exits with the command's return code. syntaxPath comes from the system
 * property syntaxPath, by default the shipped syntax directory. The server's log goes to
 * clif-server.log in the temporary directory.
 */
package standin;

import com.hp.clif.server.ClifService;
import com.hp.clif.server.ClifServiceHome;
import com.hp.clif.server.ClifStatus;
import com.hp.mx.soap.v5_0.server.MxpiLogonSessionStore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.naming.InitialContext;

public class ClifStart {
    public static final String DEFAULT_SYNTAX_PATH = "src/main/syntax";

    public static void main(String[] args) throws Exception {
        Logger root = Logger.getLogger("");
        Handler[] handlers = root.getHandlers();
        for (int i = 0; i < handlers.length; i++) {
            root.removeHandler(handlers[i]);
        }
        Handler log = new FileHandler("%t/clif-server.log");
        log.setFormatter(new SimpleFormatter());
        root.addHandler(log);
        J2eeServer.deploy(System.getProperty("syntaxPath", DEFAULT_SYNTAX_PATH));
        System.exit(run(args, System.in, System.out, System.err));
    }

    /**
     * Invokes the command with a token for the current user, then polls its status at the poll
     * period it gives, passing in on as the command's input, until it is complete.
     */
    public static int run(String[] args, InputStream in, PrintStream out, PrintStream err) throws Exception {
        String user = System.getProperty("user.name");
        String token = MxpiLogonSessionStore.getStore().addLogonSession(user).getLogonToken();
        Map env = new HashMap();
        env.put("LINE_END", System.getProperty("line.separator"));
        env.put("ENCODING", Charset.defaultCharset().name());
        env.put("LOCALE", Locale.getDefault().toString());
        env.put("CWD", System.getProperty("user.dir"));
        ClifService service = ((ClifServiceHome) new InitialContext().lookup("ejb/ClifService")).create();
        ClifStatus status = service.invoke(token, user, env, args);
        Input input = new Input(in);
        while (true) {
            write(status.getOut(), out);
            write(status.getErr(), err);
            if (status.isComplete()) {
                return status.getReturnCode();
            }
            Thread.sleep(status.getPollPeriod());
            boolean inOpen = input.isOpen();
            status = service.status(token, status.getSessionId(), env, input.take(), inOpen);
        }
    }

    private static void write(byte[] bytes, PrintStream stream) {
        if (bytes != null) {
            stream.write(bytes, 0, bytes.length);
            stream.flush();
        }
    }

    /**
     * Reads the start's own input as it comes, on a thread of its own.
     */
    private static class Input extends Thread {
        private InputStream in;
        private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        private boolean open = true;

        Input(InputStream in) {
            this.in = in;
            setDaemon(true);
            start();
        }

        public void run() {
            byte[] bytes = new byte[4096];
            try {
                for (int n; (n = in.read(bytes)) >= 0; ) {
                    synchronized (this) {
                        buffer.write(bytes, 0, n);
                    }
                }
            } catch (Exception e) {
            }
            synchronized (this) {
                open = false;
            }
        }

        synchronized byte[] take() {
            byte[] bytes = buffer.toByteArray();
            buffer.reset();
            return bytes;
        }

        synchronized boolean isOpen() {
            return open;
        }
    }
}
