// Stand-in replacement for the image editing library (com.xinlan.imageeditlibrary, not served):
// a crop ratio, width to height; -1 for both means free cropping.
package com.xinlan.imageeditlibrary.editimage.b;

public class a {
    private final int width;
    private final int height;
    private int index;

    public a(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // Its place in the ratio row.
    public void a(int index) {
        this.index = index;
    }

    public int a() {
        return width;
    }

    public int b() {
        return height;
    }
}
