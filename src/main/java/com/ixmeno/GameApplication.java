/*
 * Creates the concrete ad placements after the base initAds has set up AATKit: a 768x90 sticky
 * banner when the screen's shorter side is over 640 dp, a 320x53 banner otherwise, and one
 * fullscreen placement.
 */
package com.ixmeno;

import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.BannerPlacementSize;

public class GameApplication extends GameApplicationAd {

    @Override
    protected void initAds(GameActivity game) {
        // Placements are created only after super.initAds has called AATKit.init.
        super.initAds(game);

        if (isLargeScreen()) {
            bannerPlacement = AATKit.createStickyBannerPlacement("doko_android_banner_768", BannerPlacementSize.Banner768x90);
        } else {
            bannerPlacement = AATKit.createStickyBannerPlacement("doko_android_banner_320", BannerPlacementSize.Banner320x53);
        }

        fullscreenPlacement = AATKit.createFullscreenPlacement("doko_android_fullscreen");
    }
}
