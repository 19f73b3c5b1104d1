/*
 * Declares an empty class with no fields or methods.
 */
package net.selsavan.eisdigital.util;

public class VimeoVideoUtil {
}
