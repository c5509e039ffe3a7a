/*
 * The constructor scans the arguments once and stores the results in fields that the getters
 * return. getSortOrder maps the direction onto Exporter's constants. parseLocale is a static
 * helper that does not depend on the options.
 */
package com.hp.util.cof;

import java.util.Locale;

/**
 * Parses a command's output options: -v verbose, -s FIELD sort field, -r descending, -n N depth.
 * The first argument is the command name.
 */
public class CofOptionsParser {
    private String commandName;
    private boolean verbose;
    private String sortField;
    /**
     * Stays true unless -r appears; getSortOrder turns it into Exporter.ASCENDING or
     * Exporter.DESCENDING.
     */
    private boolean ascending = true;
    /**
     * Stays Integer.MAX_VALUE when -n is absent.
     */
    private int depth = Integer.MAX_VALUE;

    public CofOptionsParser( String[] args ) {
        // An empty array leaves commandName null, and the loop then does nothing.
        commandName = (args.length > 0) ? args[0] : null;
        // Unknown arguments are skipped, and so is -s or -n given as the last argument with no
        // value. A later repeat wins, e.g. "-s a -s b" keeps b.
        for( int i = 1; i < args.length; i++ ) {
            if( args[i].equals( "-v" ) ) {
                verbose = true;
            } else if( args[i].equals( "-r" ) ) {
                ascending = false;
            } else if( args[i].equals( "-s" ) && i + 1 < args.length ) {
                sortField = args[++i];
            } else if( args[i].equals( "-n" ) && i + 1 < args.length ) {
                // Integer.parseInt throws NumberFormatException for a non-numeric value such as
                // "-n x", and it accepts negative numbers.
                depth = Integer.parseInt( args[++i] );
            }
        }
    }

    public String getCommandName() {
        return commandName;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public String getSortField() {
        return sortField;
    }

    public int getSortOrder() {
        return ascending ? Exporter.ASCENDING : Exporter.DESCENDING;
    }

    public boolean isAscending() {
        return ascending;
    }

    public int getDepth() {
        return depth;
    }

    /**
     * Reads "language[_COUNTRY[_variant]]", e.g. "fr_CA"; gives null for text it cannot read.
     */
    public static Locale parseLocale( String text ) {
        // Accepts a 2-3 letter language, an optional 2-letter or 3-digit country and an optional
        // variant of word characters. For example "fr_CA_x" passes, while "f" or "fr-CA" gives
        // null.
        if( text == null || !text.matches( "[a-zA-Z]{2,3}(_[a-zA-Z]{2}|_[0-9]{3})?(_\\w+)?" ) ) {
            return null;
        }
        // The limit of 3 keeps underscores inside the variant, e.g. "en_US_a_b" gives variant
        // "a_b".
        String[] parts = text.split( "_", 3 );
        return new Locale( parts[0], (parts.length > 1) ? parts[1] : "",
                           (parts.length > 2) ? parts[2] : "" );
    }
}
