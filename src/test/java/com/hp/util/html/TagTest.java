/*
 * Checks that the tag factory maps names to tag classes regardless of case and that a table
 * creates one body and reuses it. Also checks how tags and attributes render: lower-case names and
 * a closing tag on every element.
 */
package com.hp.util.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.util.html.taglib.Table;
import com.hp.util.html.taglib.TableBody;
import org.junit.Test;

public class TagTest {

  @Test
  public void factoryMakesRegisteredTagsAndTableKeepsOneBody() {
    Tag table = TagFactory.getTagFor("TABLE");
    assertTrue(table instanceof Table);
    TableBody body = ((Table)table).getTableBody();
    assertSame(body, ((Table)table).getTableBody());
    Tag row = TagFactory.getTagFor("tr");
    row.appendContent(TagFactory.getTagFor("td"));
    body.appendContent(row);
    table.addAttribute("border", "1");
    assertEquals("<table border=\"1\"><tbody><tr><td></td></tr></tbody></table>", table.toString());
    // A name with no class of its own still yields a plain tag.
    assertEquals("<blink></blink>", TagFactory.getTagFor("blink").toString());
  }

  @Test
  public void attributeWithoutValueRendersAsBareName() {
    Tag input = TagFactory.getTagFor("input");
    input.addAttribute("type", "checkbox");
    // An attribute with no value renders as its bare name.
    input.addAttribute("disabled");
    assertEquals("<input type=\"checkbox\" disabled></input>", input.toString());
  }
}
