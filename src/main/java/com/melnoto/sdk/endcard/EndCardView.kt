/*
 * Shows the end card that follows a VAST video. loadEndCard picks one of three kinds of card from
 * the resource: a static image, an iframe page fetched through HttpClient, or an inline video. It
 * adds that card as a child view and reports load, display or error through endCardListener. The
 * view starts GONE and turns visible with a black background when a card is loaded. A skip image
 * and a close button are created hidden at construction; scheduleCloseButton and
 * scheduleSkipButton each start one countdown from skipOffset and reveal a button when it ends.
 */
package com.melnoto.sdk.endcard

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import buttons.CloseButtonFactory
import com.melnoto.sdk.R
import com.melnoto.sdk.image.StaticImageView
import com.melnoto.sdk.video.InlineVideoView
import endcardlisteners.CountdownFinishListener
import endcardlisteners.CountdownTickListener
import endcardlisteners.EndCardGestureListener
import endcardlisteners.EndCardListener
import endcardlisteners.IframeLoadListener
import endcardlisteners.VideoCloseListener
import endcardlisteners.VideoEventListener
import imageloader.ImagePreDrawListener
import java.util.concurrent.TimeUnit
import mraid.DensityUtils
import network.HttpClient
import settings.ViewHelper
import timer.CountdownTimer
import vast.tracking.CloseButtonListener
import vastmodel.EndCardResource
import vastmodel.ResourceType

class EndCardView(context: Context) : FrameLayout(context) {

    /**
     * Handed to each InlineVideoView that loadVideo builds, so video events come back to this
     * view.
     */
    @JvmField
    val videoEventListener = VideoEventListener(this)

    @JvmField
    val videoCloseListener = VideoCloseListener(this)

    @JvmField
    var endCardListener: EndCardListener? = null

    @JvmField
    var gestureDetector: GestureDetector? = null

    /**
     * Passed as the argument of every listener callback; loadEndCard resets it to false on each
     * load.
     */
    @JvmField
    var muted: Boolean? = false

    /**
     * Read when a countdown starts and when loadVideo configures a video, so setSkipOffset must
     * come before those calls to take effect.
     */
    @JvmField
    var skipOffset = ViewHelper(4)

    @JvmField
    var iframeContainer: FrameLayout? = null

    @JvmField
    var inlineVideoView: InlineVideoView? = null

    @JvmField
    var staticImage: StaticImageView? = null

    @JvmField
    var skipView: ImageView? = null

    @JvmField
    var closeButton: Button? = null

    /**
     * Set by the first scheduleCloseButton call and never reset in this class, so later calls
     * start no second countdown.
     */
    @JvmField
    var skipDelayStarted = false

    /**
     * Set by the first scheduleSkipButton call and never reset in this class, so later calls start
     * no second countdown.
     */
    @JvmField
    var closeDelayStarted = false

    @JvmField
    var skipTimer: CountdownTimer? = null

    @JvmField
    var closeTimer: CountdownTimer? = null

    init {
        if (!hasContext()) {
            if (endCardListener != null) {
                endCardListener!!.onEndCardError(muted)
            }
        } else {
            // Hidden and transparent until loadEndCard shows a card.
            visibility = GONE
            setBackgroundColor(Color.TRANSPARENT)
            try {
                gestureDetector = GestureDetector(context, EndCardGestureListener())
            } catch (e: Exception) {
                // the view works without gesture detection
            }
        }
        // Buttons are added before any card, so card views added later sit above them in child
        // order; showSkipButton and revealCloseButton call bringToFront to put them back on top.
        createButtons()
    }

    /**
     * Example: a STATIC_RESOURCE yields an image reported loaded and displayed at once. An
     * IFRAME_RESOURCE with content fetches resource.content and leaves the outcome to
     * IframeLoadListener. Any other type with content is treated as video data. A non-static
     * resource with empty content shows the black view with no card and no callback.
     */
    fun loadEndCard(resource: EndCardResource, vastUrl: String) {
        if (iframeContainer != null) {
            removeView(iframeContainer)
            iframeContainer = null
        }
        if (staticImage != null) {
            removeView(staticImage)
            staticImage = null
        }
        // The view becomes visible with a black backdrop before the resource type is checked, so
        // it stays visible even when no card is added.
        visibility = VISIBLE
        muted = false
        setBackgroundColor(Color.BLACK)
        // Clear any end card views left from a previous load
        if (iframeContainer != null) {
            removeView(iframeContainer)
            iframeContainer = null
        }
        if (staticImage != null) {
            removeView(staticImage)
            // The drawable is cleared as well, so the removed view no longer holds the old image.
            staticImage!!.setImageDrawable(null)
            staticImage = null
        }
        if (resource.type === ResourceType.STATIC_RESOURCE) {
            staticImage = createStaticImageView()
            if (staticImage == null) {
                if (endCardListener != null) {
                    endCardListener!!.onEndCardError(muted)
                    return
                }
            } else {
                addView(staticImage)
                staticImage!!.setVisibility(VISIBLE)
                // ImagePreDrawListener gets the image view and vastUrl and is registered on the
                // view tree after the image has been added.
                val endCardObserver = staticImage!!.getViewTreeObserver()
                val preDrawListener = ImagePreDrawListener(staticImage!!, vastUrl)
                endCardObserver.addOnPreDrawListener(preDrawListener)
                // Loaded and displayed are both reported right away, without waiting for the
                // pre-draw listener to run.
                if (endCardListener != null) {
                    endCardListener!!.onEndCardLoaded(muted)
                    endCardListener!!.onEndCardDisplayed(muted)
                }
            }
        } else if (!TextUtils.isEmpty(resource.content)) {
            // The container is created GONE and transparent and is made visible only after it has
            // been added.
            iframeContainer = if (hasContext()) FrameLayout(
                context).apply { setVisibility(GONE) }
                .apply { setBackgroundColor(Color.TRANSPARENT) } else null
            if (iframeContainer == null) {
                if (endCardListener != null) {
                    endCardListener!!.onEndCardError(muted)
                }
            } else {
                addView(iframeContainer)
                iframeContainer!!.setVisibility(VISIBLE)
                if (resource.type === ResourceType.IFRAME_RESOURCE) {
                    if (!hasContext() && endCardListener != null) {
                        endCardListener!!.onEndCardError(muted)
                    }
                    // For an iframe, the loaded and displayed callbacks are left to
                    // IframeLoadListener, which receives this view and the resource.
                    HttpClient.loadUrl(context, resource.content, null, true, false, IframeLoadListener(this, resource))
                } else {
                    // This branch has just set iframeContainer, which loadVideo needs in order to
                    // attach the video.
                    loadVideo(resource.content)
                }
            }
        }
    }

    /**
     * Builds an InlineVideoView from the creative data, applies skipOffset, and adds the view to
     * iframeContainer; without that container it reports an error instead.
     */
    fun loadVideo(vastCreativeData: String) {
        if (!hasContext()) {
            endCardListener!!.onEndCardError(muted)
            return
        }
        inlineVideoView = InlineVideoView(
            context,
            "",
            vastCreativeData,
            false,
            arrayListOf("inlineVideo"),
            videoEventListener,
            videoCloseListener
        )
        inlineVideoView!!.setSkipOffset(skipOffset.offsetSeconds)
        inlineVideoView?.setUseCustomClose(true)
        // Full width, content height and CENTER_VERTICAL place the video in the vertical middle of
        // the container.
        val videoParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        if (inlineVideoView != null) {
            inlineVideoView!!.setLayoutParams(videoParams)
        }
        if (iframeContainer != null) {
            iframeContainer!!.addView(inlineVideoView)
            if (endCardListener != null) {
                endCardListener!!.onEndCardLoaded(muted)
                if (endCardListener != null) {
                    endCardListener!!.onEndCardDisplayed(muted)
                }
            }
        } else if (endCardListener != null) {
            endCardListener!!.onEndCardError(muted)
        }
    }

    fun hasContext(): Boolean {
        return context != null
    }

    /**
     * FIT_CENTER scales the whole image to fit the parent's full width and height. The view starts
     * GONE until loadEndCard has added it, and clicks are routed to onCardClicked.
     */
    fun createStaticImageView(): StaticImageView? {
        if (!hasContext()) {
            return null
        }
        val imageParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        val imageView: StaticImageView = StaticImageView(context)
        imageView.setLayoutParams(imageParams)
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER)
        imageView.setVisibility(GONE)
        imageView.setOnClickListener(View.OnClickListener { view: View ->
            onCardClicked(
                view
            )
        })
        return imageView
    }

    fun createButtons() {
        if (!hasContext()) {
            if (endCardListener != null) {
                endCardListener!!.onEndCardError(muted)
            }
            return
        }
        // Example: the skip view is a 30 dp square at top-start with 8 dp top and start margins.
        // The close button is a 50 dp square at top-end with no margin. Each dp value goes through
        // DensityUtils.dpToPx and is truncated to Int.
        val padding = 8.0f

        val skipSize: Int = DensityUtils.dpToPx(30.0f, context).toInt()
        val skipParams = FrameLayout.LayoutParams(skipSize, skipSize).apply {
            gravity = Gravity.START
            val margin = DensityUtils.dpToPx(padding, context).toInt()
            setMargins(margin, margin, 0, 0)
        }

        skipView = ImageView(context).apply {
            id = R.id.rtbsdk_end_card_skip_view
            layoutParams = skipParams
            setImageResource(R.mipmap.rtbsdk_skip)
            visibility = GONE
            setOnClickListener(View.OnClickListener { view: View -> onSkipClicked(view) })
        }

        closeButton = CloseButtonFactory.create(context).apply {
            setOnClickListener(View.OnClickListener { view: View -> onCloseClicked(view) })
        }
        val size = 50.0f
        val closeParams = FrameLayout.LayoutParams(
            DensityUtils.dpToPx(size, context).toInt(), DensityUtils.dpToPx(size, context).toInt()
        ).apply {
            gravity = Gravity.TOP or Gravity.END
        }
        // Both buttons start GONE, so neither takes space or receives touches until a countdown
        // reveals it.
        closeButton!!.apply {
            id = R.id.rtbsdk_button_fullscreen_close
            visibility = GONE
        }
        addView(skipView)
        addView(closeButton, closeParams)
    }

    private fun showSkipButton() {
        skipView!!.setVisibility(VISIBLE)
        skipView!!.bringToFront()
    }

    private fun onSkipClicked(view: View) {
        endCardListener?.onSkipClicked()
    }

    private fun onCloseClicked(view: View) {
        endCardListener?.onCloseClicked(muted)
    }

    /**
     * When the detector consumes an event, its action is turned into ACTION_CANCEL before
     * FrameLayout handles it. The default handling then treats the gesture as cancelled and
     * performs no click.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (gestureDetector != null) {
            if (gestureDetector!!.onTouchEvent(event)) event.setAction(MotionEvent.ACTION_CANCEL)
        }
        return super.onTouchEvent(event)
    }

    /**
     * Makes the skip view INVISIBLE, runs the skip countdown, and reveals the close button when it
     * ends; only the first call starts anything.
     */
    @Synchronized
    fun scheduleCloseButton(closeButtonListener: CloseButtonListener) {
        if (!skipDelayStarted) {
            skipView!!.setVisibility(INVISIBLE)
            startSkipCountdown {
                revealCloseButton(
                    closeButtonListener
                )
            }
            skipDelayStarted = true
        }
    }

    /**
     * Also tells the caller's CloseButtonListener that the close button is now shown.
     */
    private fun revealCloseButton(closeButtonListener: CloseButtonListener) {
        closeButton!!.setVisibility(VISIBLE)
        closeButton!!.bringToFront()
        closeButtonListener.onCloseButtonShown()
    }

    /**
     * Makes the close button INVISIBLE, runs the close countdown, then shows the skip view; only
     * the first call starts anything.
     */
    @Synchronized
    fun scheduleSkipButton() {
        if (!closeDelayStarted) {
            closeButton!!.setVisibility(INVISIBLE)
            startCloseCountdown { showSkipButton() }
            closeDelayStarted = true
        }
    }

    /**
     * Example: an offset of 5 seconds gives a 5000 ms timer whose third argument is one minute in
     * milliseconds, with a CountdownTickListener wrapping the callback. A negative offset runs the
     * callback at once on the calling thread, while zero still goes through a timer.
     */
    @Synchronized
    fun startSkipCountdown(callback: Runnable) {
        val offsetSeconds = skipOffset.offsetSeconds
        if (offsetSeconds >= 0) {
            skipTimer = CountdownTimer(
                TimeUnit.SECONDS.toMillis(offsetSeconds.toLong()),
                CountdownTickListener(callback, this),
                TimeUnit.MINUTES.toMillis(1)
            )
            skipTimer!!.start()
        } else {
            callback.run()
        }
    }

    /**
     * Same flow as startSkipCountdown, except the timer gets a CountdownFinishListener and is
     * stored in closeTimer.
     */
    @Synchronized
    fun startCloseCountdown(callback: Runnable) {
        val offsetSeconds = skipOffset.offsetSeconds
        if (offsetSeconds >= 0) {
            closeTimer = CountdownTimer(
                TimeUnit.SECONDS.toMillis(offsetSeconds.toLong()), CountdownFinishListener(
                    callback,
                    this
                ), TimeUnit.MINUTES.toMillis(1)
            )
            closeTimer!!.start()
        } else {
            callback.run()
        }
    }

    fun setEndCardViewListener(listener: EndCardListener?) {
        endCardListener = listener
    }

    /**
     * Only affects countdowns and videos started after this call; timers already running keep
     * their length.
     */
    fun setSkipOffset(skipOffset: ViewHelper) {
        this.skipOffset = skipOffset
    }

    /**
     * The click is reported with null as the first argument plus the current muted value.
     */
    private fun onCardClicked(view: View?) {
        if (endCardListener != null) {
            endCardListener!!.onEndCardClicked(null, muted)
        }
    }
}
