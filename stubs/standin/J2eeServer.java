/*
 * STAND-IN for the J2EE server that hosts CLIF: it binds the beans' homes, the environment,
 * and an in-VM, non-persistent ActiveMQ broker's connection factory and topic in the
 * MemoryContextFactory name space; registers ServerMgr and ProviderMgr in the MBean server; and
 * subscribes an ExecutorBean to the topic for its provider's messages.
 */
package standin;

import com.hp.clif.provider.Compiler;
import com.hp.clif.provider.CompilerBean;
import com.hp.clif.provider.CompilerHome;
import com.hp.clif.provider.ExecutorBean;
import com.hp.clif.provider.ProviderMgr;
import com.hp.clif.server.ClifService;
import com.hp.clif.server.ClifServiceBean;
import com.hp.clif.server.ClifServiceHome;
import com.hp.clif.server.ClifServiceLocal;
import com.hp.clif.server.ClifServiceLocalHome;
import com.hp.clif.server.ServerMgr;
import com.hp.clif.server.SessionAccessor;
import com.hp.clif.server.SessionAccessorBean;
import com.hp.clif.server.SessionAccessorHome;
import com.hp.clif.server.mx.EnvAdapterBean;
import com.hp.clif.server.mx.EnvAdapterLocal;
import com.hp.clif.server.mx.EnvAdapterLocalHome;

import java.util.List;

import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.naming.Context;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQTopic;

public class J2eeServer {
    public static final String PROVIDER = "example";

    private static boolean deployed = false;

    public static synchronized void deploy(String syntaxPath) throws Exception {
        MemoryContextFactory.bind("java:comp/env/syntaxPath", syntaxPath);
        if (deployed) {
            return;
        }
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, MemoryContextFactory.class.getName());
        MemoryContextFactory.bind("java:comp/env/providerName", PROVIDER);
        MemoryContextFactory.bind("EnvAdapterLocal",
            BeanHome.home(EnvAdapterBean.class, EnvAdapterLocalHome.class, EnvAdapterLocal.class));
        MemoryContextFactory.bind("ClifServiceLocal",
            BeanHome.home(ClifServiceBean.class, ClifServiceLocalHome.class, ClifServiceLocal.class));
        MemoryContextFactory.bind("ejb/ClifService",
            BeanHome.home(ClifServiceBean.class, ClifServiceHome.class, ClifService.class));
        MemoryContextFactory.bind("ejb/SessionAccessor",
            BeanHome.home(SessionAccessorBean.class, SessionAccessorHome.class, SessionAccessor.class));
        MemoryContextFactory.bind("ejb/clif/compiler/" + PROVIDER,
            BeanHome.home(CompilerBean.class, CompilerHome.class, Compiler.class));
        ActiveMQConnectionFactory factory =
            new ActiveMQConnectionFactory("vm://clif?broker.persistent=false&broker.useJmx=false");
        ActiveMQTopic topic = new ActiveMQTopic("clif");
        MemoryContextFactory.bind("java:/ConnectionFactory", factory);
        MemoryContextFactory.bind(ClifServiceBean.CLIF_TOPIC, topic);

        List servers = MBeanServerFactory.findMBeanServer(null);
        MBeanServer server = servers.isEmpty() ? MBeanServerFactory.createMBeanServer() : (MBeanServer) servers.get(0);
        server.registerMBean(new ServerMgr(), new ObjectName(ServerMgr.OBJECT_NAME));
        server.registerMBean(new ProviderMgr(), new ObjectName(ProviderMgr.DOMAIN + ":" + ProviderMgr.TYPE + "="
            + ProviderMgr.TYPE_VALUE + "," + ProviderMgr.NAME + "=" + PROVIDER));

        ExecutorBean executor = new ExecutorBean();
        // The executor gets a null MessageDrivenContext (as BeanHome gives session beans a null
        // SessionContext), whereas an EJB container hands each bean a live context object. Here,
        // bean code that calls methods on its context would get a NullPointerException.
        executor.setMessageDrivenContext(null);
        executor.ejbCreate();
        TopicConnection connection = factory.createTopicConnection();
        TopicSession session = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
        session.createSubscriber(topic, "HANDLER_ID = '" + PROVIDER + "'", false).setMessageListener(executor);
        connection.start();
        deployed = true;
    }
}
