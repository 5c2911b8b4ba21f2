/*
 * Binds the views of the aatkit_debug_shake_placement_info layout to typed final fields, so
 * callers can reach each view without repeating ID lookups. Callers either use one of the two
 * inflate overloads, which both end in bind, or pass an already inflated tree straight to bind.
 * bind looks up each required child by ID in a fixed order. It constructs the binding only when
 * every lookup succeeds; otherwise it throws, naming the first ID that was not found. The
 * resulting object holds no mutable state, because every field is final and is set once in the
 * private constructor.
 */
package com.taltator.addapptr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.taltator.addapptr.R;

import k7.ViewChildLookup;

/**
 * Final and only constructible through bind, so every instance has passed the full set of null
 * checks. Callers can therefore read any field without checking it for null.
 */
public final class AatkitDebugShakePlacementInfoBinding {
    /**
     * Top of the inflated tree, kept private and exposed through getRoot. bind casts the view it
     * is given to LinearLayout, so the layout's root element must be one.
     */
    @NonNull
    private final LinearLayout rootView;
    
    /**
     * First of three position-named ImageView fields (centre, left and right). The header
     * TextViews and logo ConstraintLayouts below follow the same three positions.
     */
    @NonNull
    public final ImageView appLogoCenter;
    
    @NonNull
    public final ImageView appLogoLeft;
    
    @NonNull
    public final ImageView appLogoRight;
    
    /**
     * The only Button field. No click listener is set anywhere in this binding, so whoever owns
     * the binding must attach one.
     */
    @NonNull
    public final Button buttonCreativesHistory;
    
    @NonNull
    public final TextView headerCenter;
    
    @NonNull
    public final TextView headerLeft;
    
    @NonNull
    public final TextView headerRight;
    
    /**
     * Typed as ConstraintLayout, so bind throws ClassCastException if the view carrying
     * R.id.logo_center is of any other type.
     */
    @NonNull
    public final ConstraintLayout logoCenter;
    
    @NonNull
    public final ConstraintLayout logoLeft;
    
    @NonNull
    public final ConstraintLayout logoRight;
    
    /**
     * Start of seven field groups: adquality, banner size, interval, is-loading-new-ad, last shown
     * ad, loaded ads and type. Each group is a TextView, a Barrier, a plain View divider and a
     * second TextView whose name ends in Text.
     */
    @NonNull
    public final TextView placementAdquality;
    
    /**
     * A Barrier holds no content of its own, yet bind still requires it. Removing it from the
     * layout therefore makes bind throw, just as removing a visible view would.
     */
    @NonNull
    public final Barrier placementAdqualityBarrier;
    
    /**
     * Dividers are declared as plain View and bind does not cast them, so the layout may use any
     * view class for them without breaking the binding.
     */
    @NonNull
    public final View placementAdqualityDivider;
    
    @NonNull
    public final TextView placementAdqualityText;
    
    @NonNull
    public final TextView placementBannerSize;
    
    @NonNull
    public final Barrier placementBannerSizeBarrier;
    
    @NonNull
    public final View placementBannerSizeDivider;
    
    @NonNull
    public final TextView placementBannerSizeText;
    
    /**
     * Stand-alone Barrier outside the per-row groups. It is as mandatory as every other field.
     */
    @NonNull
    public final Barrier placementBarrier;
    
    @NonNull
    public final TextView placementInterval;
    
    @NonNull
    public final Barrier placementIntervalBarrier;
    
    @NonNull
    public final View placementIntervalDivider;
    
    @NonNull
    public final TextView placementIntervalText;
    
    @NonNull
    public final TextView placementIsLoadingNewAd;
    
    @NonNull
    public final Barrier placementIsLoadingNewAdBarrier;
    
    @NonNull
    public final View placementIsLoadingNewAdDivider;
    
    @NonNull
    public final TextView placementIsLoadingNewAdText;
    
    @NonNull
    public final TextView placementLastShownAd;
    
    @NonNull
    public final Barrier placementLastShownAdBarrier;
    
    @NonNull
    public final View placementLastShownAdDivider;
    
    @NonNull
    public final TextView placementLastShownAdText;
    
    @NonNull
    public final TextView placementLoadedAds;
    
    @NonNull
    public final Barrier placementLoadedAdsBarrier;
    
    @NonNull
    public final View placementLoadedAdsDivider;
    
    @NonNull
    public final TextView placementLoadedAdsText;
    
    /**
     * The name group has three fields rather than four, because no barrier ID is looked up for it.
     */
    @NonNull
    public final TextView placementName;
    
    @NonNull
    public final View placementNameDivider;
    
    @NonNull
    public final TextView placementNameText;
    
    @NonNull
    public final TextView placementType;
    
    @NonNull
    public final Barrier placementTypeBarrier;
    
    @NonNull
    public final View placementTypeDivider;
    
    @NonNull
    public final TextView placementTypeText;
    
    /**
     * Private so that instances only come from bind, which has already checked every argument
     * against null; the constructor stores the references without further checks. The parameter
     * order must match the call in bind exactly. Many parameters share a type, so swapping two
     * would still compile and silently wire the wrong views to fields.
     */
    private AatkitDebugShakePlacementInfoBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView appLogoCenter, @NonNull ImageView appLogoLeft,
            @NonNull ImageView appLogoRight, @NonNull Button buttonCreativesHistory,
            @NonNull TextView headerCenter, @NonNull TextView headerLeft,
            @NonNull TextView headerRight, @NonNull ConstraintLayout logoCenter,
            @NonNull ConstraintLayout logoLeft, @NonNull ConstraintLayout logoRight,
            @NonNull TextView placementAdquality, @NonNull Barrier placementAdqualityBarrier,
            @NonNull View placementAdqualityDivider, @NonNull TextView placementAdqualityText,
            @NonNull TextView placementBannerSize, @NonNull Barrier placementBannerSizeBarrier,
            @NonNull View placementBannerSizeDivider, @NonNull TextView placementBannerSizeText,
            @NonNull Barrier placementBarrier, @NonNull TextView placementInterval,
            @NonNull Barrier placementIntervalBarrier, @NonNull View placementIntervalDivider,
            @NonNull TextView placementIntervalText, @NonNull TextView placementIsLoadingNewAd,
            @NonNull Barrier placementIsLoadingNewAdBarrier,
            @NonNull View placementIsLoadingNewAdDivider,
            @NonNull TextView placementIsLoadingNewAdText,
            @NonNull TextView placementLastShownAd,
            @NonNull Barrier placementLastShownAdBarrier,
            @NonNull View placementLastShownAdDivider,
            @NonNull TextView placementLastShownAdText,
            @NonNull TextView placementLoadedAds, @NonNull Barrier placementLoadedAdsBarrier,
            @NonNull View placementLoadedAdsDivider,
            @NonNull TextView placementLoadedAdsText,
            @NonNull TextView placementName, @NonNull View placementNameDivider,
            @NonNull TextView placementNameText, @NonNull TextView placementType,
            @NonNull Barrier placementTypeBarrier, @NonNull View placementTypeDivider,
            @NonNull TextView placementTypeText) {
        // Plain assignments, so the binding only references views that stay owned by their parent
        // tree. Holding the binding keeps the whole tree reachable for as long as the binding
        // itself is reachable.
        this.rootView = rootView;
        this.appLogoCenter = appLogoCenter;
        this.appLogoLeft = appLogoLeft;
        this.appLogoRight = appLogoRight;
        this.buttonCreativesHistory = buttonCreativesHistory;
        this.headerCenter = headerCenter;
        this.headerLeft = headerLeft;
        this.headerRight = headerRight;
        this.logoCenter = logoCenter;
        this.logoLeft = logoLeft;
        this.logoRight = logoRight;
        this.placementAdquality = placementAdquality;
        this.placementAdqualityBarrier = placementAdqualityBarrier;
        this.placementAdqualityDivider = placementAdqualityDivider;
        this.placementAdqualityText = placementAdqualityText;
        this.placementBannerSize = placementBannerSize;
        this.placementBannerSizeBarrier = placementBannerSizeBarrier;
        this.placementBannerSizeDivider = placementBannerSizeDivider;
        this.placementBannerSizeText = placementBannerSizeText;
        this.placementBarrier = placementBarrier;
        this.placementInterval = placementInterval;
        this.placementIntervalBarrier = placementIntervalBarrier;
        this.placementIntervalDivider = placementIntervalDivider;
        this.placementIntervalText = placementIntervalText;
        this.placementIsLoadingNewAd = placementIsLoadingNewAd;
        this.placementIsLoadingNewAdBarrier = placementIsLoadingNewAdBarrier;
        this.placementIsLoadingNewAdDivider = placementIsLoadingNewAdDivider;
        this.placementIsLoadingNewAdText = placementIsLoadingNewAdText;
        this.placementLastShownAd = placementLastShownAd;
        this.placementLastShownAdBarrier = placementLastShownAdBarrier;
        this.placementLastShownAdDivider = placementLastShownAdDivider;
        this.placementLastShownAdText = placementLastShownAdText;
        this.placementLoadedAds = placementLoadedAds;
        this.placementLoadedAdsBarrier = placementLoadedAdsBarrier;
        this.placementLoadedAdsDivider = placementLoadedAdsDivider;
        this.placementLoadedAdsText = placementLoadedAdsText;
        this.placementName = placementName;
        this.placementNameDivider = placementNameDivider;
        this.placementNameText = placementNameText;
        this.placementType = placementType;
        this.placementTypeBarrier = placementTypeBarrier;
        this.placementTypeDivider = placementTypeDivider;
        this.placementTypeText = placementTypeText;
    }
    
    /**
     * Returns the same LinearLayout on every call. If inflate was called without attaching, the
     * caller must add this view to a parent before it can be shown.
     */
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
    
    /**
     * Convenience overload for a detached tree. With a null parent the inflater has no parent to
     * build layout params from, so any layout_ attributes on the root element in XML are not
     * applied.
     */
    @NonNull
    public static AatkitDebugShakePlacementInfoBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    /**
     * Inflates the layout and, if asked, attaches it in two separate steps. Passing attachToParent
     * as true requires a non-null parent, because the parent is dereferenced to add the view.
     */
    @NonNull
    public static AatkitDebugShakePlacementInfoBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed to the inflater deliberately. With true, the inflater would return the
        // parent rather than the new layout, and bind would then search the wrong root. The parent
        // is still passed so that its layout params apply to the inflated root.
        View root = inflater.inflate(R.layout.aatkit_debug_shake_placement_info, parent, false);
        // Attachment happens after inflation, so the root is added as the parent's last child.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attachment, so if an ID is missing the exception is thrown with the
        // view already added to the parent.
        return bind(root);
    }
    
    /**
     * Works on any inflated tree of this layout, including one handed over by other code, not only
     * the views returned by inflate. Each lookup searches from rootView by ID, and the code treats
     * a null result as a missing view.
     */
    @NonNull
    public static AatkitDebugShakePlacementInfoBinding bind(@NonNull View rootView) {
        // id is declared outside the labelled block so that, after a break, it still holds the ID
        // of the lookup that failed. Each step writes id before searching.
        int id;
        // The labelled block gives every failure a single exit: any break skips the constructor
        // call and falls through to the throw below. Lookups run top to bottom and stop at the
        // first null, so a layout missing several IDs reports only the earliest one in this order.
        missingId: {
            id = R.id.app_logo_center;
            // The cast is unchecked at compile time. A view with this ID but of another type makes
            // bind throw ClassCastException instead of the NullPointerException used for absent
            // views.
            ImageView appLogoCenter = (ImageView) ViewChildLookup.findChildViewById(rootView, id);
            if (appLogoCenter == null) {
                break missingId;
            }
            
            id = R.id.app_logo_left;
            ImageView appLogoLeft = (ImageView) ViewChildLookup.findChildViewById(rootView, id);
            if (appLogoLeft == null) {
                break missingId;
            }
            
            id = R.id.app_logo_right;
            ImageView appLogoRight = (ImageView) ViewChildLookup.findChildViewById(rootView, id);
            if (appLogoRight == null) {
                break missingId;
            }
            
            id = R.id.button_creatives_history;
            Button buttonCreativesHistory = (Button) ViewChildLookup.findChildViewById(rootView, id);
            if (buttonCreativesHistory == null) {
                break missingId;
            }
            
            id = R.id.header_center;
            TextView headerCenter = (TextView) ViewChildLookup.findChildViewById(rootView, id);
            if (headerCenter == null) {
                break missingId;
            }
            
            id = R.id.header_left;
            TextView headerLeft = (TextView) ViewChildLookup.findChildViewById(rootView, id);
            if (headerLeft == null) {
                break missingId;
            }
            
            id = R.id.header_right;
            TextView headerRight = (TextView) ViewChildLookup.findChildViewById(rootView, id);
            if (headerRight == null) {
                break missingId;
            }
            
            id = R.id.logo_center;
            ConstraintLayout logoCenter = (ConstraintLayout) ViewChildLookup.findChildViewById(rootView, id);
            if (logoCenter == null) {
                break missingId;
            }
            
            id = R.id.logo_left;
            ConstraintLayout logoLeft = (ConstraintLayout) ViewChildLookup.findChildViewById(rootView, id);
            if (logoLeft == null) {
                break missingId;
            }
            
            id = R.id.logo_right;
            ConstraintLayout logoRight = (ConstraintLayout) ViewChildLookup.findChildViewById(rootView, id);
            if (logoRight == null) {
                break missingId;
            }
            
            id = R.id.placement_adquality;
            TextView placementAdquality = (TextView) ViewChildLookup.findChildViewById(rootView, id);
            if (placementAdquality == null) {
                break missingId;
            }
            
            id = R.id.placement_adquality_barrier;
            Barrier placementAdqualityBarrier = (Barrier) ViewChildLookup.findChildViewById(rootView, id);
            if (placementAdqualityBarrier == null) {
                break missingId;
            }
            
            id = R.id.placement_adquality_divider;
            // Divider lookups have no cast, so any View subclass is accepted here.
            View placementAdqualityDivider = ViewChildLookup.findChildViewById(rootView, id);
            if (placementAdqualityDivider == null) {
                break missingId;
            }
            
            id = R.id.placement_adquality_text;
            TextView placementAdqualityText = (TextView) ViewChildLookup.findChildViewById(rootView, id);
            if (placementAdqualityText == null) {
                break missingId;
            }
            
            id = R.id.placement_banner_size;
            TextView placementBannerSize = (TextView) ViewChildLookup.findChildViewById(rootView, id);
            if (placementBannerSize == null) {
                break missingId;
            }
            
            id = R.id.placement_banner_size_barrier;
            Barrier placementBannerSizeBarrier = (Barrier) ViewChildLookup.findChildViewById(rootView, id);
            if (placementBannerSizeBarrier == null) {
                break missingId;
            }
            
            id = R.id.placement_banner_size_divider;
            View placementBannerSizeDivider = ViewChildLookup.findChildViewById(rootView, id);
            if (placementBannerSizeDivider == null) {
                break missingId;
            }
            
            id = R.id.placement_banner_size_text;
            TextView placementBannerSizeText = (TextView) ViewChildLookup.findChildViewById(rootView, id);
            if (placementBannerSizeText == null) {
                break missingId;
            }
            
            // placement_barrier is looked up between the banner size and interval groups. This
            // position decides which ID is reported when several are missing.
            id = R.id.placement_barrier;
            Barrier placementBarrier = (Barrier) ViewChildLookup.findChildViewById(rootView, id);
            if (placementBarrier == null) {
                break missingId;
            }
            
            id = R.id.placement_interval;
            TextView placementInterval = (TextView) ViewChildLookup.findChildViewById(rootView, id);
            if (placementInterval == null) {
                break missingId;
            }
            
            id = R.id.placement_interval_barrier;
            Barrier placementIntervalBarrier = (Barrier) ViewChildLookup.findChildViewById(rootView, id);
            if (placementIntervalBarrier == null) {
                break missingId;
            }
            
            id = R.id.placement_interval_divider;
            View placementIntervalDivider = ViewChildLookup.findChildViewById(rootView, id);
            if (placementIntervalDivider == null) {
                break missingId;
            }
            
            id = R.id.placement_interval_text;
            TextView placementIntervalText = (TextView) ViewChildLookup.findChildViewById(rootView, id);
            if (placementIntervalText == null) {
                break missingId;
            }
            
            id = R.id.placement_is_loading_new_ad;
            TextView placementIsLoadingNewAd = (TextView) ViewChildLookup.findChildViewById(rootView, id);
            if (placementIsLoadingNewAd == null) {
                break missingId;
            }
            
            id = R.id.placement_is_loading_new_ad_barrier;
            Barrier placementIsLoadingNewAdBarrier = (Barrier) ViewChildLookup.findChildViewById(rootView, id);
            if (placementIsLoadingNewAdBarrier == null) {
                break missingId;
            }
            
            id = R.id.placement_is_loading_new_ad_divider;
            View placementIsLoadingNewAdDivider = ViewChildLookup.findChildViewById(rootView, id);
            if (placementIsLoadingNewAdDivider == null) {
                break missingId;
            }
            
            id = R.id.placement_is_loading_new_ad_text;
            TextView placementIsLoadingNewAdText = (TextView) ViewChildLookup.findChildViewById(rootView, id);
            if (placementIsLoadingNewAdText == null) {
                break missingId;
            }
            
            id = R.id.placement_last_shown_ad;
            TextView placementLastShownAd = (TextView) ViewChildLookup.findChildViewById(rootView, id);
            if (placementLastShownAd == null) {
                break missingId;
            }
            
            id = R.id.placement_last_shown_ad_barrier;
            Barrier placementLastShownAdBarrier = (Barrier) ViewChildLookup.findChildViewById(rootView, id);
            if (placementLastShownAdBarrier == null) {
                break missingId;
            }
            
            id = R.id.placement_last_shown_ad_divider;
            View placementLastShownAdDivider = ViewChildLookup.findChildViewById(rootView, id);
            if (placementLastShownAdDivider == null) {
                break missingId;
            }
            
            id = R.id.placement_last_shown_ad_text;
            TextView placementLastShownAdText = (TextView) ViewChildLookup.findChildViewById(rootView, id);
            if (placementLastShownAdText == null) {
                break missingId;
            }
            
            id = R.id.placement_loaded_ads;
            TextView placementLoadedAds = (TextView) ViewChildLookup.findChildViewById(rootView, id);
            if (placementLoadedAds == null) {
                break missingId;
            }
            
            id = R.id.placement_loaded_ads_barrier;
            Barrier placementLoadedAdsBarrier = (Barrier) ViewChildLookup.findChildViewById(rootView, id);
            if (placementLoadedAdsBarrier == null) {
                break missingId;
            }
            
            id = R.id.placement_loaded_ads_divider;
            View placementLoadedAdsDivider = ViewChildLookup.findChildViewById(rootView, id);
            if (placementLoadedAdsDivider == null) {
                break missingId;
            }
            
            id = R.id.placement_loaded_ads_text;
            TextView placementLoadedAdsText = (TextView) ViewChildLookup.findChildViewById(rootView, id);
            if (placementLoadedAdsText == null) {
                break missingId;
            }
            
            id = R.id.placement_name;
            TextView placementName = (TextView) ViewChildLookup.findChildViewById(rootView, id);
            if (placementName == null) {
                break missingId;
            }
            
            // Name group lookups go straight from the divider to the text, with no barrier step.
            id = R.id.placement_name_divider;
            View placementNameDivider = ViewChildLookup.findChildViewById(rootView, id);
            if (placementNameDivider == null) {
                break missingId;
            }
            
            id = R.id.placement_name_text;
            TextView placementNameText = (TextView) ViewChildLookup.findChildViewById(rootView, id);
            if (placementNameText == null) {
                break missingId;
            }
            
            id = R.id.placement_type;
            TextView placementType = (TextView) ViewChildLookup.findChildViewById(rootView, id);
            if (placementType == null) {
                break missingId;
            }
            
            id = R.id.placement_type_barrier;
            Barrier placementTypeBarrier = (Barrier) ViewChildLookup.findChildViewById(rootView, id);
            if (placementTypeBarrier == null) {
                break missingId;
            }
            
            id = R.id.placement_type_divider;
            View placementTypeDivider = ViewChildLookup.findChildViewById(rootView, id);
            if (placementTypeDivider == null) {
                break missingId;
            }
            
            id = R.id.placement_type_text;
            TextView placementTypeText = (TextView) ViewChildLookup.findChildViewById(rootView, id);
            if (placementTypeText == null) {
                break missingId;
            }
            
            // Reached only when all 42 lookups have succeeded. The root is cast here, after the
            // lookups, so a root that is not a LinearLayout throws ClassCastException only once
            // every child has been found.
            return new AatkitDebugShakePlacementInfoBinding((LinearLayout) rootView, appLogoCenter,
                    appLogoLeft, appLogoRight, buttonCreativesHistory, headerCenter, headerLeft,
                    headerRight, logoCenter, logoLeft, logoRight, placementAdquality,
                    placementAdqualityBarrier, placementAdqualityDivider, placementAdqualityText,
                    placementBannerSize, placementBannerSizeBarrier, placementBannerSizeDivider,
                    placementBannerSizeText, placementBarrier, placementInterval,
                    placementIntervalBarrier, placementIntervalDivider, placementIntervalText,
                    placementIsLoadingNewAd, placementIsLoadingNewAdBarrier,
                    placementIsLoadingNewAdDivider, placementIsLoadingNewAdText, placementLastShownAd,
                    placementLastShownAdBarrier, placementLastShownAdDivider, placementLastShownAdText,
                    placementLoadedAds, placementLoadedAdsBarrier, placementLoadedAdsDivider,
                    placementLoadedAdsText, placementName, placementNameDivider, placementNameText,
                    placementType, placementTypeBarrier, placementTypeDivider, placementTypeText);
        }
        // Worked example: if R.id.header_left is absent, the first five lookups succeed and the
        // sixth breaks with id still equal to R.id.header_left. getResourceName then turns that ID
        // into a name of the form package:id/header_left for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws rather than returning null, which keeps the @NonNull return contract. Callers
        // that want to tolerate an incomplete layout must catch NullPointerException.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
