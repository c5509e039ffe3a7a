package com.hp.util.generic;

import java.math.BigInteger;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is simple implementation of a string comparison that is
 * capable of examining any numbers that it finds in the string, and using
 * those numbers as a sorting mechanism.  Various tests determine the type
 * of string comparison to use, with the default being a string.compareToIgnoreCase();
 *
 * @see java.lang.Comparable
 */
public class NumericAwareString implements Comparable {
/*****************************************************************************/
    public NumericAwareString(String aString) {
	s = aString;
    }
/*****************************************************************************/
    public int compareTo(Object o) {
	// A null argument throws here rather than sorting first or last.
	if (o == null)
	    throw new NullPointerException();

	// Any argument that is not a NumericAwareString fails at this cast with a ClassCastException.
	NumericAwareString nas = (NumericAwareString)o;
	System.out.println("%% \"" +s+ "\".compareTo(\"" +nas+ "\")");
	int result = subCompare(s, nas.toString());
	System.out.println("FINAL RESULT: " +result+ "\n");
	return result;
    }
/*****************************************************************************/
    private int subCompare(String a, String b) {
	System.out.println(">> subCompare(\"" +a+ "\",\"" +b+ "\")");
	int result = 0;
	// The pattern splits a string into leading non-digits, the first run of digits, and the rest.
	// For example, "file10b" gives "file", "10" and "b".
	Matcher ma = hasDigits.matcher(a);
	Matcher mb = hasDigits.matcher(b);
	if (  ma.matches() && mb.matches()  ) {	// both contain digits
	    String aPrefix = ma.group(1);	// the part up until the number
	    String bPrefix = mb.group(1);
	    // Prefixes are compared ignoring case, so "a2" and "A10" share a prefix and are ordered by
	    // 2 against 10.
	    if (aPrefix == null && bPrefix == null
		|| aPrefix.equalsIgnoreCase(bPrefix)) { // same prefix
		System.out.println("    (prefixes \"" +aPrefix+ "\" are the same)");
		String aNum = ma.group(2);
		String bNum = mb.group(2);
		BigInteger aInt = new BigInteger(aNum);
		BigInteger bInt = new BigInteger(bNum);
		// With equal prefixes the numbers decide the order, so "item9" sorts before "item10".
		// Digit runs of any length compare by value.
		result = aInt.compareTo(bInt);
		if (result == 0) { // same number
		    System.out.println("    (numbers \"" +aNum+ "\" are the same... so RECURSE)");
		    // With equal numbers the remainders are compared the same way. "v1.2" against "v1.10"
		    // goes on to ".2" against ".10", and then compares 2 with 10. Leading zeros are lost
		    // in parsing, so "a01" and "a1" compare equal.
		    String aSub = ma.group(3);
		    String bSub = mb.group(3);
		    result = subCompare(aSub, bSub);
		} else { // different number
		    System.out.println("    (numbers \"" +aNum+ "\",\"" +bNum+ "\" are different)");
		} // else different number
	    } else { // different prefix
		System.out.println("    (prefixes \"" +aPrefix+ "\",\"" +bPrefix+ "\" are different)");
		// result: use nonNumeric comparison
		result = a.compareToIgnoreCase(b);
		// since they aren't equal, we needn't recursion here
	    } // else different prefix
	} else { // one or both don't have digits
	    System.out.println("    (A or B doesn't have digits)");
	    // result: use nonNumeric comparison
	    result = a.compareToIgnoreCase(b);
	} // else one or both don't have numbers
	System.out.println("    " +result+ " : \"" +a+ "\" : \"" +b+ "\"");
	return result;
    }
/*****************************************************************************/
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (! (o instanceof NumericAwareString))
            return false;
        NumericAwareString nas = (NumericAwareString)o;
        // Equality ignores case, as hashCode does, so equal instances hash alike.
        if (s != null ? nas.s == null || ! s.toLowerCase().equals(nas.s.toLowerCase()) : nas.s != null)
            return false;
        return true;
    }
/*****************************************************************************/
    public String toString() {
        return s.toString();
    }
/*****************************************************************************/
    private String s;
/*****************************************************************************/
    public int hashCode() {
        return s != null ? s.toLowerCase().hashCode() : 0;
    }
/*****************************************************************************/
    /**
     * We keep around a single instance for each distinct string that is
     * passed to createString(), so that the same input always yields the
     * same object.
     **/
    private static Map strings = new TreeMap();
/*****************************************************************************/
    /**
     * Returns the shared instance for the given string, creating and
     * storing it on first use.
     *
     * @param s This is the string to be wrapped; it must not be null.  If
     *      there is already an instance stored for it, then we return that one
     *
     * @return Returns THE object to be used for this string.
     */
    public static synchronized NumericAwareString createString(String s) {
	if (s == null)
	    throw new IllegalArgumentException("Null unacceptable");
	NumericAwareString nas = null;
	// The cache is keyed by the exact string, so "File" and "file" get separate instances even
	// though equals treats them as equal.
	if (! strings.containsKey(s)) {
	    nas = new NumericAwareString(s);
	    strings.put(s, nas);
	} else {
	    nas = (NumericAwareString)strings.get(s);
	}
	return nas;
    }
/*****************************************************************************/
    private static final Pattern hasDigits =
																		//  NonDigits      Digit+       EverythingElse
	Pattern.compile("^(\\D*)(\\d+)(.*)");
}
