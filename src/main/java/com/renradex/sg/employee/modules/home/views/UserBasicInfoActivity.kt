/*
 * Shows the user's name, job title, avatar and a horizontal row of roles, and lets the user pick,
 * crop and upload a new avatar. The view model is not created here but taken from
 * MainTabbedActivity.callback, and this activity registers itself as its action listener, so
 * results come back through handleAction as named actions such as "reload", "showSnackbar" and
 * "apiRequest". The avatar goes through these steps in order: cameraImgClicked asks for
 * permissions, permissionsGranted opens ImagePicker, onActivityResult receives the Matisse result
 * and starts cropping, and processImage compresses the image and shows Save. Save uploads the
 * image, and "apiRequest" clears the change flag again. onDestroy resets the avatar data and
 * detaches both listeners.
 */
package com.renradex.sg.employee.modules.home.views

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.permissions.MultiplePermissionListener
import com.renradex.sg.employee.helpers.permissions.PermissionManager
import com.renradex.sg.employee.helpers.permissions.PermissionsResponseHandler
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.FileUtils
import com.renradex.sg.employee.modules.base.views.DialogType
import com.renradex.sg.employee.modules.base.views.MainTabbedActivity
import com.renradex.sg.employee.modules.components.internal.helpers.ImagePicker
import com.renradex.sg.employee.modules.components.internal.helpers.ItemHorizontalSpaceDecoration
import com.renradex.sg.employee.modules.components.internal.views.ImagePreviewActivity
import com.renradex.sg.employee.modules.components.internal.views.SimpleCardViewListActivity
import com.renradex.sg.employee.modules.home.viewmodels.UserBasicInfoViewModel
import com.renradex.sg.employee.modules.home.views.adapter.EmployeeRolesAdapter
import com.orhanobut.logger.Logger
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.zhihu.matisse.Matisse
import de.hdodenhof.circleimageview.CircleImageView

class UserBasicInfoActivity : SimpleCardViewListActivity(), PermissionsResponseHandler {

    /**
     * Shared with MainTabbedActivity, so its roles and avatar state outlive this screen; onDestroy
     * clears the avatar part and detaches this activity from it.
     */
    private var userBasicInfoVM: UserBasicInfoViewModel? = null

    /**
     * Displays the view model's role list; "reload" redraws it with notifyDataSetChanged.
     */
    private var employeeRolesAdapter: EmployeeRolesAdapter? = null
    private var permListener: MultiplePermissionListener? = null // to get permission

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registering as actionListener is what routes the view model's callbacks into
        // handleAction.
        userBasicInfoVM = MainTabbedActivity.callback?.userBasicInfoVMRef
        userBasicInfoVM?.actionListener = this

        // The adapter is only built when the view model has a role list; otherwise it stays null,
        // and init and handleAction skip it through safe calls.
        if (userBasicInfoVM?.listEmployeeRoles != null) {
            employeeRolesAdapter = EmployeeRolesAdapter(userBasicInfoVM!!.listEmployeeRoles)
        }
        employeeRolesAdapter?.listRoles = userBasicInfoVM!!.listEmployeeRoles

        // Gives the same view model to the base class before initCardViewList is called.
        cardViewInfoListVM = userBasicInfoVM
        initCardViewList(
            ContextUtil.instance.getString(R.string.user_basic_info),
            R.layout.activity_user_basic_info,
            true,
            findViewById<RecyclerView>(R.id.cardViewRecyclerView)
        )
        // Runs after initCardViewList, which receives the layout that holds rolesRecyclerView.
        init()

        // load data after a short delay
        Handler().postDelayed({
            userBasicInfoVM?.run {
                // Passes true to getData; the loaded values come back through handleAction, where
                // "reload" fills in the header.
                getData(true)
            }
        }, 200)

        // used to easily handle permission stuff
        permListener = MultiplePermissionListener(this)
    }

    private fun init() {
        // set up employee roles
        employeeRolesAdapter?.actionListener = this

        findViewById<RecyclerView>(R.id.rolesRecyclerView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rolesRecyclerView).adapter = employeeRolesAdapter
        // Adds 3dp of spacing between roles; on a screen with density 2.0 this is 6px, and toInt
        // truncates any fraction.
        findViewById<RecyclerView>(R.id.rolesRecyclerView).addItemDecoration(
            ItemHorizontalSpaceDecoration(
                ContextUtil.instance.convertDPtoPX(3f).toInt(),
                false
            )
        )
    }

    /**
     * Calls super first so the base class can handle its own actions; actions that are not matched
     * here, and the empty "itemsAdded" and "noData" branches, change nothing.
     */
    override fun handleAction(action: String, data: Map<String, Any>?) {
        super.handleAction(action, data)
        when (action) {
            "itemsAdded" -> {

            }

            "reload" -> {
                if (data != null) {
                    // "text" and "title" must be present as Strings, because the as String casts
                    // throw on null or on any other type.
                    findViewById<TextView>(R.id.nameTxt).text = data["text"] as String
                    findViewById<TextView>(R.id.jobTitleTxt).text = data["title"] as String

                    // A missing or empty "url" leaves the current avatar as it is; otherwise the
                    // placeholder shows while Picasso loads the URL.
                    data["url"]?.let {
                        if (it as String != "")
                            Picasso.get().load(it)
                                .placeholder(R.drawable.default_profile_2).into(findViewById<CircleImageView>(R.id.avatarImg))
                    }

                    // The header is made visible here, once reload data has arrived.
                    findViewById<RelativeLayout>(R.id.parentLayout).visibility = View.VISIBLE
                    // Redraws from the adapter's listRoles, which onCreate set from the view
                    // model's role list.
                    employeeRolesAdapter?.notifyDataSetChanged()
                }
            }

            "showSnackbar" -> {
                if (data != null) {
                    val msg = data["text"] as String
                    showSnackbar(msg, findViewById<LinearLayout>(R.id.mainParentLayout))
                }
            }

            "apiRequest" -> {
                // "apiRequest" is treated as a successful avatar save, so a success dialog is
                // shown.
                val dialog = createDlgBuilder(
                    ContextUtil.instance.getString(R.string.save_avatar_success),
                    DialogType.SUCCESS,
                    false
                )
                dialog.show()

                // reset flags and view
                gotChanges = false
                // With gotChanges now false, this hides the Save button.
                updateToolbar()
            }

            "noData" -> {

            }
        }
    }

    // change ui for certain scenarios
    private fun updateToolbar() {
        // Shows a Save action while there are unsaved avatar changes and hides it otherwise.
        Logger.d("gotChanges=$gotChanges")
        if (gotChanges) {
            setToolbarActionBtn(
                ContextUtil.instance.getString(R.string.save)
            ) {
                // Tapping Save does nothing if no avatar has been picked; otherwise it shows the
                // loading dialog and starts the upload 200 ms later.
                if (userBasicInfoVM?.avatarUri != null) {
                    showLoadingDlg(ContextUtil.instance.getString(R.string.saving_avatar))

                    // upload after a short delay
                    val handler = Handler()
                    handler.postDelayed({
                        userBasicInfoVM?.run {
                            uploadPhoto(avatarUri!!)
                        }
                    }, 200)
                }
            }
        } else {
            hideActionBtn()
        }
    }

    /**
     * Prefers the newly picked local bitmap over the remote URL; if neither is set, nothing opens.
     */
    fun avatarImgClicked(view: View) {
        // User has selected an new image from gallery or photos
        if(userBasicInfoVM?.avatarBitmap != null)
        {
            ImagePreviewActivity.start(this, userBasicInfoVM?.avatarBitmap!!)
        }
        else
        {
            userBasicInfoVM?.avatarUrl?.let {
                ImagePreviewActivity.start(this, userBasicInfoVM?.avatarUrl!!)
            }
        }
    }

    /**
     * Both branches ask for CAMERA. On API 33 and later the second permission is
     * READ_MEDIA_IMAGES, and on older versions it is READ_EXTERNAL_STORAGE. permListener is
     * created in onCreate, so it exists by the time of a click.
     */
    fun cameraImgClicked(view: View) {
        // used listener provided by karumi/dexter
        // results are handled by permListener
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionManager.instance().requestPermissions(
                this, listOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.CAMERA
                ),
                permListener!!
            )
        } else {
            PermissionManager.instance().requestPermissions(
                this, listOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                permListener!!
            )
        }
    }

    /**
     * Returns one message whichever permissions are listed.
     */
    override fun getPermissionMessage(perms: List<String>): String {
        Logger.d("perms=$perms")

        return ContextUtil.instance.getString(R.string.need_permission_camera_access_photos)
    }

    /**
     * The media folder is created on any grant, but the picker opens only if CAMERA is among the
     * granted permissions, so granting storage alone opens nothing.
     */
    override fun permissionsGranted(perms: List<String>) {
        super.permissionsGranted(perms)

        FileUtils.createDir("Media/Images")
        if (perms.contains(Manifest.permission.CAMERA)) {
            ImagePicker.instance().show(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d("requestCode=$requestCode, resultCode=$resultCode")

        // Handles two stages in turn: the picker result starts cropping, and the crop result feeds
        // processImage.
        if (requestCode == ImagePicker.IMAGE_PICKER_REQUEST && resultCode == RESULT_OK) {
            // uris picked via Matisse
            val uris: MutableList<Uri> = Matisse.obtainResult(data)

            // Only the first picked image is used; an empty result does nothing.
            if (uris.isNotEmpty()) {
                // if cropping can't be started, use the picked image as it is
                try {
                    // Both branches ask for a 150:150, that is square, crop; API 28 and later get
                    // a rectangular crop shape, older versions an oval one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        CropImage.activity(uris[0])
                            .setAspectRatio(150, 150)
                            .setCropShape(CropImageView.CropShape.RECTANGLE)
                            .start(this)
                    } else {
                        CropImage.activity(uris[0])
                            .setAspectRatio(150, 150)
                            .setCropShape(CropImageView.CropShape.OVAL)
                            .start(this)
                    }
                } catch (e: Exception) {
                    // If cropping fails to start, the uncropped image is used.
                    processImage(uris[0])
                }
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Read before checking resultCode; a cancelled crop falls through both branches, so
            // nothing changes.
            val result = CropImage.getActivityResult(data)

            // Matching the condition which indicates the user is done with zooming and cropping the image
            if (resultCode == RESULT_OK) {
                processImage(result.uri)
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Logger.d("error=${result.error}")
            }
        }
    }

    private fun processImage(uri: Uri) {
        // Compresses the image toward a limit of 500 * 1024 = 512000 bytes and stores the second
        // value of the returned pair as the avatar URI to upload. It then marks the screen as
        // changed and loads the bitmap for display.
        Logger.d("START")

        // make sure image is compressed
        userBasicInfoVM?.avatarUri = FileUtils.compressImageUntilValid(uri, 500 * 1024L).second

        // got new changes on UI
        gotChanges = true
        // Save appears straight away, before the bitmap has finished loading.
        updateToolbar()

        // need strong reference
        // weak reference will be automatically GC by system
        val target = object : Target {
            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                Logger.d("START")
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                Logger.d("START")
            }

            // Storing the bitmap lets avatarImgClicked preview the new image instead of the old
            // URL.
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                Logger.d("START")

                userBasicInfoVM?.avatarBitmap = bitmap
                findViewById<CircleImageView>(R.id.avatarImg).setImageBitmap(userBasicInfoVM?.avatarBitmap)
            }
        }

        // keep a strong reference to the target through the view tag
        findViewById<CircleImageView>(R.id.avatarImg).tag = target

        // Loads the compressed URI, so the preview matches what will be uploaded.
        Picasso.get().load(userBasicInfoVM?.avatarUri).into(target)
    }

    /**
     * Clears the avatar state in the shared view model and drops both listener links, so later
     * callbacks are not delivered to this destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()

        // clear avatar data and detach listeners
        userBasicInfoVM?.resetAvatarData()
        userBasicInfoVM?.run {
            actionListener = null
        }

        permListener?.handler = null
    }

    companion object {
        /**
         * A null context starts nothing.
         */
        fun start(context: Context?) {
            context?.run {
                val intent = Intent(context, UserBasicInfoActivity::class.java)
                context.startActivity(intent)
            }
        }
    }
}
