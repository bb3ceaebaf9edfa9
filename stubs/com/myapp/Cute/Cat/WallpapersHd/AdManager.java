// Stand-in for the app's ad glue: there is no ad service here, so it loads no ads.
package com.myapp.Cute.Cat.WallpapersHd;

final class AdManager {
    static void loadAds() {
    }
}
