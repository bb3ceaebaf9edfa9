// Stand-in for the app's ad settings: there is no ad service here, so no content-ad type is set.
package com.myapp.Cute.Cat.WallpapersHd;

final class AdSettings {
    static final class ContentAd {
        static int type;
    }
}
