package com.hp.util.domxml;

import org.jdom.Element;

/**
 * An object that can write its state as a JDOM element subtree.
 */
public
interface
DOMable
{
    public Element
    toElementSubtree();
}
