package com.hp.clif.provider;

/**
 * The management interface of ProviderMgr: the handler instances of a provider.
 */
public interface ProviderMgrMBean {
        public void sendMessage ();

        public void requestClear ();

        public void addHandler (String name, Object handler);

        public void removeHandler (String name);

        public Object getHandler (String name);

        public String listHandlers ();
}
