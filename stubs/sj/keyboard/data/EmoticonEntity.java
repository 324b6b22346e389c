// Stand-in replacement for the sj.keyboard emoticon keyboard library (not served): one emoticon, its
// icon (a uri the image loader shows) and its text.
package sj.keyboard.data;

public class EmoticonEntity {
    private final String icon;
    private final String text;

    public EmoticonEntity(String icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public String getIconUri() {
        return icon;
    }

    public String getContent() {
        return text;
    }
}
