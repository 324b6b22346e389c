// Stand-in replacement for the image editing library (com.xinlan.imageeditlibrary, not served):
// a crop ratio, width to height; -1 for both means free cropping.
package com.xinlan.imageeditlibrary.editimage.model;

public class RatioItem {
    private final int width;
    private final int height;
    private int index;

    public RatioItem(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // Its place in the ratio row.
    public void setIndex(int index) {
        this.index = index;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
