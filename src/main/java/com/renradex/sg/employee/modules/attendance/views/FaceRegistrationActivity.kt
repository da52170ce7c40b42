/*
 * Screen that shows a staff member's face-registration record, lets the user capture a new face
 * photo, and submits, cancels or changes that registration through FaceRegistrationViewModel.
 * onCreate reads the extras, wires the views and asks the view model to load the record; the view
 * model reports back through handleAction with action strings, which refresh the photo, notes,
 * status list and update button, or show success dialogs. Capture runs from takePhotoBtn to a
 * permission request, then permissionsGranted opens the EasyImage camera, onActivityResult
 * receives the file, and processImage stores its URI in the view model and loads a preview. What
 * submitBtn does depends on the stored status and on isTimeAttendanceManager. The caller gets the
 * record back as JSON once a success dialog is confirmed.
 */
package com.renradex.sg.employee.modules.attendance.views

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.permissions.MultiplePermissionListener
import com.renradex.sg.employee.helpers.permissions.PermissionManager
import com.renradex.sg.employee.helpers.permissions.PermissionsResponseHandler
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.FileUtils
import com.renradex.sg.employee.modules.attendance.models.AttendanceAuthenticationStatus
import com.renradex.sg.employee.modules.attendance.viewmodels.FaceRegistrationViewModel
import com.renradex.sg.employee.modules.base.views.DialogType
import com.renradex.sg.employee.modules.base.views.ScreenActivity
import com.renradex.sg.employee.modules.components.internal.helpers.ItemVerticalSpaceDecoration
import com.renradex.sg.employee.modules.components.internal.views.ImagePreviewActivity
import com.renradex.sg.employee.modules.components.internal.views.adapters.LabelValueViewListAdapter
import com.renradex.sg.employee.modules.components.internal.views.dialogs.SingleChoiceListEditTextDialog
import com.renradex.sg.employee.modules.components.internal.views.dialogs.SingleChoiceListEditTextDialogListener
import com.renradex.sg.employee.services.helpers.ModelJsonAdapter
import com.orhanobut.logger.Logger
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.File
import kotlinx.android.synthetic.main.activity_face_registration.*
import kotlinx.android.synthetic.main.item_simple_note.view.*
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

/**
 * Implementing PermissionsResponseHandler routes the permission results to getPermissionMessage
 * and permissionsGranted below.
 */
class FaceRegistrationActivity : ScreenActivity(),
		PermissionsResponseHandler {

    companion object {
        /**
         * A null context starts nothing; the intent carries no extras, so the screen runs the flow
         * that loads its own data.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, FaceRegistrationActivity::class.java))
        }

        /**
         * onCreate reads the "status" and "employeeId" extras, so a caller that needs the manager
         * flow or another staff member must add them to this intent.
         */
        fun getIntent(context: Context): Intent = Intent(context, FaceRegistrationActivity::class.java)
    }

	/**
	 * Created with this activity when the activity is constructed; its results reach handleAction
	 * only after onCreate sets actionListener.
	 */
	val faceRegVM = FaceRegistrationViewModel(this)

    // Updating of attendance verification status
    internal var possibleStatus: Pair<List <String>, List <String>>? = null

	/**
	 * Wraps faceRegVM.statusDetails directly, so view model changes show up after
	 * notifyDataSetChanged in setupAuthenticationData.
	 */
	private var statusDetailsAdapter: LabelValueViewListAdapter? = null
	private lateinit var permListener: MultiplePermissionListener
	/**
	 * Holds the latest captured file so processImage can delete the previous one when it is
	 * replaced and onDestroy can delete the last one.
	 */
	private var currentImageFileTaken: File? = null
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_face_registration)
		initToolbar(ContextUtil.getInstance().getString(R.string.face_registration))

		// Set before any view model call below, so even a fast result is delivered to
		// handleAction.
		faceRegVM.actionListener = this
        // Without extras isTimeAttendanceManager keeps its default; it decides between the manager
        // and staff flows throughout the screen.
        intent?.extras?.let { faceRegVM.isTimeAttendanceManager = it.getBoolean("status") }

        // Must exist before the take-photo button can be pressed, because its click handler passes
        // this listener.
        permListener = MultiplePermissionListener(this)

		setupFace()
		setupStatusDetails()
        // If staffAuthentication is still null, this first call only builds the notes, refreshes
        // the list and sets the update button; it runs again when authenticationStatusDone
        // arrives.
        setupAuthenticationData()

        val staffId = intent?.extras?.getString("employeeId")

        // With no employeeId, the view model loads data for a null id and only when no record is
        // held yet; with an id, that staff member's record is always fetched again.
        if (staffId.isNullOrEmpty()) {
    		if (faceRegVM.staffAuthentication == null) {
    			showLoadingDlg(ContextUtil.getInstance().getString(R.string.getting_face_registration_data))
    			faceRegVM.getStaffAuthentication(null)
    		}
        }else{
            showLoadingDlg(ContextUtil.getInstance().getString(R.string.getting_face_registration_data))
            faceRegVM.getStaffAuthentication(intent?.extras?.getString("employeeId"))
        }
	}

	private fun setupFace() {
		photoImg.setOnClickListener {
			// photoUrl wins over photoBitmap; processImage clears photoUrl, so after a capture the
			// preview opens the local bitmap.
			if (faceRegVM.photoUrl != null) {
				ImagePreviewActivity.start(this, faceRegVM.photoUrl!!)
			} else if (faceRegVM.photoBitmap != null) {
                ImagePreviewActivity.start(this, faceRegVM.photoBitmap)
            }
		}

		takePhotoBtn.setOnClickListener {
		    // From Android 13 the image permission is READ_MEDIA_IMAGES instead of
		    // READ_EXTERNAL_STORAGE; both lists include CAMERA, which permissionsGranted checks
		    // before opening the camera.
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PermissionManager.instance().requestPermissions(this,
                    listOf(Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.CAMERA),
                    permListener)
            } else {
                PermissionManager.instance().requestPermissions(this,
                    listOf(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE),
                    permListener)
            }
        }

		submitBtn.setOnClickListener {
			checkToSubmitPhoto()
		}
	}

	/**
	 * Does nothing until a photo is captured. APPROVED plus manager cancels and then re-registers;
	 * APPROVED or PENDING_APPROVAL for staff only shows an info dialog; PENDING_APPROVAL plus
	 * manager registers directly; any other or null status registers.
	 */
	private fun checkToSubmitPhoto() {
		Logger.d("status=${faceRegVM.staffAuthentication?.status}, " +
				"isTimeAttendanceManager=${faceRegVM.isTimeAttendanceManager}")
		if (faceRegVM.photoUri != null) {
			if (faceRegVM.staffAuthentication?.status ==
					AttendanceAuthenticationStatus.APPROVED.value) {
				if (faceRegVM.isTimeAttendanceManager) {
					showLoadingDlg(ContextUtil.getInstance().getString(R.string.submit_photo_registration))
					// The success action "cancelForReregistrationSuccess" makes handleAction call
					// continueSubmitPhoto, so the photo is registered only after the approved one
					// is cancelled.
					faceRegVM.cancelRegistration(
						"Want to register new photo",
						"cancelForReregistrationSuccess",
						ContextUtil.getInstance().getString(R.string.cancel_photo_reg_error),
						false
					)
				} else {
					createDlgBuilder(ContextUtil.getInstance().getString(R.string.cannot_change_approved_photo),
						DialogType.INFO).show()
				}
			} else if (faceRegVM.staffAuthentication?.status ==
					AttendanceAuthenticationStatus.PENDING_APPROVAL.value) {
				if (faceRegVM.isTimeAttendanceManager) {
					continueSubmitPhoto()
				} else {
					createDlgBuilder(ContextUtil.getInstance().getString(R.string.got_pending_photo_registration),
						DialogType.INFO).show()
				}
			} else {
				continueSubmitPhoto()
			}
		}
	}

	private fun continueSubmitPhoto() {
		showLoadingDlg(ContextUtil.getInstance().getString(R.string.submit_photo_registration))
		faceRegVM.registerPhoto()
	}

	/**
	 * Rebuilt on every setupAuthenticationData call, so the texts follow the current manager or
	 * staff flag. The face carousel gets two role-specific notes plus face_clear_center (3 pages)
	 * and the status carousel gets 2.
	 */
	private fun setupCarouselNotes() {
		Logger.d("isTimeAttendanceManager=${faceRegVM.isTimeAttendanceManager}")
		val faceNotes = ArrayList<String>()
		val statusNotes = ArrayList<String>()

		if (faceRegVM.isTimeAttendanceManager) {
			faceNotes.add(ContextUtil.getInstance().getString(R.string.capture_staff_photo_to_reg))
			faceNotes.add(ContextUtil.getInstance().getString(R.string.staff_face_authentication))

			statusNotes.add(ContextUtil.getInstance().getString(R.string.verify_staff_photo))
			statusNotes.add(ContextUtil.getInstance().getString(R.string.change_staff_photo))
		} else {
			faceNotes.add(ContextUtil.getInstance().getString(R.string.capture_photo_to_reg))
			faceNotes.add(ContextUtil.getInstance().getString(R.string.use_for_face_authentication))

            statusNotes.add(ContextUtil.getInstance().getString(R.string.check_with_manager))
            statusNotes.add(ContextUtil.getInstance().getString(R.string.manager_need_to_cancel))
		}

        faceNotes.add(ContextUtil.getInstance().getString(R.string.face_clear_center))

		// The page index is used directly on the list; setting pageCount to the list size keeps it
		// in range.
		faceNotesView.setViewListener {
			layoutInflater
					.inflate(R.layout.item_simple_note, null)
					.apply {
						valueTxt.text = faceNotes[it]
					}
		}

		faceNotesView.pageCount = faceNotes.size

		statusNotesView.setViewListener {
			layoutInflater
					.inflate(R.layout.item_simple_note, null)
					.apply {
						valueTxt.text = statusNotes[it]
					}
		}

		statusNotesView.pageCount = statusNotes.size
	}

	private fun setupStatusDetails() {
		statusDetailsRecyclerView.layoutManager = LinearLayoutManager(this)
		// Spacing is 12dp converted to pixels and truncated to an Int.
		statusDetailsRecyclerView.addItemDecoration(ItemVerticalSpaceDecoration(
				ContextUtil.getInstance().convertDPtoPX(12f).toInt()))

		statusDetailsAdapter = LabelValueViewListAdapter(faceRegVM.statusDetails)
		statusDetailsRecyclerView.adapter = statusDetailsAdapter
	}

	override fun getPermissionMessage(perms: List<String>): String {
		return ContextUtil.getInstance().getString(R.string.need_permission_camera_access_photos)
	}

	/**
	 * The media directory is created before the camera opens, whichever permissions were granted.
	 */
	override fun permissionsGranted(perms: List<String>) {
		super.permissionsGranted(perms)

        FileUtils.createDir("Media/Images")

		// The camera opens once camera access was granted; the request type 0 comes back in the
		// picker callbacks.
		if (perms.contains(Manifest.permission.CAMERA)) {
			EasyImage.openCamera(this, 0)
		}
	}

	private fun processImage(imageFile: File) {
		// Deletes the previous capture first, so at most one captured file is held at a time.
		currentImageFileTaken?.delete()

		currentImageFileTaken = imageFile
		
		val imageUri = Uri.fromFile(imageFile)

        // The second element of the returned pair is cast to Uri; if it is anything else, the cast
        // throws ClassCastException.
        faceRegVM.photoUri = FileUtils.compressImageUntilValid(
            imageUri,
            1024000
        ).second as Uri
		Logger.d("faceRegVM.photoUri=${faceRegVM.photoUri}")
		// Cleared so that preview taps and later logic use the new local image instead of the
		// server URL.
		faceRegVM.photoUrl = null

		val target = object : Target {
			override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
				Logger.d("START")
			}

			override fun onBitmapFailed(e: java.lang.Exception?, errorDrawable: Drawable?) {
				Logger.d("START")
			}

			override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
				Logger.d("START")
				faceRegVM.photoBitmap = bitmap
				photoImg.setImageBitmap(faceRegVM.photoBitmap)
			}
		}

		// Picasso keeps only a weak reference to a Target, so storing it in the view tag keeps it
		// alive until onBitmapLoaded fires.
		photoImg.tag = target

		Picasso.get()
			.load(faceRegVM.photoUri)
			.into(target)

		// Shown only once a photo exists; registerPhotoSuccess hides it again.
		submitBtn.visibility = View.VISIBLE
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		Logger.d("requestCode=$requestCode, resultCode=$resultCode")
		// EasyImage matches the result to its own request; any other result reaches the callbacks
		// as not handled and does nothing here.
		EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
			override fun onImagePickerError(e: Exception?,
											source: EasyImage.ImageSource?,
											type: Int) {
				Logger.d("source=$source, type=$type")
				e?.printStackTrace()
			}

			override fun onImagesPicked(imageFiles: MutableList<File>,
										source: EasyImage.ImageSource?,
										type: Int) {
				// Only the first file is used; an empty list leaves the current photo unchanged.
				if (imageFiles.isNotEmpty()) {
					Logger.d("imageFile=${imageFiles[0].absolutePath}")
					processImage(imageFiles[0])
				}
			}

			override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
				Logger.d("START")
				// A cancelled camera capture can still leave a file behind, so it is removed;
				// cancelling other sources deletes nothing.
				if (source == EasyImage.ImageSource.CAMERA) {
					val photoFile: File? = EasyImage.lastlyTakenButCanceledPhoto(
							this@FaceRegistrationActivity)
					photoFile?.delete()
				}
			}
		})
	}

	override fun handleAction(action: String, data: Map<String, Any>?) {
		// The base class handles the action first; only the five actions below add behaviour here.
		super.handleAction(action, data)
		when (action) {
			"authenticationStatusDone" -> {
                // The staff name is shown only when viewing another staff member by employeeId.
                if (intent?.extras?.getString("employeeId") != null) {
                    faceTxt.text = faceRegVM.staffName
                }
                // With no data the photo is redrawn; otherwise data["action"] must hold a Boolean,
                // or the cast throws.
                setupAuthenticationData(if (data != null) data["action"] as Boolean else true)
			}
			"registerPhotoSuccess" -> {
				submitBtn.visibility = View.GONE

				showStatusUpdateSuccessDlg(
					ContextUtil.getInstance().getString(R.string.photo_registration_success))
			}
			"cancelRegistrationSuccess" -> {
				showStatusUpdateSuccessDlg(
					ContextUtil.getInstance().getString(R.string.cancel_photo_reg_success))
			}
			"cancelForReregistrationSuccess" -> {
			    continueSubmitPhoto()
			}
			"updateRegistrationSuccess" -> {
				showStatusUpdateSuccessDlg(
					ContextUtil.getInstance().getString(R.string.update_status_success))
			}
		}
	}

	/**
	 * The result is set only when the positive button is pressed. returnModel is the same object
	 * the view model holds, so nulling photoContent also removes the photo bytes from the
	 * in-memory record.
	 */
	private fun showStatusUpdateSuccessDlg(msg: String) {
		createDlgBuilder(msg, DialogType.SUCCESS, false)
				.onPositive { _, _ ->
					val intent = Intent().apply {
						val returnModel = faceRegVM.staffAuthentication
						returnModel?.data?.photoContent = null

						putExtra("jsonString",
							ModelJsonAdapter.staffAuthenticationModelJsonAdapter.toJson(returnModel))

                        // Sent with the JSON so the caller can tell which staff member changed.
                        putExtra("employeeId", faceRegVM.staffId)
					}
					setResult(Activity.RESULT_OK, intent)
				}
				.show()
	}

	private fun setupAuthenticationData(updatePhotoImg: Boolean = true) {
        Logger.d("updatePhotoImg=$updatePhotoImg")
		if (faceRegVM.staffAuthentication != null) {
		    if (updatePhotoImg) {
                // Decodes the Base64 photoContent from the record; when updatePhotoImg is false
                // the image view keeps whatever it shows.
                faceRegVM.staffAuthentication?.data?.photoContent?.let {
                    // If the bytes are not a valid image, decodeByteArray returns null and the
                    // image view is cleared.
                    val decodedImageBytes: ByteArray = Base64.decode(it, Base64.DEFAULT)
    
                    val decodedImage = BitmapFactory.decodeByteArray(decodedImageBytes,
                            0, decodedImageBytes.size)
                    photoImg.setImageBitmap(decodedImage)
                }
            }
		}

		setupCarouselNotes()
		statusDetailsAdapter?.notifyDataSetChanged()

        updateUpdateBtn()
	}

    /**
     * Only managers get the update button. The first list of the pair holds the labels to show and
     * the second the matching status values: no labels hides the button, one label reads "Cancel",
     * two or more read "Update".
     */
    private fun updateUpdateBtn() {
        Logger.d("isTimeAttendanceManager=${faceRegVM.isTimeAttendanceManager}")

        if (faceRegVM.isTimeAttendanceManager) {
            // If getPossibleStatus returns null, the button visibility and the stored
            // possibleStatus keep their previous values.
            faceRegVM.staffAuthentication?.getPossibleStatus()?.let { possibleStatusList ->
                updateBtn.visibility = View.VISIBLE
                possibleStatus = possibleStatusList
                if (possibleStatusList.first.isEmpty()) {
                    updateBtn.visibility = View.GONE
                } else {
                    if (possibleStatusList.first.size == 1) {
                        updateBtn.text = ContextUtil.getInstance()
                            .getString(R.string.cancel)
                    } else {
                        updateBtn.text = ContextUtil.getInstance()
                            .getString(R.string.update)
                    }
                }
            }
            // Reassigned on every refresh; it reads possibleStatus when clicked, so it always uses
            // the latest lists.
            updateBtn.setOnClickListener {
                possibleStatus?.let { ps ->
                    // If only cancellation possible
                    if (ps.second.size == 1) {
                        MaterialDialog.Builder(this)
                            .title(R.string.confirmation)
                            .content(R.string.cancel_face_registration)
                            .positiveText(R.string.yes)
                            .negativeText(R.string.no)
                            .input(ContextUtil.getInstance().getString(R.string.remarks), "", true) {
                                    // The remarks input may be empty (allowEmpty is true); its
                                    // text is sent as the cancellation remark.
                                    dialog, input ->
    
                                showLoadingDlg(ContextUtil.getInstance()
                                    .getString(R.string.cancelling_face_registration))
                                faceRegVM?.cancelRegistration(
                                    input.toString(), "cancelRegistrationSuccess",
                                    ContextUtil.getInstance().getString(R.string.cancel_photo_reg_error))
                            }
                            .show()
                        // All other possible options
                    } else {
                        // The dialog shows the labels, and the chosen position selects the
                        // matching value from the second list.
                        SingleChoiceListEditTextDialog.instance(
                            this,
                            ContextUtil.getInstance().getString(R.string.update_status),
                            possibleStatus!!.first,
                            ContextUtil.getInstance().getString(R.string.remarks))?.apply {
                            setListener(object : SingleChoiceListEditTextDialogListener {
                                override fun onChoiceSelected(position: Int, note: String) {
                                    // Positions outside the value list, including -1 for no
                                    // choice, close the dialog without sending an update.
                                    if ((position > -1) && (position < possibleStatus!!.second.size)) {
                                        showLoadingDlg(ContextUtil.getInstance()
                                            .getString(R.string.update_status))

                                        faceRegVM?.updateAuthenticationStatus(
                                            possibleStatus!!.second[position], note,
                                            "updateRegistrationSuccess",
                                            ContextUtil.getInstance()
                                                .getString(R.string.update_status_error))
                                    }
                                }
                            })
                        }?.show()
                    }
                }
            }
        }
    }

	/**
	 * Deletes the last captured file when the screen is destroyed, whether or not it was
	 * submitted.
	 */
	override fun onDestroy() {
		super.onDestroy()

		currentImageFileTaken?.delete()
	}
}
