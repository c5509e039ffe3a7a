/*
 * Models an HTML element as a name, an ordered attribute map and a list of content items, and
 * renders it either on one line or as indented text. Instances come from the static getTag
 * methods, which ask TagFactory for the class that matches the name and then attach attributes and
 * content. The attribute map and the TagContents list are each created on first use. Content items
 * may be nested Tags, which toFormattedString renders recursively with two more spaces per level.
 */
package com.hp.util.html;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Tag
{
/*************************************************************************/
  protected Tag(String tagName) {
    // Null or empty names are rejected, so every Tag has a name to print in both its opening and
    // closing markers.
    if (tagName == null || tagName.length() == 0) {
      throw new IllegalArgumentException("Tag name required");
    }
    this.tagName = tagName;
  }
/*************************************************************************/
  private void addAttributes(Map attributes) {
    if (this.attributes == null) {
      this.attributes = new LinkedHashMap();
    }
    // A key already present is overwritten but keeps its first position, as LinkedHashMap keeps
    // insertion order on re-insert.
    Iterator it = attributes.keySet().iterator();
    while(it.hasNext()) {
      String key = (String)it.next();
      Object value = attributes.get(key);
// Could just assign the values directly, but we don't have that much
// control over the Map contents so we need to ensure that all values
// are of one type or another.
      if (value == null || value instanceof Attribute) {
        this.attributes.put(key, value);
      } else {
        // Any other value is wrapped through its toString, so an Integer 3 becomes an Attribute
        // whose value is "3".
        this.attributes.put(key, new Attribute(value.toString()));
      }
    }
  }
/*************************************************************************/
  public void addAttribute(String name, String value) {
    if (attributes == null) {
      attributes = new LinkedHashMap();
    }
    attributes.put(name, new Attribute(value));
  }
/*************************************************************************/
  public void addAttribute(String name) {
    // Casting to Attribute stores a null map value, which getAttributeString prints as a bare name
    // such as " checked".
    addAttribute(name, (Attribute)null);
  }
/*************************************************************************/
  public void addAttribute(String name, Attribute value) {
    if (attributes == null) {
      attributes = new LinkedHashMap();
    }
    // Replaces any attribute of the same name.
    attributes.put(name, value);
  }
/*************************************************************************/
  public Attribute getAttribute(String name) {
    if (attributes == null) {
      return null;
    } else {
      // Returns null when there is no map, when the name is absent, and for an attribute added by
      // name only.
      return (Attribute)attributes.get(name);
    }
  }
/*************************************************************************/
  public void removeAttribute(String name) {
    if (attributes != null) {
      attributes.remove(name);
    }
  }
/*************************************************************************/
  public String getAttributeString() {
    if ((attributes == null) || (attributes.size() == 0)) {
      return "";
    } else {
      StringBuffer toReturn = new StringBuffer();
      Iterator it = attributes.keySet().iterator();
      String key;
      Attribute value;
      while(it.hasNext()) {
        key = (String)it.next();
        value = (Attribute)attributes.get(key);
        // Each attribute carries its own leading space, so id "x" followed by a bare disabled
        // gives ` id="x" disabled` right after the tag name.
        toReturn.append((value == null ? " " + key :
          (" " + key + "=\"" + value + "\"")));
      }
      return toReturn.toString();
    }
  }
/*************************************************************************/
// Basic rule -- you call add[Pre|Ap]pend when you want inline changes,
// and set[Content] when you basically want a complete replacement
  public void setContent(Object content) {
    // Clearing the list first makes the new content replace everything, whether it is a single
    // item or a Collection.
    contents = null;
    appendContent(content);
  }
/*************************************************************************/
  public void appendContent(Object content) {
    if (contents == null) {
      contents = new TagContents();
    }
    // A Collection is spread into separate items; a null is added as one null item, which both
    // renderers skip.
    if (content instanceof Collection) {
      contents.addAll((Collection)content);
    } else {
      contents.append(content);
    }
  }
/*************************************************************************/
  public void prependContent(Object content) {
    if (contents == null) {
      contents = new TagContents();
    }
    if (content instanceof Collection) {
      // Inserting at index 0 puts the collection's items ahead of the existing ones in their own
      // order.
      contents.addAll(0, (Collection)content);
    } else {
      contents.prepend(content);
    }
  }
/*************************************************************************/
  public TagContents getContents() {
    // Returns null if no content has ever been set or appended.
    return contents;
  }
/*************************************************************************/
  public String getContentsString() {
    return (contents != null ? contents.toString() : "");
  }
/*************************************************************************/
  public String toString() {
    // For example, a "td" with class "x" and content "5" gives <td class="x">5</td>.
    return "<" + tagName + getAttributeString() + ">" + getContentsString()
       + "</" + tagName + ">";
  }
/*************************************************************************/
  public String toFormattedString() {
    return toFormattedString(0);
  }
/*************************************************************************/
  protected String toFormattedString(int indent) {
    // Opening and closing markers each get their own line at the given indent, with the content
    // two spaces deeper between them.
    return getSpaces(indent) + "<" + tagName + getAttributeString()
       + ">\n" + (contents != null ? contents.toFormattedString(indent + 2) : "")
       + getSpaces(indent) + "</" + tagName + ">\n";
  }
/*************************************************************************/
  // Builds a string of the given number of spaces, used for indentation.
  static String getSpaces(int count) {
    StringBuffer spaces = new StringBuffer();
    for(int i = 0; i < count; i++) {
      spaces.append(" ");
    }
    return spaces.toString();
  }
/*************************************************************************/
  public static Tag getTag(String tag, Map attributes) {
    if (attributes == null) {
      // With a null map no attribute map is created, so the tag prints with no attributes.
      return TagFactory.getTagFor(tag);
    }

    Tag t = TagFactory.getTagFor(tag);
    t.addAttributes(attributes);
    return t;
  }
/*************************************************************************/
  public static Tag getTag(String tag) {
    // The cast sends this call to the Map overload, giving a tag with neither attributes nor
    // content.
    return getTag(tag, (HashMap)null);
  }
/*************************************************************************/
  public static Tag getTag(String tagName, Object contents) {
    Tag tag = TagFactory.getTagFor(tagName);
    // Unlike the no-content overload, this always creates a content list, even when contents is
    // null.
    tag.appendContent(contents);
    return tag;
  }
/*************************************************************************/
  public static Tag getTag(String tagName, Map attributes, Object contents) {
    Tag tag = getTag(tagName, attributes);
    tag.appendContent(contents);
    return tag;
  }
/*************************************************************************/
  public void setClass(String className) {
    // Replaces any existing class attribute, unlike appendClass.
    addAttribute(CLASS, className);
  }
/*************************************************************************/
  public void appendClass(String className) {
    if (className == null) {
      return;
    }
    Attribute a = getAttribute(CLASS);
    if (a != null) {
      // Classes are space-separated, so an existing "a" followed by appendClass("b") gives "a b".
      a.append(" " + className);
    } else {
      a = new Attribute(className);
      addAttribute(CLASS, a);
    }
  }
/*************************************************************************/
  private String tagName = null;
  private LinkedHashMap attributes = null;
  private TagContents contents = null;
  private String CLASS = "class";
}
