/*
 * Turns the six boxed primitive types into short text and back, as a one-character type tag
 * followed by the value's text. encode gets the tag through supportedClass, whose result doubles
 * as an index into CLASS_TAGS. decode reads the first character, matches it back to the same index
 * with matchHeaderId and parses the rest with the matching wrapper constructor. The ID_ constants
 * and CLASS_TAGS must stay in the same order, since each id is used as a position in that array.
 */
package com.hp.util.codec;

public class NumberCodec implements Codec {
    private static final String BOOL_TRUE = "t";
    private static final String BOOL_FALSE = "f";
    private static final int ID_BOOLEAN = 0;
    private static final int ID_INTEGER = 1;
    private static final int ID_LONG = 2;
    private static final int ID_SHORT = 3;
    private static final int ID_DOUBLE = 4;
    private static final int ID_FLOAT = 5;

    /**
     * Indexed by the ID_ constants, so Boolean is B, Integer I, Long L, Short S, Double D and
     * Float F.
     */
    private static final String[] CLASS_TAGS = {
        "B", "I", "L", "S", "D", "F"
    };

    public String encode( Object value ) {
        String result = null;
        int id;

        // A null value fails here with a NullPointerException from value.getClass() in
        // supportedClass.
        if( (id = supportedClass( value )) == -1 ) {
            throw new IllegalArgumentException( "Cannot encode supplied class" );
        }

        switch( id ) {
            case ID_BOOLEAN:
                // Booleans use the t/f letters rather than toString, so true encodes as "Bt";
                // other types append toString, so Integer 42 gives "I42" and Double 1.5 gives
                // "D1.5".
                result = CLASS_TAGS[id] + encodeBoolean( (Boolean)value );
                break;
            default:
                result = CLASS_TAGS[id] + value.toString();
        }

        return result;
    }

    public Object decode( String text ) {
        Object result = null;
        // Text shorter than one character makes substring throw before any tag is checked.
        String header = getHeader( text );
        int id = matchHeaderId( header );

        if( id == -1 ) {
            throw new IllegalArgumentException( "Unknown header '" + header + "'" );
        }
        String payload = getPayload( text );

        switch( id ) {
            case ID_BOOLEAN:
                result = decodeBoolean( payload );
                break;
            case ID_INTEGER:
                result = decodeInteger( payload );
                break;
            case ID_LONG:
                result = decodeLong( payload );
                break;
            case ID_SHORT:
                result = decodeShort( payload );
                break;
            case ID_DOUBLE:
                result = decodeDouble( payload );
                break;
            case ID_FLOAT:
                result = decodeFloat( payload );
                break;
        }
        return result;
    }

    public boolean canEncode( Object value ) {
        return supportedClass( value ) >= 0;
    }

    public boolean canEncode( Class cls ) {
        return supportedClass( cls ) >= 0;
    }

    private int supportedClass( Object value ) {
        return supportedClass( value.getClass() );
    }

    private int supportedClass( Class c ) {
        if( c.equals( Boolean.class ) ) {
            return ID_BOOLEAN;
        }
        if( c.equals( Integer.class ) ) {
            return ID_INTEGER;
        }
        if( c.equals( Long.class ) ) {
            return ID_LONG;
        }
        if( c.equals( Short.class ) ) {
            return ID_SHORT;
        }
        if( c.equals( Double.class) ) {
            return ID_DOUBLE;
        }
        if( c.equals( Float.class) ) {
            return ID_FLOAT;
        }
        return -1;
    }

    private String getHeader( String text ) {
        return text.substring( 0, 1 );
    }

    private String getPayload( String text ) {
        return text.substring( 1 );
    }

    /**
     * Scans CLASS_TAGS from the last index down and returns the first index whose tag equals the
     * header, or -1 when the loop runs past index 0; for "S" it stops at 3, ID_SHORT.
     */
    private int matchHeaderId( String header ) {
        int id = CLASS_TAGS.length - 1;

        while( id > -1 && !(CLASS_TAGS[id].equals( header )) ) {
            id--;
        }
        return id;
    }

    private String encodeBoolean( Boolean value ) {
        return ((value.booleanValue())? BOOL_TRUE : BOOL_FALSE);
    }

    /**
     * Only the exact payload "t" gives true; "f", an empty payload or any other text gives false.
     */
    private Boolean decodeBoolean( String data ) {
        return new Boolean( BOOL_TRUE.equals( data ) );
    }

    /**
     * The numeric decoders parse with the wrapper's String constructor, so a malformed or
     * out-of-range payload throws NumberFormatException, e.g. "S40000" for a Short.
     */
    private Integer decodeInteger( String data ) {
        return new Integer( data );
    }

    private Long decodeLong( String data ) {
        return new Long( data );
    }

    private Short decodeShort( String data ) {
        return new Short( data );
    }

    private Double decodeDouble( String data ) {
        return new Double( data );
    }

    private Float decodeFloat( String data ) {
        return new Float( data );
    }

}
