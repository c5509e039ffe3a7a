/*
 * Hands out one shared factory per type name, and each factory caches RuleBasedCollators by
 * calling thread and case sensitivity. getInstance builds each factory type once, under a lock on
 * the shared registry. getRBC looks up the cache field and, on a miss, stores a default-locale
 * collator.
 */
package com.hp.util.i18n;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Hashtable;
import java.util.Map;

public abstract class RBCFactory {


  protected Map cache;


  protected RBCFactory() {}
  
  /*************************** DECLARE STATIC MEMBERS ****************************/
  
    public final static String TYPE_SIMPLE = "SIMPLE";
    public final static String TYPE_AGING = "AGING";
    private static Map factories = new Hashtable();


  /********************************* PUBLIC ACCESS METHODS **********************************/
  
    public static RBCFactory getInstance(String RBCType) {
      
      RBCFactory factory = (RBCFactory) factories.get(RBCType);
      
      if (factory == null) {
        
        // Make sure only one concurrent thread creates a factory
        
        synchronized(factories) {
  
          // Looks up the entry again after taking the lock, so two threads that both missed the
          // first lookup don't create two factories for one type.
          factory = (RBCFactory) factories.get(RBCType);
  
          if (factory == null) {
  
            if (RBCType.equals(TYPE_AGING)) {
              factory = new AgingRBCFactory();
            } else if (RBCType.equals(TYPE_SIMPLE)) {
              factory = new SimpleRBCFactory();
            } else {
              throw new IllegalArgumentException("No such RBCFactory type!");
            } 
            
            factories.put(RBCType, factory);
          
          }
        }
        
      }
      
      return factory;
    }

    public RuleBasedCollator getRBC(boolean ignoreCase) {
      
      Thread curThread = Thread.currentThread();
      
      // A thread with hash code 42 asking for case-insensitive comparison uses the key "42: true".
      Object key = "" + curThread.hashCode() + ": " + ignoreCase;
      
      RuleBasedCollator rbc = (RuleBasedCollator) cache.get(key);
      
      if (rbc == null) {
        
        rbc = (RuleBasedCollator) Collator.getInstance();
        
        // SECONDARY strength ignores case differences but still tells accented letters apart.
        if (ignoreCase)
          rbc.setStrength(Collator.SECONDARY);
        
        cache.put(key, rbc);
      }
      
      return rbc;
    }



}
