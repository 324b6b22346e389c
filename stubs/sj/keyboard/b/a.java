// Stand-in replacement for the sj.keyboard emoticon keyboard library (not served): the listener of
// emoticon clicks in the panel.
package sj.keyboard.b;

public interface a {
    void a(Object emoticon, int type, boolean isDel);
}
