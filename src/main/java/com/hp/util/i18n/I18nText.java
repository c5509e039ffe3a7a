package com.hp.util.i18n;

import java.text.CollationElementIterator;
import java.text.RuleBasedCollator;

/**
 * Collation-aware versions of String search methods. A match is decided by equal collation
 * elements from the collator, not by equal chars.
 */
public class I18nText {

  
  /** The constructor for this utility class is declared private to prevent instantiation.
   */
  private I18nText() {}
  
  /** Provides a i18n implementation of the <code>String.startsWith()</code> method.
   * 
   * @param text Text in which to search for substring
   * @param pattern Substring for which to search
   * @return true if the text starts with the substring, false otherwise
   */
  public static boolean startsWith(String text, String pattern) {
    return startsWith(text, pattern, false);
  }
  
  /** Provides a i18n implementation of the <code>String.startsWith()</code> method.
   * 
   * @param text Text in which to search for substring
   * @param pattern Substring for which to search
   * @param ignoreCase true to ignore case in search
   * @return true if the text starts with the substring, false otherwise
   */
  public static boolean startsWith(String text, String pattern, boolean ignoreCase) {
    // True only when the first match is at offset 0. A match further on still costs a full scan
    // and gives false.
    int index = _indexOf(text, pattern, ignoreCase);
    return(index == 0);
  }

  /** Provides a i18n implementation of the <code>String.indexOf()</code> method.
   * 
   * @param text Text in which to search
   * @param pattern Substring for which to search
   * @return index of substring, otherwise -1
   */
  public static int indexOf(String text, String pattern) {
    return indexOf(text, pattern, false);
  }
  
  /** Provides a i18n implementation of the <code>String.indexOf()</code> method.
   * 
   * @param text Text in which to search
   * @param pattern Substring for which to search
   * @param ignoreCase true to ignore case in search
   * @return index of substring, otherwise -1
   */
  public static int indexOf(String text, String pattern, boolean ignoreCase) {
    return _indexOf(text, pattern, ignoreCase);
  }
  
  /** Provides a i18n implementation of the <code>String.lastIndexOf()</code> method.
   * 
   * @param text Text in which to search
   * @param pattern Substring for which to search
   * @return index of substring, otherwise -1
   */
  public static int lastIndexOf(String text, String pattern) {
    return lastIndexOf(text, pattern, false);
  }
  
  /** Provides a i18n implementation of the <code>String.lastIndexOf()</code> method.
   * 
   * @param text Text in which to search
   * @param pattern Substring for which to search
   * @param ignoreCase true to ignore case in search
   * @return index of substring, otherwise -1
   */
  public static int lastIndexOf(String text, String pattern, boolean ignoreCase) {
    return _lastIndexOf(text, pattern, ignoreCase);
  }
  
  /** Provides a i18n implementation of the <code>String.endsWith()</code> method.
   * 
   * @param text Text in which to search for substring
   * @param pattern Substring
   * @return true if the text ends with the substring, false otherwise
   */
  public static boolean endsWith(String text, String pattern) {
    return endsWith(text, pattern, false);
  }
  
  /** Provides a internationalized implementation of the <code>String.endsWith()</code> method.
   * 
   * @param text Text in which to search for substring
   * @param pattern Substring
   * @param ignoreCase true to ignore case in search
   * @return true if the text ends with the substring, false otherwise
   */
  public static boolean endsWith(String text, String pattern, boolean ignoreCase) {
    return _endsWith(text, pattern, ignoreCase);
  }

  
    /** Provides a cached copy of RuleBasedCollator for the current thread.  This
     * method caches based on the thread of execution so that RuleBasedCollators can
     * be reused, but not shared to other threads.  The caching algorithm can be 
     * changed by replacing this method.
     * 
     * @param ignoreCase true to ignore case
     * @return Cached RuleBasedCollator
     */
    private static RuleBasedCollator getRBC(boolean ignoreCase) {
      
      // The aging factory is created on the first call and reused afterwards. Each call then asks
      // it for a collator for the current thread.
      RBCFactory factory = RBCFactory.getInstance(RBCFactory.TYPE_AGING);
      return factory.getRBC(ignoreCase);
    
    }

    /** Checks if text contains a pattern.
     * 
     * @param text Text to search
     * @param pattern Pattern to search for
     * @param ignoreCase <code>true</code> to ignore case, <code>false</code> otherwise
     * @return -1 if no match, otherwise index of first occurrence of pattern in text
     */
    private static int _indexOf(String text, String pattern, boolean ignoreCase) {
        // Text and pattern are compared element by element. After a partial match fails, the scan
        // restarts one char past where that partial match began.
        RuleBasedCollator rbc;
        CollationElementIterator textCEI, patCEI;
        int next, patElement;
        int index = -1;

        boolean found = false;

        // check if pattern or text is null (throw exception)
        if (pattern == null || text == null)
            throw new NullPointerException();

        // an empty pattern matches at the start
        if (pattern.equals(""))
            return 0;

        // get the cached RBC for this thread
        rbc = getRBC(ignoreCase);

        // get an iterator over text for the given RBC
        textCEI = rbc.getCollationElementIterator(text);

        // get a second iterator over pattern for the given RBC
        patCEI = rbc.getCollationElementIterator(pattern);

        // Holds the pattern element still to be matched. It advances only on a hit and returns to
        // the first element when a partial match fails.
        patElement = patCEI.next();

        while ((next = textCEI.next()) != CollationElementIterator.NULLORDER) {

            if (next != patElement) {

                // If index is set, then a match has started
                // at this point, but failed later in the pattern.
                if (index != -1) {

                    // Reset patCEI to start all over again.
                    patCEI.reset();

                    // Get first element in pattern
                    patElement = patCEI.next();

                    // Restart text one char past where the partial match began.
                    textCEI.setOffset(index + 1);

                    // No longer registered with the pattern.
                    index = -1;
                }
            } else {
                // getOffset points past the element just read, so minus one is where that element
                // began if it came from one char. For example, finding "b" in "ab" reads 'b' at
                // offset 2, giving index 1.
                if (index == -1) index = textCEI.getOffset() - 1;
                    
                patElement = patCEI.next();

                // Pattern exhausted: match found
                if (patElement == -1) {
                    // -1 is the value of CollationElementIterator.NULLORDER, which next() returns
                    // once the pattern has no elements left.
                    found = true;
                    break;
                }
            }
        }

        // found is needed because index can hold the start of a partial match that is still open
        // when the text runs out.
        return (found) ? index : -1;
    }


    /** Return index of match, starting search with end of text.
     * 
     * @param text Text to search
     * @param pattern Pattern to search for
     * @param ignoreCase <code>true</code> to ignore case, <code>false</code> otherwise
     * @return  -1 if no match, otherwise last index of pattern in text
     */
    private static int _lastIndexOf(String text, String pattern, boolean ignoreCase) {
        RuleBasedCollator rbc;
        CollationElementIterator textCEI, patCEI;
        int previous, patElement, index = -1, start = -1;

        boolean found = false;

        // check if pattern or text is null (throw exception)
        if (pattern == null || text == null)
            throw new NullPointerException();

        // an empty pattern matches at the end
        if (pattern.equals(""))
            return text.length();

        // get the cached RBC for this thread
        rbc = getRBC(ignoreCase);

        // get an iterator over text for the given RBC
        textCEI = rbc.getCollationElementIterator(text);

        // get a second iterator over pattern for the given RBC
        patCEI = rbc.getCollationElementIterator(pattern);

        // Both iterators start at the end so that previous() walks backwards and the pattern is
        // matched from its last element.
        textCEI.setOffset(text.length());
        patCEI.setOffset(pattern.length());
        patElement = patCEI.previous();

        while ((previous = textCEI.previous()) != CollationElementIterator.NULLORDER) {

            if (previous != patElement) {

                // If index is set, then a match has started
                // at this point, but failed later in the pattern.
                if (index != -1) {

                    // Reset patCEI to start all over again.
                    patCEI.setOffset(pattern.length());

                    // Get last element in pattern
                    patElement = patCEI.previous();

                    // Restart text just before the element where the partial match began.
                    textCEI.setOffset(start);

                    // No longer registered with the pattern.
                    index = -1;
                }
            } else {
                // After previous() the offset sits at the start of the element just read. Each hit
                // moves it back, so when the pattern runs out it is the match start. For example,
                // "b" in "ab" gives 1.
                if (index == -1) start = textCEI.getOffset();
                index = textCEI.getOffset();
                    
                patElement = patCEI.previous();

                // Pattern exhausted: match found
                if (patElement == -1) {
                    found = true;
                    break;
                }
            }
        }

        return (found) ? index : -1;
    }

    /**
     * Walks both strings backwards from their ends, and the first mismatch ends the search. Text
     * shorter than the pattern runs out first and gives false.
     */
    private static boolean _endsWith(String text, String pattern, boolean ignoreCase) {
        RuleBasedCollator rbc;
        CollationElementIterator textCEI, patCEI;
        int previous, patElement;

        boolean found = false;

        // check if pattern or text is null (throw exception)
        if (pattern == null || text == null)
            throw new NullPointerException();

        // check if pattern is empty (return true) on startup
        if (pattern.equals(""))
            return true;

        // get the cached RBC for this thread
        rbc = getRBC(ignoreCase);

        // get an iterator over text for the given RBC
        textCEI = rbc.getCollationElementIterator(text);

        // get a second iterator over pattern for the given RBC
        patCEI = rbc.getCollationElementIterator(pattern);

        textCEI.setOffset(text.length());
        patCEI.setOffset(pattern.length());
        patElement = patCEI.previous();

        while ((previous = textCEI.previous()) != CollationElementIterator.NULLORDER) {
            
            if (previous != patElement) {
                break;
            }

            patElement = patCEI.previous();

            // Pattern exhausted: match found
            if (patElement == -1) {
                found = true;
                break;
            }
        }

        return (found);
    }


    /**
     * Prints the pattern and text elements, each with the char offset before its iterator's
     * current position.
     */
    private static void printDebug(int patElement, int next, 
        CollationElementIterator patCEI,
        CollationElementIterator textCEI) {
        System.out.println(
          patElement + " [" + (patCEI.getOffset() - 1) + "] <-> " + 
          next + " [" + (textCEI.getOffset() - 1) + "]"
        );
    }
}
