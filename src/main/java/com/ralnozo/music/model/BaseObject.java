package com.ralnozo.music.model;

import com.ralnozo.music.DontObfuscateInterface;

import java.io.Serializable;

/**
 * Base of every model the music server's answers are parsed into.
 */
public class BaseObject implements DontObfuscateInterface, Serializable {
}
