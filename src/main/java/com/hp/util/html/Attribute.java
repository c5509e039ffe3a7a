package com.hp.util.html;

/**
 * Java representation of an HTML Tag attribute.
 */
public class Attribute {
  public Attribute(String value) {
    this.value = value;
  }

  /**
   * Append the passed in String to this Attribute's value.
   *
   * @param s The value to be appended.
   */
  public void append(String s) {
    // A null value becomes empty first, so appending gives just s. Appending null leaves the value
    // unchanged, even when it is null.
    if (s != null && this.value == null)
      this.value = "";
    if (s != null) {
      this.value = this.value + s;
    }
  }

  /**
   * Replaces the current value with the passed-in String.
   */
  public void setValue(String s) {
    this.value = s;
  }

  public String getValue() {
    return this.value;
  }

  public String toString() {
    return this.value;
  }

  public boolean equals(Object obj) {
    if (obj instanceof String) {
      // An Attribute is equal to a String or Attribute with the same text, compared
      // case-sensitively.
      return obj.equals(value);
    } else if (obj instanceof Attribute) {
      return value == null ? ((Attribute)obj).value == null : value.equals(((Attribute)obj).value);
    }
    return super.equals(obj);
  }

  public String value = null;
}
