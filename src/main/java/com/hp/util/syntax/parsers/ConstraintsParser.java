package com.hp.util.syntax.parsers;

import java.io.Serializable;

/**
 * Tells whether a value of its type meets a parameter's "constraints" text.
 */
public interface ConstraintsParser extends TypedParser
{
	public boolean meetsConstraints(Serializable value, String constraints);
}
