package com.hp.util.syntax;

/**
 * The attribute names that the resolved syntax nodes read.
 */
public interface SyntaxKeywords
{
	public static final String MIN_OCCURRENCES = "minOccurrences";
	public static final String MAX_OCCURRENCES = "maxOccurrences";
	public static final String TYPE = "type";
	public static final String CONSTRAINTS = "constraints";
	public static final String RESOURCE_BUNDLE = "resourceBundle";
}
