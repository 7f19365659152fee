/*
 * Declares the info type, which has no members.
 */
package com.zalrira.libs;

public class info {
}
