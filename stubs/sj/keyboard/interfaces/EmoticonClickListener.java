// Stand-in replacement for the sj.keyboard emoticon keyboard library (not served): the listener of
// emoticon clicks in the panel.
package sj.keyboard.interfaces;

public interface EmoticonClickListener {
    void onEmoticonClick(Object emoticon, int type, boolean isDel);
}
