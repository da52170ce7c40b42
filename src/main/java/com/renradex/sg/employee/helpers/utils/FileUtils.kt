package com.renradex.sg.employee.helpers.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import androidx.core.content.FileProvider
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Files of the app under its external files dir: Media/Images (picked and compressed images),
 * Media/Clockings (clocking photos), Media/Docs (downloaded PDFs) and Media/Payslips.
 * ContextUtil.init sets the context before any of these is used.
 */
object FileUtils {
    private const val AUTHORITY = "com.renradex.sg.employee"
    private const val DEFAULT_MAX_IMAGE_BYTES = 1024 * 1024L

    var context: Context? = null

    fun getFolder(path: String): File = File(context!!.getExternalFilesDir(null), path)

    fun getFolderPath(path: String): String = getFolder(path).absolutePath

    fun createDir(path: String): Boolean = getFolder(path).let { it.isDirectory || it.mkdirs() }

    fun clearFolder(path: String) {
        getFolder(path).listFiles()?.forEach { it.deleteRecursively() }
    }

    /**
     * A new name for an image file, e.g. IMG_20240131_093000_123.jpg.
     */
    fun getFileName(): String = "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date()) + ".jpg"

    /**
     * The display name of a content uri, else the last segment of its path.
     */
    fun getFileName(uri: Uri): String {
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            context!!.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst() && !it.isNull(0)) return it.getString(0)
            }
        }
        return uri.lastPathSegment?.substringAfterLast('/') ?: ""
    }

    /**
     * A content uri of the app's FileProvider for a file under the provider's paths, else null.
     */
    fun getUri(file: File): Uri? = try {
        FileProvider.getUriForFile(context!!, AUTHORITY, file)
    } catch (e: IllegalArgumentException) {
        null
    }

    /**
     * Width and height in pixels, read without decoding the image; (-1, -1) when it is no image.
     */
    fun getImageSize(file: File): Pair<Int, Int> {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, options)
        return Pair(options.outWidth, options.outHeight)
    }

    /**
     * Saves the bitmap as a JPEG file in the folder; (null, null) when it cannot be written.
     */
    fun saveBitmapToFile(bitmap: Bitmap, fileName: String, folder: String): Pair<File?, Uri?> =
        saveJpeg(toJpeg(bitmap, 100), fileName, folder)

    /**
     * Scales the image down so that its longer side is at most maxSide pixels and saves it as a
     * new JPEG file in the folder; (null, null) when it cannot be read or written.
     */
    fun resizeImage(uri: Uri, maxSide: Int, folder: String): Pair<File?, Uri?> {
        val bitmap = decodeBitmap(uri) ?: return Pair(null, null)
        val scale = minOf(1f, maxSide.toFloat() / maxOf(bitmap.width, bitmap.height))
        return saveBitmapToFile(scaled(bitmap, scale), getFileName(), folder)
    }

    /**
     * The image itself when it is at most maxBytes; else a JPEG copy in Media/Images, saved with a
     * lower quality and then smaller sizes until it is at most maxBytes. An image that cannot be
     * decoded is returned as it is.
     */
    fun compressImageUntilValid(uri: Uri, maxBytes: Long = DEFAULT_MAX_IMAGE_BYTES): Pair<File?, Uri?> {
        val original = readBytes(uri)
        val originalFile = if (uri.scheme == ContentResolver.SCHEME_FILE) File(uri.path!!) else null
        if (original.size <= maxBytes) return Pair(originalFile, uri)

        var bitmap = BitmapFactory.decodeByteArray(original, 0, original.size) ?: return Pair(originalFile, uri)
        var quality = 90
        var jpeg = toJpeg(bitmap, quality)
        while (jpeg.size > maxBytes && (bitmap.width > 1 || bitmap.height > 1)) {
            if (quality > 50) quality -= 10 else bitmap = scaled(bitmap, 0.75f)
            jpeg = toJpeg(bitmap, quality)
        }
        return saveJpeg(jpeg, getFileName(), "Media/Images")
    }

    /**
     * The multipart form part named key holding the file's bytes, with the file name it is sent
     * under.
     */
    fun createFilePart(key: String, uri: Uri): Pair<String, MultipartBody.Part> {
        val fileName = getFileName(uri)
        val type = context!!.contentResolver.getType(uri)
            ?: URLConnection.guessContentTypeFromName(fileName) ?: "image/jpeg"
        val body = readBytes(uri).toRequestBody(type.toMediaTypeOrNull())
        return Pair(fileName, MultipartBody.Part.createFormData(key, fileName, body))
    }

    /**
     * The file's bytes in Base64, without line breaks.
     */
    fun encodeImage(uri: Uri): String = Base64.encodeToString(readBytes(uri), Base64.NO_WRAP)

    private fun readBytes(uri: Uri): ByteArray =
        context!!.contentResolver.openInputStream(uri)!!.use { it.readBytes() }

    private fun decodeBitmap(uri: Uri): Bitmap? = try {
        readBytes(uri).let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    } catch (e: IOException) {
        null
    }

    private fun scaled(bitmap: Bitmap, scale: Float): Bitmap = if (scale >= 1f) bitmap else
        Bitmap.createScaledBitmap(bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true)

    private fun toJpeg(bitmap: Bitmap, quality: Int): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()

    private fun saveJpeg(bytes: ByteArray, fileName: String, folder: String): Pair<File?, Uri?> = try {
        createDir(folder)
        val file = File(getFolder(folder), fileName)
        FileOutputStream(file).use { it.write(bytes) }
        Pair(file, Uri.fromFile(file))
    } catch (e: IOException) {
        Pair(null, null)
    }
}
