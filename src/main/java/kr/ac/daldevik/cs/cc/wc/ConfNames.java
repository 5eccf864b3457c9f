package kr.ac.daldevik.cs.cc.wc;

/**
 * Configuration keys shared by the driver and the mapper.
 */
interface ConfNames {
    // Minimun length of the words
    String kMinLength = "minLength";
    // Pattern of characters to ignore
    String kIgnorePattern = "ignore";
}
