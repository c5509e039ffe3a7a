package com.hp.util.generic;

import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Repeating timer. Each instance registers with a Scheduler thread, which keeps its timers in a
 * list sorted by next fire time and fires the head when it is due.
 */
public class MultiTimer {
	
	// Members
	private TimerListener m_listener;
	private long m_timeout;
	private volatile boolean m_bStopThisTimer = false;
	private long m_fireTime;
	
	// Constructor. 
	public MultiTimer(long timeout, TimerListener listener) {
		m_timeout = timeout;
		m_listener = listener;
		// remember initial schedule time
		m_fireTime = System.currentTimeMillis() + timeout;
		// Register with static scheduler instance.
		s_scheduler.scheduleNewTimer (this);
	} 
	
	// Constructor. 
	public MultiTimer(long timeout, TimerListener listener, String schedulerName) {
		m_timeout = timeout;
		m_listener = listener;
		// remember initial schedule time
		m_fireTime = System.currentTimeMillis() + timeout;
		// Named schedulers are created on first use of a name and are then shared by every timer
		// using that name.
		Scheduler s;
		synchronized (s_schedulersTable) {
			s = (Scheduler)s_schedulersTable.get(schedulerName);
			if (s == null) {
				s = new Scheduler(schedulerName);
				s_schedulersTable.put(schedulerName, s);
			}
		}
		// Register with named static scheduler instance.
		s.scheduleNewTimer (this);
	} 
	
  /**
   * Stops the thread and forgets the name. Timers registered with it no longer fire, and a later
   * timer with the same name starts a new scheduler.
   */
  public static void destroyNamedScheduler(String schedulerName) {
	  Scheduler s = (Scheduler)s_schedulersTable.get(schedulerName);
		if (s != null) {
			s.stop();
			s_schedulersTable.remove(schedulerName);
		}
	}
	
	// Disable this timer for firing.
	public synchronized void stop() {
		// The scheduler takes a stopped timer out of its list only when that timer next comes due.
		m_bStopThisTimer = true;
		m_listener = null;
	}
	
	// Return status saying if this timer is stopped.
	public boolean isStopped () {
		return m_bStopThisTimer;
	}
	
	// Sends the listener a timerFired message 
	// if the timer is active
	protected synchronized void fire() {
		// Exceptions and Errors from the listener are caught so the shared scheduler thread keeps
		// running. The next time is measured from the end of the callback, so the period stretches
		// by the callback's run time.
		if (!m_bStopThisTimer) {
			try {
			  // fire the compliant Timer
	   	  m_listener.timerFired (new EventObject(this));
			} catch (Exception e) {
				// Don't allow the calling thread to die for app errors
				e.printStackTrace();
			} catch (Error err) {
				// Don't allow the calling thread to die for app errors
				err.printStackTrace();
			}
			// remember next schedule time
      m_fireTime = System.currentTimeMillis() + m_timeout;
		}
	}

  // Return the next normally scheduled call-time
	public long getScheduledTime () {
		return m_fireTime;
	}

  public String toString () {
  	return "MultiTimer instance {" + "m_listener=" + (m_listener == null ? null : m_listener.getClass().getName()) + ", "
                                   + "m_bStopThisTimer=" + m_bStopThisTimer + ", "
                                   + "m_timeout=" + m_timeout + ", "
                                   + "m_fireTime=" + m_fireTime + "} ";
  }

  public static String dump () {
  	return "MultiTimer { Default scheduler: " + s_scheduler.toString() 
  	                    + " Named schedulers: " + s_schedulersTable.toString() + "} ";
  }

  // Local worker class
	static class Scheduler implements Runnable {
		
		public Scheduler() {
			this("Default");
		}
		
		public Scheduler(String schedulerName) {
			m_name = schedulerName;
			// Create Scheduler thread's Thread object
			Thread t = new Thread(this, "JCoreMTScheduler-" + m_name);
			// Make it "daemon" so vm won't wait for it on exit
			t.setDaemon(true);
			t.start();
		}

  public String toString () {
  	return "MultiTimer$Scheduler name=" + m_name + " {"
  	                    + "MultiTimers=" + m_list.toString() + "} ";
  }

		public void scheduleNewTimer(MultiTimer mt) {
			insertTimer(mt);
		}
		
		public void stop () {
			m_bStop = true;
			// Wake the scheduler thread so it sees the stop flag
			m_sem.signalEvent();
		}
		
	  /**
	   * waitForNext returns null only when stopping, and the loop condition ends the loop before a
	   * null timer is used.
	   */
	  public void run() {
    	MultiTimer mt = waitForNext();
	    while (!m_bStop) {
    		// subtract to get "next wait" time
    		long nxtWait = mt.getScheduledTime() - System.currentTimeMillis();
    		if (nxtWait > 0) {
	     		// we need to REwait until this has fired OR
	     		// someone else re/put more recent one at head
    			int rc = m_sem.waitForSignal(nxtWait);
    			// A timeout means the head timer is due. A signal means the list changed, so the head
    			// is read again.
    			if (rc == BaseMutex.TIMEOUT) {
    				// Wait timed out: OK we hit it right 
    				fireTimer (mt);
    				mt = waitForNext();
    			} else if (rc == BaseMutex.SIGNALED) {
	     			// Signalled: someone may have added to front of 
	     			// schedule
    				synchronized(this) {
    					if (m_list.size() > 0) {
    						mt = (MultiTimer)m_list.elementAt(0);
    					}
    				}
    			}
    		} else {
    			// yup our time is up
    			fireTimer (mt);
    			mt = waitForNext();
    		}
   		}
    }
    
    /**
     * Waits for a signal before looking at the list, so every change to the list must signal the
     * event or this blocks.
     */
    public MultiTimer waitForNext() {
    	MultiTimer mt = null;
    	while (mt == null) {
    		int rc = 0;
    		// Wait again when the wait was interrupted
    		do {
    			rc = m_sem.waitForSignal ();
    			
    			if (m_bStop)
    				return null;
    		} while (rc == BaseMutex.INTERRUPTED);
    		
    		synchronized(this) {
    			if (m_list.size () > 0)
    				mt = (MultiTimer)m_list.elementAt(0);
    		}
    	}

    	return mt;
    }
    
    /**
     * The listener runs without the scheduler lock held. Afterwards the timer is re-sorted by its
     * new fire time, or dropped if stopped.
     */
    private void fireTimer(MultiTimer mt) {
	    	if (!mt.isStopped()) {
	    		mt.fire();
	    	}
	    	// possibly reinsert timer
	    	// or remove if stopped
	    	synchronized(this) {
	    		m_list.removeElement (mt);
	    		if (!mt.isStopped()) {
	    			insertTimer (mt);
	    		} else if (m_list.size() > 0) {
	    			// Wakes waitForNext when timers remain, since no insert will happen on this
	    			// path.
	    			m_sem.signalEvent ();
	    		}
	    	}		
    }
    
    /**
     * The strict less-than puts a timer after existing ones with the same time, so equal times
     * fire in insertion order.
     */
    private synchronized void insertTimer(MultiTimer mt) {
    	// Put in proper place in list
			long nxtTime = mt.getScheduledTime();
			// Locate the MultiTimer to insert before
			int n = m_list.size();
			boolean bFound = false;
			int idx = 0;
			while (!bFound && idx < n) {
				MultiTimer m = (MultiTimer)m_list.elementAt(idx);
				if (nxtTime < m.getScheduledTime()) {
	    		bFound = true;
						m_list.insertElementAt (mt, idx);
				} else {
					idx++;
				}
			}

			// Catch "bigger" timers at end of list
			if (!bFound) { 
					m_list.addElement (mt);
			}
			
			// Let thread see the update
			m_sem.signalEvent ();
    }

		// Attributes
		private volatile boolean m_bStop = false;
    /**
     * Auto-reset and initially unsignaled, so each signal wakes one wait.
     */
    private MtxEvent m_sem = new MtxEvent (false, false);
	  private Vector m_list = new Vector(10, 5);
	  private String m_name;
  }
  
  // Statics
  private static Hashtable s_schedulersTable = new Hashtable();
  /**
   * Created when the class loads, which starts the default daemon thread before any timer exists.
   */
  private static Scheduler s_scheduler = new Scheduler();
}
