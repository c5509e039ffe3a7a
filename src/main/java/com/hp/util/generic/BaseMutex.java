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
  // Threads in waitForSignal, and how many of them a signal has released but that have not yet
  // returned.
  private int m_iWaiting;
  private int m_iReleased;

  public BaseMutex(boolean bManual, boolean bSignaled) {
    m_bManual = bManual;
    m_bSignaled = bSignaled;
  }

  public synchronized int waitForSignal(long ulTimeout) {
    long end = System.currentTimeMillis() + ulTimeout;
    if (end < 0)
      end = Long.MAX_VALUE;
    m_iWaiting++;
    try {
      while (!m_bSignaled && m_iReleased == 0) {
        long left = end - System.currentTimeMillis();
        if (left <= 0)
          return TIMEOUT;
        try {
          wait(left);
        } catch (InterruptedException e) {
          return INTERRUPTED;
        }
      }
      if (m_iReleased > 0)
        m_iReleased--;
      else if (!m_bManual)
        m_bSignaled = false;
      return SIGNALED;
    } finally {
      m_iWaiting--;
      if (m_iReleased > m_iWaiting)
        m_iReleased = m_iWaiting;
    }
  }

  /**
   * Releases the threads already waiting, all of them if manual-reset, else one, which takes the
   * signal. They stay released even if a reset follows at once, as in a pulse.
   */
  public synchronized void signal() {
    m_bSignaled = true;
    if (m_bManual)
      m_iReleased = m_iWaiting;
    else if (m_iReleased < m_iWaiting) {
      m_iReleased++;
      m_bSignaled = false;
    }
    notifyAll();
  }

  public synchronized void reset() {
    m_bSignaled = false;
  }
}
