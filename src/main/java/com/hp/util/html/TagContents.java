/*
 * Holds a tag's content as an ordered list of items and renders it either by joining each item's
 * toString, or as formatted text where nested Tags render themselves and every other item gets one
 * indented line.
 */
package com.hp.util.html;

import java.util.Iterator;
import java.util.LinkedList;

public class TagContents extends LinkedList {
  public void append(Object content) {
    addLast(content);
  }

  public void prepend(Object content) {
    addFirst(content);
  }

  public void flatten() {
    // After flattening, nested Tags are plain text, so later formatted output no longer indents
    // them separately.
    String temp = toString();
    this.clear();
    this.add(temp);
  }

  public String toString() {
    StringBuffer toReturn = new StringBuffer();
    Iterator it = iterator();
    Object o = null;
    while (it.hasNext()) {
      o = it.next();
      // Null items are skipped rather than printed as "null".
      if (o != null) {
        toReturn.append(o.toString());
      }
    }
    return toReturn.toString();
  }

  public String toFormattedString(int indent) {
    StringBuffer toReturn = new StringBuffer();
    Iterator it = iterator();
    Object o = null;
    while (it.hasNext()) {
      o = it.next();
      if (o instanceof Tag) {
        Tag t = (Tag)o;
        toReturn.append(t.toFormattedString(indent));
      } else if (o != null) {
        toReturn.append(Tag.getSpaces(indent) + o.toString() + "\n");
      }
    }
    return toReturn.toString();
  }
}
