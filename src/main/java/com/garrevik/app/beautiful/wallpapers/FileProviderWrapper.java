/*
 * Inherits all behaviour of the support-library FileProvider unchanged, under its own class name.
 */
package com.garrevik.app.beautiful.wallpapers;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
