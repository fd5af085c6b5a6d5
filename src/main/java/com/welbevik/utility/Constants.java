package com.welbevik.utility;

/**
 * Fixed values shared by several screens.
 */
public class Constants {

    /**
     * The values are compile-time constants that get inlined, so classes using them must be
     * rebuilt after any change.
     */
    public static final class SnippetConstants {
        /**
         * Separates the parts of a ramp marker's snippet. Two characters long (the parser skips
         * two after the last one), with no "=", which splits advisory snippets.
         */
        public static final String HASH_SPLIT_CONSTANT = "##";
    }
}
