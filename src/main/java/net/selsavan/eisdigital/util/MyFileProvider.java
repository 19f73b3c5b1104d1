/*
 * Extends AndroidX FileProvider with no added members, so it behaves exactly as FileProvider does.
 */
package net.selsavan.eisdigital.util;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
