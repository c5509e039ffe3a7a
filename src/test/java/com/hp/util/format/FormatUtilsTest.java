/*
 * Checks token messages: without arguments only the key is wrapped, and the arguments' braces,
 * commas and newlines are replaced as shown.
 */
package com.hp.util.format;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormatUtilsTest {

  @Test
  public void tokensEscapeTheirArguments() {
    assertEquals("%{key}", FormatUtils.constructTokenMessage("key", null));
    assertEquals("%{key:a[b]\u201ac d,e}",
      FormatUtils.constructTokenMessage("key", new String[] {"a{b},c\nd", "e"}));
  }
}
