/*
 * Maps lowercase element names to Tag subclasses and creates a tag for a given name. When no class
 * is registered, or the registered class cannot be instantiated, it falls back to a plain Tag
 * built through Tag's protected constructor. The static block finds that constructor once, makes
 * it accessible and registers the built-in anchor, caption, div and table classes. Names are
 * lowercased both when registering and when creating, so "TD" and "td" give the same class.
 */
package com.hp.util.html;

import com.hp.util.html.taglib.Anchor;
import com.hp.util.html.taglib.Caption;
import com.hp.util.html.taglib.Div;
import com.hp.util.html.taglib.Table;
import com.hp.util.html.taglib.TableBody;
import com.hp.util.html.taglib.TableCell;
import com.hp.util.html.taglib.TableHeader;
import com.hp.util.html.taglib.TableHeaderCell;
import com.hp.util.html.taglib.TableRow;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;

public class TagFactory
{
/*************************************************************************/
  public static void registerTag(String name, Class tagClass) {
    // Rejects any class that is not Tag or a subclass of it.
    if (! Tag.class.isAssignableFrom(tagClass)) {
      throw new IllegalArgumentException("TagFactory::registerTag():"
        + " tagClass <" + tagClass.getName()
        + "> must be a subclass of Tag");
    }
    // A later registration under the same name replaces the earlier class.
    tagTypes.put(name.toLowerCase(), tagClass);
  }
/*************************************************************************/
  public static Class getTagClass(String name) {
    // Keys are stored lowercase, so a mixed-case name finds nothing here; getTagFor lowercases
    // first.
    return (Class)tagTypes.get(name);
  }
/*************************************************************************/
  public static Tag getTagFor(String name) {
    if (name != null) {
      Class c = getTagClass(name.toLowerCase());
      if (c != null) {
        try {
	  // The registered class is built through its no-argument constructor, so its element name
	  // must come from the subclass itself.
	  return (Tag)c.newInstance();
	} catch (InstantiationException e) {
	  System.err.println("TagFactory::getTagFor(" + name + "):");
	  e.printStackTrace();
	} catch (IllegalAccessException e) {
	  System.err.println("TagFactory::getTagFor(" + name + "):");
	  e.printStackTrace();
	}
      }
    }

    try {
      // For a null or empty name Tag's constructor throws IllegalArgumentException, which arrives
      // wrapped in InvocationTargetException.
      return (Tag) tagConstructor.newInstance(name);
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      Throwable t = e.getCause();
      try {
        // Rethrowing the cause passes the constructor's own exception to the caller, so
        // getTagFor(null) ends in that IllegalArgumentException.
        throw (RuntimeException)t;
      } catch (ClassCastException cce) { // Should never happen, but why take a chance?
        e.printStackTrace();
      }
    }
    // Reached only when reflection itself failed and the error was printed.
    return null;
  }
/*************************************************************************/
  private static final Constructor tagConstructor;
  private static final HashMap tagTypes;

  static {
    // Do this once up-front, so we don't do it every time...
    Constructor tmp = null;
    // Tag declares one constructor, the protected one taking the name.
    Constructor[] tagConstructors = Tag.class.getDeclaredConstructors();
    Class[] singleStringParameter = { String.class };

    // Only the first declared constructor is taken and made accessible.
    int i = 0;
    if (i < tagConstructors.length) {
      tmp = tagConstructors[i];
      if (Arrays.equals(tmp.getParameterTypes(), singleStringParameter)) {
      }
      // Needed because the constructor is protected and is called from this class through
      // reflection.
      tmp.setAccessible(true);
    }
    if (tmp == null) {
      System.err.println("TagFactory::static{}: ERROR: Could not find single-parameter String"
        + " constructor in Tag class!");
    }
    tagConstructor = tmp;
    // The map must exist before the registerTag calls below, since each one writes into it.
    tagTypes = new HashMap();
    // Element names are registered in lowercase.
    registerTag("a",       Anchor.class);
    registerTag("caption", Caption.class);
    registerTag("div",     Div.class);
    registerTag("table",   Table.class);
    registerTag("tbody",   TableBody.class);
    registerTag("td",      TableCell.class);
    registerTag("th",      TableHeaderCell.class);
    registerTag("thead",   TableHeader.class);
    registerTag("tr",      TableRow.class);
  }
}
