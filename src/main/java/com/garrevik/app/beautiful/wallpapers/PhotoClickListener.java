package com.garrevik.app.beautiful.wallpapers;

/**
 * Told when a photo of the grid is tapped.
 */
public interface PhotoClickListener {
    void openContent(int position);
}
