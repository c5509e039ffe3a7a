/*
 * STAND-IN for the EJB container of the J2EE server that hosts CLIF: a home is a dynamic proxy
 * whose create makes a new bean, calls setSessionContext and ejbCreate with the create
 * arguments, and gives a proxy of the component interface that calls the bean's method of the
 * same name. No pooling, transactions, security or remoting.
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class BeanHome implements InvocationHandler {
    private Class beanClass;
    private Class componentInterface;

    private BeanHome(Class beanClass, Class componentInterface) {
        this.beanClass = beanClass;
        this.componentInterface = componentInterface;
    }

    public static Object home(Class beanClass, Class homeInterface, Class componentInterface) {
        return Proxy.newProxyInstance(homeInterface.getClassLoader(), new Class[] {homeInterface},
            new BeanHome(beanClass, componentInterface));
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (!method.getName().equals("create")) {
            return method.invoke(this, args);
        }
        final Object bean = beanClass.newInstance();
        if (bean instanceof SessionBean) {
            ((SessionBean) bean).setSessionContext((SessionContext) null);
        }
        call(bean, beanClass.getMethod("ejbCreate", method.getParameterTypes()), args);
        return Proxy.newProxyInstance(componentInterface.getClassLoader(), new Class[] {componentInterface},
            new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    return call(bean, bean.getClass().getMethod(method.getName(), method.getParameterTypes()), args);
                }
            });
    }

    private static Object call(Object bean, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(bean, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
