/*
 * Holds one static constant, the release mode, taken from Enums.
 */
package com.zalrira.libs;

/**
 * Build-wide constants.
 */
public class Cons {
	public static final Enums.ReleaseMode RELEASE_MODE = Enums.ReleaseMode.RELEASE_MODE;
}
