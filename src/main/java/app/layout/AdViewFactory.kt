/*
 * Builds one of three SDK views for an ad and, for three of the button positions, gives it layout
 * params that match the runtime type of the parent container. createAdView chooses the view class
 * from buttonPosition, then chooses RelativeLayout rules, FrameLayout gravity or plain ViewGroup
 * params by checking what kind of layout parentLayout is. The view is not added to parentLayout
 * here, so the caller must add it; the params take effect only in a parent of the matching type.
 * Sizes and margins are given in dp, passed through DensityUtils.dpToPx and truncated by toInt().
 */
package app.layout

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.melnoto.sdk.views.CompactButtonView
import com.melnoto.sdk.views.ProgressListener
import com.melnoto.sdk.views.SquareButtonView
import com.melnoto.sdk.views.WideButtonView
import mraid.ButtonPosition
import mraid.DensityUtils

/**
 * Factory class for creating an ad view.
 */
abstract class AdViewFactory {
    /**
     * Placed in a companion object so callers can use AdViewFactory.createAdView without an
     * instance of this abstract class.
     */
    companion object {
        /**
         * Returns the view itself, typed as ProgressListener, so a caller that needs View members
         * has to cast it.
         */
        fun createAdView(
            context: Context,
            buttonPosition: ButtonPosition?,
            parentLayout: ViewGroup
        ): ProgressListener {
            // A null buttonPosition, or any value other than the three handled here, falls through
            // to the last branch.
            return when (buttonPosition) {
                ButtonPosition.TOP_LEFT -> {
                    // Top-left gets a fixed 40 by 40 dp square with a 5 dp margin on every side.
                    SquareButtonView(context).apply {
                        // Each container reads position from its own LayoutParams subclass: rules
                        // for RelativeLayout and gravity for FrameLayout.
                        this.layoutParams = when (parentLayout) {
                            is RelativeLayout -> {
                                // The same conversion is used for width and height; if dpToPx
                                // returned 52.7, toInt() would truncate it to 52.
                                RelativeLayout.LayoutParams(
                                    DensityUtils.dpToPx(40f, context).toInt(),
                                    DensityUtils.dpToPx(40f, context).toInt(),
                                ).apply {
                                    // setMargins takes left, top, right and bottom in that order,
                                    // so all four sides get the same 5 dp.
                                    setMargins(
                                        DensityUtils.dpToPx(5f, context).toInt(),
                                        DensityUtils.dpToPx(5f, context).toInt(),
                                        DensityUtils.dpToPx(5f, context).toInt(),
                                        DensityUtils.dpToPx(5f, context).toInt()
                                    )
                                    // ALIGN_PARENT_START follows the layout direction, so in a
                                    // right-to-left layout the view sits at the top right.
                                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                                    addRule(RelativeLayout.ALIGN_PARENT_START)
                                }
                            }

                            is FrameLayout -> {
                                FrameLayout.LayoutParams(
                                    DensityUtils.dpToPx(40f, context).toInt(),
                                    DensityUtils.dpToPx(40f, context).toInt(),
                                ).apply {
                                    setMargins(
                                        DensityUtils.dpToPx(5f, context).toInt(),
                                        DensityUtils.dpToPx(5f, context).toInt(),
                                        DensityUtils.dpToPx(5f, context).toInt(),
                                        DensityUtils.dpToPx(5f, context).toInt()
                                    )
                                    // Gravity flags are bits combined with or, and START follows
                                    // the layout direction in the same way as the RelativeLayout
                                    // rule.
                                    gravity = Gravity.TOP or Gravity.START
                                }
                            }

                            else -> {
                                // Any other parent gets plain ViewGroup.LayoutParams, which carry
                                // only width and height, with no margins and no position.
                                ViewGroup.LayoutParams(
                                    DensityUtils.dpToPx(40f, context).toInt(),
                                    DensityUtils.dpToPx(40f, context).toInt()
                                )
                            }
                        }
                    }
                }

                ButtonPosition.TOP_RIGHT -> {
                    // Top-right uses a view whose width wraps its content and whose height is
                    // fixed at 35 dp, with no margins.
                    WideButtonView(context).apply {
                        this.layoutParams = when (parentLayout) {
                            is RelativeLayout -> {
                                RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    DensityUtils.dpToPx(35f, context).toInt(),
                                ).apply {
                                    // The two rules together pin the view to the top edge and the
                                    // end edge of the parent.
                                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                                    addRule(RelativeLayout.ALIGN_PARENT_END)
                                }
                            }

                            is FrameLayout -> {
                                FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    DensityUtils.dpToPx(35f, context).toInt(),
                                ).apply {
                                    gravity = Gravity.TOP or Gravity.END
                                }
                            }

                            else -> {
                                // Other parents get RelativeLayout.LayoutParams with no rules
                                // added, so only the width and height apply.
                                RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    DensityUtils.dpToPx(35f, context).toInt(),
                                )
                            }
                        }
                    }
                }

                ButtonPosition.BOTTOM_LEFT -> {
                    // Bottom-left wraps its content in both directions and lifts the view 40 dp
                    // above the parent's bottom edge.
                    CompactButtonView(context).apply {
                        this.layoutParams = when (parentLayout) {
                            is RelativeLayout -> {
                                RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    // Only the bottom margin is nonzero, so the view stays flush
                                    // with the start edge.
                                    setMargins(
                                        0,
                                        0,
                                        0,
                                        DensityUtils.dpToPx(40f, context).toInt()
                                    )
                                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                                    addRule(RelativeLayout.ALIGN_PARENT_START)
                                }
                            }

                            is FrameLayout -> {
                                FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    // Here gravity is set before the margins, while the
                                    // RelativeLayout branch sets the margins first; the two
                                    // properties are independent, so the order makes no
                                    // difference.
                                    gravity = Gravity.BOTTOM or Gravity.START
                                    setMargins(
                                        0,
                                        0,
                                        0,
                                        DensityUtils.dpToPx(40f, context).toInt()
                                    )
                                }
                            }

                            else -> {
                                // Gives size only, so the bottom offset is lost for other kinds of
                                // parent.
                                ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            }
                        }
                    }
                }

                else -> {
                    // This code sets no layoutParams, so the view's size and position depend
                    // entirely on what the caller or the parent supplies.
                    SquareButtonView(context)
                }
            }
        }
    }
}
