/*
 * Builds tokens of the form %{key} or %{key:arg1,arg2}, cleaning each argument so it cannot add
 * the braces or commas that delimit a token.
 */
package com.hp.util.format;

public class FormatUtils {
	
  // Token message construction utilities
  public static String constructTokenMessage(String key, String[] args) {
  	if (key == null)
  	  throw new IllegalArgumentException("Key cannot be null!");
  	
  	if (args == null || args.length == 0)
  	  return "%{" + key + "}";
  	
    String tmp = "%{" + key + ":";	
    for (int i = 0; i < args.length; i++) {
  		tmp += convertIllegalCharacters(args[i]);
  		if (i != args.length-1)
  		  tmp += ",";
  	}
  	tmp += "}";
  	return tmp;
  }
  
  public static String constructTokenMessage(String key) {
  	if (key == null)
  	  throw new IllegalArgumentException("Key cannot be null!");
  	
  	return "%{" + key + "}";
  }
  
  /**
   * Each check tests the original char, so at most one replacement applies per position. Chars 0
   * to 31 become spaces, braces become brackets, and commas become U+201A: key k with args "a,b"
   * and "c}" gives %{k:a‚b,c]}. A null string throws NullPointerException from the StringBuffer
   * constructor.
   */
  public static String convertIllegalCharacters(String s) {
    StringBuffer sb = new StringBuffer(s);
    for (int i = 0; i < sb.length(); i++) {
  		char c = sb.charAt(i);
  		if (c < 32 && c >= 0) 
  		  sb.replace(i, i +1, " ");
  		if (c == '{') 
  		  sb.replace(i, i +1, "[");
  		if (c == '}') 
  		  sb.replace(i, i +1, "]");
  		if (c == ',') 
  		  sb.replace(i, i +1, "\u201a");
  	}
  	return sb.toString();
  }
}
