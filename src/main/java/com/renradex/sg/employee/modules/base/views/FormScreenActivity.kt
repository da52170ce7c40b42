/*
 * Base for form screens that pick an image for a form field and track edits. A "showImagePicker"
 * action with a fieldPosition asks for camera and photo-read permissions. Once permissionsGranted
 * reports any of them, the image picker opens, and its result comes back through onActivityResult
 * into handleImageFromPickerUri. Action payloads are merged into fieldLocationData, and
 * "formFieldValueUpdated" sets gotChanges unless checkForFieldChanges is off. Subclasses supply
 * the target field by overriding getImagePickerFormFieldModel; the default returns null, and then
 * both image handlers do nothing.
 */
package com.renradex.sg.employee.modules.base.views

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.permissions.MultiplePermissionListener
import com.renradex.sg.employee.helpers.permissions.PermissionManager
import com.renradex.sg.employee.helpers.permissions.PermissionsResponseHandler
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.FileUtils
import com.renradex.sg.employee.modules.components.internal.helpers.ImagePicker
import com.renradex.sg.employee.modules.components.internal.models.ImagePickerFormFieldModel
import com.orhanobut.logger.Logger
import com.zhihu.matisse.Matisse
import java.io.File

open class FormScreenActivity : ScreenActivity(), PermissionsResponseHandler {

    /**
     * Created in onCreate with this activity as its handler, passed to every permission request
     * and detached in onDestroy.
     */
    private var permListener: MultiplePermissionListener? = null
    /**
     * Accumulates keys from action payloads; putAll overwrites keys of the same name and keeps the
     * rest, so values from earlier actions remain.
     */
    var fieldLocationData = mutableMapOf<String, Any>()
    var checkForFieldChanges = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Logger.d("requestCode=$requestCode, resultCode=$resultCode")
        // Other request codes, cancelled picks and null intents are ignored; only the first picked
        // path is used.
        if (requestCode == ImagePicker.IMAGE_PICKER_REQUEST && resultCode == RESULT_OK) {
            data?.also {
                val result = Matisse.obtainPathResult(data)
                val file = File(result[0])
                val tempUri = Uri.fromFile(file)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // rebuild the path under the primary storage root, skipping the first path segments
                    val parent = File(tempUri.path).parent
                    // Worked example: a parent of /a/b/c/d/e splits into "", a, b, c, d, e;
                    // drop(4) removes the empty segment and a, b, c, leaving d/e, so the URI
                    // becomes /storage/self/primary/d/e/ followed by the file name.
                    val cameraPath = "/storage/self/primary/" +
                            parent.split("/").drop(4).joinToString("/") +
                            "/" + FileUtils.getFileName(tempUri)
                    handleImageFromPickerUri(Uri.fromFile(File(cameraPath)))
                } else handleImageFromPickerUri(tempUri)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permListener = MultiplePermissionListener(this)
    }

    private fun requestPermissionToWriteFiles() {
        // On API 33 and above, image reads use READ_MEDIA_IMAGES; older versions ask for
        // READ_EXTERNAL_STORAGE instead, each alongside CAMERA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            PermissionManager.instance().requestPermissions(this,
                listOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.CAMERA,
                ),
                permListener
            )
        else
            PermissionManager.instance().requestPermissions(this,
                listOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                ),
                permListener
            )
    }

    override fun getPermissionMessage(perms: List<String>): String {
        Logger.d("perms=${perms}")
        // Camera wins when several permissions are listed, so a list with CAMERA and a media
        // permission gets the camera message; a list with neither yields an empty string.
        return if (perms.contains(Manifest.permission.CAMERA)) {
            ContextUtil.getInstance().getString(R.string.need_permission_camera)
        } else if (perms.contains(Manifest.permission.READ_MEDIA_IMAGES) || perms.contains(
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            ContextUtil.getInstance().getString(R.string.need_permission_camera_access_photos)
        } else
            ""
    }

    override fun permissionsGranted(perms: List<String>) {
        super.permissionsGranted(perms)

        // The directory is created on every grant callback, before the permission check that opens
        // the picker.
        FileUtils.createDir("Media/Images")

        //if camera or media permissions are granted,
        //then show the Image Picker
        if (perms.contains(Manifest.permission.CAMERA) || perms.contains(Manifest.permission.READ_MEDIA_IMAGES)
            || perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
            ImagePicker.instance().show(this)
    }

    override fun handleAction(action: String, data: Map<String, Any>?) {
        super.handleAction(action, data)
        when (action) {
            "hideKeyboard" -> {
            }
            "showImagePicker" -> {
                data?.also {
                    // Payloads without fieldPosition are ignored.
                    if (data["fieldPosition"] != null) {
                        // Each request starts a new permission round; the picker itself opens only
                        // from permissionsGranted.
                        requestPermissionToWriteFiles()
                        updateFieldLocationData(data)
                    }
                }
            }
            "formFieldValueUpdated" -> {
                // The payload is merged even when change tracking is off; only the gotChanges flag
                // depends on checkForFieldChanges.
                if (checkForFieldChanges)
                    gotChanges = true
                updateFieldLocationData(data)
            }
        }
    }

    private fun updateFieldLocationData(data: Map<String, Any>?) {
        Logger.d("data=$data")
        data?.also { fieldLocationData.putAll(it) }
    }

    fun removeAllFocus() {
        // Clears focus from whatever view in the window currently holds it.
        window.decorView.clearFocus()
    }

    /**
     * Only the first URI is used: FileUtils compresses it, the second element of the returned pair
     * becomes the field's fileUri, and the bitmap is cleared. With no field or an empty list
     * nothing changes; an exception is printed and ends the update.
     */
    open fun handleImageFromPicker(listUris: List<Uri>) {
        val imageField = getImagePickerFormFieldModel()
        if (imageField != null && listUris.isNotEmpty())
            try {
                val compressedImage = listUris[0].let { FileUtils.compressImageUntilValid(it) }
                imageField.param.fileUri = compressedImage.second
                imageField.param.bitmap = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
    }

    /**
     * Sets the picked URI on the field and clears its bitmap; onActivityResult calls this with the
     * picker's result.
     */
    open fun handleImageFromPickerUri(uri: Uri) {
        val imageField = getImagePickerFormFieldModel()
        if (imageField != null)
            try {
                imageField.param.fileUri = uri
                imageField.param.bitmap = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
    }

    open fun getImagePickerFormFieldModel(): ImagePickerFormFieldModel? = null

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this activity from the listener set up in onCreate.
        permListener?.handler = null
    }
}
