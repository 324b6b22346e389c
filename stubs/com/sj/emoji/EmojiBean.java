// Stand-in replacement for the com.sj.emoji emoji library (not served): an emoji, field emoji its text.
package com.sj.emoji;

public class EmojiBean {
    public String emoji;
}
