/*
 * STAND-IN for the naming service of the J2EE server that hosts CLIF: one in-memory name space,
 * flat names with '/' between their parts. A name that other names start with gives the context
 * below it, and listBindings lists the names below a context.
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

public class MemoryContextFactory implements InitialContextFactory {
    private static Map names = new Hashtable();

    public static void bind(String name, Object value) {
        names.put(name, value);
    }

    public static void unbind(String name) {
        names.remove(name);
    }

    /**
     * The environment argument is ignored. Every InitialContext sees the one static name space,
     * unlike a JNDI provider, which reads settings from that table.
     */
    public Context getInitialContext(Hashtable environment) {
        return context("");
    }

    private static Context context(final String prefix) {
        return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] {Context.class},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                    String name = (args != null && args.length > 0) ? prefix + args[0] : prefix;
                    if (method.getName().equals("lookup")) {
                        if (names.containsKey(name)) {
                            return names.get(name);
                        }
                        // An empty name is looked up like any other. So unless some bound name
                        // starts with "/", it throws NameNotFoundException, whereas the Context
                        // contract returns a new instance of this context.
                        if (below(name).isEmpty()) {
                            throw new NameNotFoundException(name);
                        }
                        return context(name + "/");
                    } else if (method.getName().equals("listBindings")) {
                        return enumeration(below(name).iterator());
                    } else if (method.getName().equals("close")) {
                        return null;
                    } else if (method.getName().equals("toString")) {
                        return "MemoryContext[" + prefix + "]";
                    }
                    // Every other Context method, equals and hashCode included, lands here and
                    // throws, where a javax.naming Context supports them.
                    throw new OperationNotSupportedException(method.getName());
                }
            });
    }

    private static List below(String name) {
        List bindings = new ArrayList();
        Iterator it = new ArrayList(names.keySet()).iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            if (key.startsWith(name + "/")) {
                bindings.add(new Binding(key.substring(name.length() + 1), names.get(key)));
            }
        }
        return bindings;
    }

    private static NamingEnumeration enumeration(final Iterator it) {
        return (NamingEnumeration) Proxy.newProxyInstance(NamingEnumeration.class.getClassLoader(),
            new Class[] {NamingEnumeration.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) {
                    if (method.getName().startsWith("hasMore")) {
                        return Boolean.valueOf(it.hasNext());
                    }
                    return method.getName().equals("close") ? null : it.next();
                }
            });
    }
}
