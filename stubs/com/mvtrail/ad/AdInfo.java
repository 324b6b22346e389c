// Stand-in replacement for the maker's ad and app SDK (com.mvtrail, not served): no ad ever loads.
package com.mvtrail.ad;

public class AdInfo {
}
