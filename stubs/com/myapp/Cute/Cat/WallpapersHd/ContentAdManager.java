// Stand-in for the app's content-ad glue: there is no ad service here, so it loads no ads.
package com.myapp.Cute.Cat.WallpapersHd;

final class ContentAdManager {
    static void load() {
    }
}
