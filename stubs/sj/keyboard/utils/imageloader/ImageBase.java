// Stand-in replacement for the sj.keyboard emoticon keyboard library (not served): the uri schemes the
// image loader tells apart.
package sj.keyboard.utils.imageloader;

public interface ImageBase {
    /**
     * The library's http, https, content and drawable uris all give UNKNOWN here.
     */
    enum Scheme {
        FILE("file://"), ASSETS("assets://"), UNKNOWN("");

        private final String prefix;

        Scheme(String prefix) {
            this.prefix = prefix;
        }

        public static Scheme ofUri(String uri) {
            return uri.startsWith(FILE.prefix) ? FILE : uri.startsWith(ASSETS.prefix) ? ASSETS : UNKNOWN;
        }

        public static String cropScheme(String uri) {
            return ofUri(uri).crop(uri);
        }

        // Cuts this scheme off the uri; a uri without it stays as it is.
        public String crop(String uri) {
            return uri.startsWith(prefix) ? uri.substring(prefix.length()) : uri;
        }
    }
}
