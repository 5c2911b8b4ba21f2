package com.callara.displaysdk.ad.nativead

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.callara.displaysdk.R
import com.callara.displaysdk.model.SASNativeAdAssets

/**
 * The `SASNativeAdViewBinder` is responsible for holding all the references to all views you choose to display to your user from the layout XML file you provide.
 */
public class SASNativeAdViewBinder private constructor(
    @LayoutRes private val layoutId: Int?,
    private var cachedView: ViewGroup?,
    @IdRes public val titleId: Int?,
    @IdRes public val bodyId: Int?,
    @IdRes public val ctaId: Int?,
    @IdRes public val advertiserId: Int?,
    @IdRes public val ratingBarId: Int?,
    @IdRes public val iconContainerId: Int?,
    @IdRes public val coverContainerId: Int?,
    @IdRes public val feedbackContainerId: Int?
) {

    /**
     * Creates and returns the [SASNativeAdViewBinder.NativeAdViewBinderBuilder] used to create a [SASNativeAdViewBinder].
     * @param layoutId The resource ID for the XML layout for the view.
     */
    public class NativeAdViewBinderBuilder(
        @LayoutRes layoutId: Int
    ) {

        private val layoutId: Int? = layoutId
        /**
         * This is never assigned, so every built binder starts with no cached view and inflates on
         * its first inflateView call.
         */
        private val rootView: ViewGroup? = null
        private var titleId: Int? = null
        private var bodyId: Int? = null
        private var ctaId: Int? = null
        private var advertiserId: Int? = null
        private var ratingBarId: Int? = null
        private var iconContainerId: Int? = null
        private var coverContainerId: Int? = null
        private var feedbackContainerId: Int? = null

        public companion object Factory {

            /**
             * Creates a [SASNativeAdViewBinder] of a medium format.
             * @param context Context used to create the [SASNativeAdViewBinder].
             * @param nativeAdAssets The native ad assets used to render the [SASNativeAdViewBinder].
             */
            public fun createMediumBinder(context: Context, nativeAdAssets: SASNativeAdAssets): SASNativeAdViewBinder {
                // Each ID is set only when the matching asset is non-null, so a binder never
                // refers to a view with nothing to show. The feedback container ID is always set.
                val nativeAdViewBinder = NativeAdViewBinderBuilder(R.layout.native_ad_medium)
                    .setTitleId(if (nativeAdAssets.title != null) R.id.title_textview else null)
                    .setAdvertiserId(if (nativeAdAssets.advertiser != null) R.id.advertiser_textview else null)
                    .setRatingBarId(if (nativeAdAssets.rating != null) R.id.rating_bar else null)
                    .setCtaId(if (nativeAdAssets.callToAction != null) R.id.cta_button else null)
                    .setBodyId(if (nativeAdAssets.body != null) R.id.body_textview else null)
                    .setIconContainerId(if (nativeAdAssets.iconImage != null) R.id.icon_container else null)
                    .setCoverContainerId(if (nativeAdAssets.coverImage != null) R.id.cover_container else null)
                    .setFeedbackContainerId(R.id.customer_feedback_container_view)
                    .build()

                // Inflating here fills the binder's cache, so the views hidden below are the same
                // ones later returned by inflateView.
                val rootView = nativeAdViewBinder.inflateView(context)

                // Views whose asset is null are set to GONE so they take no space in the layout.
                // The layout must contain each of these IDs, or findViewById returns null and the
                // assignment throws.
                if (nativeAdAssets.title == null) rootView.findViewById<View>(R.id.title_textview).visibility = View.GONE
                if (nativeAdAssets.advertiser == null) rootView.findViewById<View>(R.id.advertiser_textview).visibility =
                    View.GONE
                if (nativeAdAssets.rating == null) rootView.findViewById<View>(R.id.rating_bar).visibility = View.GONE
                if (nativeAdAssets.callToAction == null) rootView.findViewById<View>(R.id.cta_button).visibility = View.GONE
                if (nativeAdAssets.body == null) rootView.findViewById<View>(R.id.body_textview).visibility =
                    View.GONE
                if (nativeAdAssets.iconImage == null) rootView.findViewById<View>(R.id.icon_container).visibility =
                    View.GONE
                if (nativeAdAssets.coverImage == null) rootView.findViewById<View>(R.id.cover_container).visibility =
                    View.GONE

                // The returned binder already holds the inflated view with its unused parts
                // hidden.
                return nativeAdViewBinder
            }

            /**
             * Creates a [SASNativeAdViewBinder] of a small format.
             * @param context Context used to create the [SASNativeAdViewBinder].
             * @param nativeAdAssets The native ad assets used to render the [SASNativeAdViewBinder].
             */
            public fun createSmallBinder(context: Context, nativeAdAssets: SASNativeAdAssets): SASNativeAdViewBinder {
                // The small format binds no body or cover, so those IDs stay null whatever the
                // assets contain.
                val nativeAdViewBinder = NativeAdViewBinderBuilder(R.layout.native_ad_small)
                    .setTitleId(if (nativeAdAssets.title != null) R.id.title_textview else null)
                    .setAdvertiserId(if (nativeAdAssets.advertiser != null) R.id.advertiser_textview else null)
                    .setRatingBarId(if (nativeAdAssets.rating != null) R.id.rating_bar else null)
                    .setCtaId(if (nativeAdAssets.callToAction != null) R.id.cta_button else null)
                    .setIconContainerId(if (nativeAdAssets.iconImage != null) R.id.icon_container else null)
                    .setFeedbackContainerId(R.id.customer_feedback_container_view)
                    .build()

                val rootView = nativeAdViewBinder.inflateView(context)
                // Same hiding rule as the medium format, limited to the views this layout binds.
                if (nativeAdAssets.title == null) rootView.findViewById<View>(R.id.title_textview).visibility = View.GONE
                if (nativeAdAssets.advertiser == null) rootView.findViewById<View>(R.id.advertiser_textview).visibility =
                    View.GONE
                if (nativeAdAssets.rating == null) rootView.findViewById<View>(R.id.rating_bar).visibility = View.GONE
                if (nativeAdAssets.callToAction == null) rootView.findViewById<View>(R.id.cta_button).visibility = View.GONE
                if (nativeAdAssets.iconImage == null) rootView.findViewById<View>(R.id.icon_container).visibility =
                    View.GONE
                return nativeAdViewBinder
            }
        }

        /**
         * Creates and returns a `SASNativeAdViewBinder`.
         */
        public fun build(): SASNativeAdViewBinder = SASNativeAdViewBinder(
            layoutId,
            rootView,
            titleId,
            bodyId,
            ctaId,
            advertiserId,
            ratingBarId,
            iconContainerId,
            coverContainerId,
            feedbackContainerId
        )

        /**
         * Sets the advertiser field for the view binder being built.
         *
         * @param advertiserId The view ID for the advertiser view.
         */
        public fun setAdvertiserId(@IdRes advertiserId: Int?): NativeAdViewBinderBuilder {
            // Passing null clears the ID. Each setter returns this builder so calls can chain, and
            // the last value set wins.
            this.advertiserId = advertiserId
            return this
        }

        /**
         *  Sets the body field for the view binder being built.
         * @param bodyId The view ID for the body view.
         */

        public fun setBodyId(@IdRes bodyId: Int?): NativeAdViewBinderBuilder {
            this.bodyId = bodyId
            return this
        }

        /**
         * Sets the call to action field for the view binder being built.
         * @param ctaId The view ID for the call to action view.
         */
        public fun setCtaId(@IdRes ctaId: Int?): NativeAdViewBinderBuilder {
            this.ctaId = ctaId
            return this
        }

        /**
         * Sets the feedback container field for the view binder being built.
         * @param feedbackContainerId The view ID for the feedback container view.
         */
        public fun setFeedbackContainerId(@IdRes feedbackContainerId: Int?): NativeAdViewBinderBuilder {
            this.feedbackContainerId = feedbackContainerId
            return this
        }

        /**
         * Sets the icon container field for the view binder being built.
         *
         * @param iconContainerId The view ID for the icon container view.
         */
        public fun setIconContainerId(@IdRes iconContainerId: Int?): NativeAdViewBinderBuilder {
            this.iconContainerId = iconContainerId
            return this
        }

        /**
         * Sets the cover container field for the view binder being built.
         * @param coverContainerId The view ID for the cover container view.
         */
        public fun setCoverContainerId(@IdRes coverContainerId: Int?): NativeAdViewBinderBuilder {
            this.coverContainerId = coverContainerId
            return this
        }

        /**
         * Sets the rating bar field for the view binder being built.
         * @param ratingBarId The view ID for the rating bar view.
         */
        public fun setRatingBarId(@IdRes ratingBarId: Int?): NativeAdViewBinderBuilder {
            this.ratingBarId = ratingBarId
            return this
        }

        /**
         * Sets the title field for the view binder being built.
         * @param titleId The view ID for the title view.
         */
        public fun setTitleId(@IdRes titleId: Int?): NativeAdViewBinderBuilder {
            this.titleId = titleId
            return this
        }
    }

    /**
     * Inflates the layout for the native ad view binder, or returns the already inflated view.
     * @param context Context used to inflate the layout.
     */
    public fun inflateView(context: Context): ViewGroup {
        // The first call inflates and stores the view; every later call returns that same
        // instance. The factory methods depend on this: visibility changes they make after
        // inflating stay on the view that callers get back from this method.
        if (cachedView != null) {
            return cachedView!!
        } else {
            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflating with a null parent and attachToRoot false leaves the view detached, so the
            // caller must add it to a container. The layout's root element must be a ViewGroup or
            // this cast throws. layoutId is never null here, because the builder always receives
            // one.
            cachedView = layoutInflater.inflate(layoutId!!, null, false) as ViewGroup
            return cachedView!!
        }
    }
}
