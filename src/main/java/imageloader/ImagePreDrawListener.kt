/*
 * Defers fetching an image until its view is about to draw; the listener then removes itself so it
 * fires once, loads the bitmap on a background executor and posts it to the main thread.
 */
package imageloader

import ad.tracking.BackgroundExecutor
import ad.tracking.ImageLoader
import android.os.Handler
import android.os.Looper
import android.view.ViewTreeObserver
import android.widget.ImageView

/** Before the image's first draw, starts loading the picture at url in the background and shows it once loaded. */
class ImagePreDrawListener(private val imageView: ImageView, private val url: String) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        imageView.viewTreeObserver.removeOnPreDrawListener(this)
        BackgroundExecutor.executor.execute {
            val bitmap = ImageLoader.loadBitmap(url) ?: return@execute
            Handler(Looper.getMainLooper()).post { imageView.setImageBitmap(bitmap) }
        }
        // True lets this frame draw now, without waiting for the picture.
        return true
    }
}
