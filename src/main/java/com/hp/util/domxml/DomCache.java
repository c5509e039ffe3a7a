package com.hp.util.domxml;

import java.io.IOException;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * A memory resident DOM (JDOM) chunk that is loaded from and stored to a backing store.
 */
public
interface
DomCache
{
    public void
    load()
        throws JDOMException, IOException;

    public void
    store()
        throws IOException;

    public void
    setRootElement( Element root );

    public Element
    getRootElement();
}
