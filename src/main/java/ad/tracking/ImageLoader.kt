package ad.tracking

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.BufferedInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

internal abstract class ImageLoader {
    
    companion object {
        @JvmStatic
        fun loadBitmap(urlString: String): Bitmap? {
            // A malformed URL is turned into a null result instead of an exception.
            val url = try {
                URL(urlString)
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                null
            }
            url?:return null
            var urlConnection: HttpURLConnection? = null
            try
            {
                // Only http or https URLs fit this cast. Other schemes throw ClassCastException,
                // which the IOException catch does not handle.
                urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.connect()

                val inputStream = urlConnection.inputStream
                val bufferedInputStream = BufferedInputStream(inputStream)

                // decodeStream gives null for bytes that are not an image. I/O failures also end
                // in null through the catch. The stream is closed and the connection let go
                // either way.
                return bufferedInputStream.use { BitmapFactory.decodeStream(it) }
            }
            catch (ex: IOException)
            {
                ex.printStackTrace()
            }
            finally
            {
                urlConnection?.disconnect()
            }
            return null
        }
    }
}
