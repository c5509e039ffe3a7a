package com.hp.util.generic;

/**
 * An event that threads wait on until it is signaled. An auto-reset event resets when a wait
 * succeeds; a manual-reset one stays signaled until reset.
 */
public class BaseMutex {
  public static final int SIGNALED = 0;
  public static final int TIMEOUT = 1;
  public static final int INTERRUPTED = 3;

  private boolean m_bManual;
  private boolean m_bSignaled;

  public BaseMutex(boolean bManual, boolean bSignaled) {
    m_bManual = bManual;
    m_bSignaled = bSignaled;
  }

  public synchronized int waitForSignal(long ulTimeout) {
    long end = System.currentTimeMillis() + ulTimeout;
    if (end < 0)
      end = Long.MAX_VALUE;
    while (!m_bSignaled) {
      long left = end - System.currentTimeMillis();
      if (left <= 0)
        return TIMEOUT;
      try {
        wait(left);
      } catch (InterruptedException e) {
        return INTERRUPTED;
      }
    }
    if (!m_bManual)
      m_bSignaled = false;
    return SIGNALED;
  }

  public synchronized void signal() {
    m_bSignaled = true;
    notifyAll();
  }

  public synchronized void reset() {
    m_bSignaled = false;
  }
}
