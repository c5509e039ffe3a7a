/*
 * Round-trips an XML element tree through a file-backed cache: one cache stores the tree, a second
 * cache on the same file loads it, and the first child is rebuilt into a sample object. Loading a
 * file that does not exist is refused.
 */
package com.hp.util.domxml;

import static org.junit.Assert.assertEquals;

import java.io.File;
import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DomFileCacheTest
{
    /**
     * A fresh temporary directory for each test, removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void storeThenLoadGivesTheElementsBack()
        throws Exception
    {
        File file = new File( folder.getRoot(), "cache.xml" );
        DomFileCache cache = new DomFileCache( file );
        Element root = new Element( "samples" );
        root.addContent( new SampleDOMable( 7, "seven" ).toElementSubtree() );
        cache.setRootElement( root );
        cache.store();
        DomFileCache loaded = new DomFileCache( file );
        loaded.load();
        SampleDOMable sample = new SampleDOMable( (Element) loaded.getRootElement().getChildren().get( 0 ) );
        assertEquals( 7, sample.getId() );
        assertEquals( "seven", sample.getMsg() );
    }

    @Test( expected = IllegalArgumentException.class )
    public void loadOfMissingFileIsRefused()
        throws Exception
    {
        new DomFileCache( new File( folder.getRoot(), "none.xml" ) ).load();
    }
}
