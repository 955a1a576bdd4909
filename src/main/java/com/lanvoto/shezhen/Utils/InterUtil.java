/*
 * Declares an empty utility class with no members.
 */
package com.lanvoto.shezhen.Utils;

public class InterUtil {
}
