// Stand-in replacement for the sj.keyboard emoticon keyboard library (not served): one emoticon, its
// icon (a uri the image loader shows) and its text.
package sj.keyboard.data;

public class a {
    private final String icon;
    private final String text;

    public a(String icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public String a() {
        return icon;
    }

    public String b() {
        return text;
    }
}
