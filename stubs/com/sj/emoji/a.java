// Stand-in replacement for the com.sj.emoji emoji library (not served): an emoji, field a its text.
package com.sj.emoji;

public class a {
    public String a;
}
