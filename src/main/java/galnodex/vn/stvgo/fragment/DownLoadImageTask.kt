package galnodex.vn.stvgo.fragment

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.widget.ImageButton
import android.widget.Toast

import java.net.URL

/**
 * Downloads the bitmap at the first URL passed to execute on a background thread, then on the main
 * thread sets it on the given ImageButton with a toast, or shows an error toast when the result is
 * null.
 */
class DownLoadImageTask(internal val imageButton: ImageButton) : AsyncTask<String, Void, Bitmap?>() {
    override fun doInBackground(vararg urls: String?): Bitmap? {
        val urlString = urls[0]
        return try {
            // A stream that cannot be decoded yields null and takes the same error path as an
            // exception.
            URL(urlString).openStream().use { inputStream -> BitmapFactory.decodeStream(inputStream) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun onPostExecute(result: Bitmap?) {
        if (result != null) {
            Toast.makeText(imageButton.context, "download success", Toast.LENGTH_SHORT).show()
            imageButton.setImageBitmap(result)
        } else {
            Toast.makeText(imageButton.context, "Error downloading", Toast.LENGTH_SHORT).show()
        }
    }
}
