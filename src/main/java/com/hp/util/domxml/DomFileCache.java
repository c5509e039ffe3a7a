package com.hp.util.domxml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Represents a memory resident DOM (JDOM) chunk that is backed by
 * a disk file.
 */
public 
class
DomFileCache
    implements DomCache
{
    /**
     * doc stays null until load or setRootElement succeeds.
     */
    protected File onDisk;
    protected Document doc;

    public static final String ERR_ONDISK_FILE_NOT_SPECIFIED =
        "onDisk file not specified";
    public static final String ERR_ONDISK_FILE_DOES_NOT_EXIST =
        "onDisk file does not exist: ";
    public static final String ERR_DOCUMENT_IS_NULL =
        "document is null";

    /**
     * Constructor.  Construct a {@link DomFileCache} having the given
     * file on disk.  Data will be loaded into the cache via
     * {@link #load() load} and saved via {@link #store() store}.
     */
    public
    DomFileCache( File onDisk )
    {
        this.onDisk = onDisk;
    }

    /**
     * Load the cache with the backing disk file (having the given name
     * of this object).
     *
     * @throws IllegalArgumentException on detection of any error with
     *         this object's state or the state of the backing disk file.
     * @throws JDOMException per {@link org.jdom.input.SAXBuilder#build(File) parent} onDisk.
     * @throws IOException per {@link org.jdom.input.SAXBuilder#build(File) parent} onDisk.
     */
    public void
    load()
        throws JDOMException, IOException
    {
        if ( onDisk == null )
            throw new IllegalArgumentException( ERR_ONDISK_FILE_NOT_SPECIFIED );

        // A missing file is reported as IllegalArgumentException, not IOException.
        if ( !onDisk.exists() )
            throw new IllegalArgumentException( ERR_ONDISK_FILE_DOES_NOT_EXIST + onDisk );

        // throw out the old doc if any

        SAXBuilder builder = new SAXBuilder();
        // do not resolve external entities
        builder.setFeature( "http://xml.org/sax/features/external-general-entities", false );
        // Parameter entities have their own switch; turning off general entities alone leaves them
        // resolvable.
        builder.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
        // doc is assigned only after build returns, so a parse failure keeps the previous
        // document.
        doc = builder.build( onDisk );
    }

    /**
     * Persist the contents of this cache to the backing disk file (having the
     * given name of this object).
     *
     * @throws IllegalArgumentException on detection of any error with
     *         this object's state or the state of the backing disk file.
     * @throws IOException per {@link org.jdom.output.XMLOutputter#output(Document,java.io.OutputStream) parent} onDisk.
     */
    public void
    store()
        throws IOException
    {
        if ( onDisk == null )
            throw new IllegalArgumentException( ERR_ONDISK_FILE_NOT_SPECIFIED );

        // store needs a prior load or setRootElement.
        if ( doc == null )
            throw new IllegalArgumentException( ERR_DOCUMENT_IS_NULL );

        // Opening the stream truncates the file first, so a failure during output leaves a partial
        // file. The stream is closed on both paths.
        try ( FileOutputStream out = new FileOutputStream( onDisk ) )
        {
            ( new XMLOutputter() ).output( doc, out );
        }
    }

    /**
     * Set the root of this DOM chunk's tree.  This deletes the previous
     * document if any.
     *
     * @param root the new root element.
     */
    public void
    setRootElement( Element root )
    {
        // Any previous document is discarded, not merged.
        doc = new Document( root );
    }

    /**
     * Get the root element of this memory resident DOM structure.
     *
     * @return root element of this DOM chunk or null if not set.
     */
    public Element
    getRootElement()
    {
        return ( doc == null ) ? null : doc.getRootElement();
    }

}
