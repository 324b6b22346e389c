// Stand-in replacement for the colour picker library (com.flask.colorpicker, not served): the
// listener that gets the colour the user picks.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
