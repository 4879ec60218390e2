package com.ralnozo.music;

/**
 * Marks SDK types whose names and members must survive obfuscation.
 */
public interface DontObfuscateInterface {
}
