/*
 * Runs a mobile time-attendance screen that lets an employee clock in or out after their location,
 * their device and, optionally, their face have been checked. The flow starts with a location
 * permission request, which loads the staff authentication record and then draws the work
 * locations on a Google map. Results come back as action codes into handleAction, which gates each
 * step and finally reveals the clocking button. A press of that button checks for a rooted device,
 * mock locations and work-location radius, then either captures a face photo for authentication or
 * clocks in directly. The view model's results in turn drive the next dialogs and the refresh of
 * the last-timing panel.
 */
package com.renradex.sg.employee.modules.attendance.views

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.OnMapsSdkInitializedCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.renradex.sg.employee.R
import com.renradex.sg.employee.config.AppConfig
import com.renradex.sg.employee.helpers.data.AppInfo
import com.renradex.sg.employee.helpers.data.ProfileManager
import com.renradex.sg.employee.helpers.permissions.MultiplePermissionListener
import com.renradex.sg.employee.helpers.permissions.PermissionManager
import com.renradex.sg.employee.helpers.permissions.PermissionsResponseHandler
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.FileUtils
import com.renradex.sg.employee.helpers.utils.localToUTC
import com.renradex.sg.employee.helpers.utils.UTCToLocal
import com.renradex.sg.employee.modules.attendance.models.AttendanceAuthenticationStatus
import com.renradex.sg.employee.modules.attendance.models.TimeAttendanceDataModel
import com.renradex.sg.employee.modules.attendance.models.TimeAttendanceEntryResponseModel
import com.renradex.sg.employee.modules.attendance.viewmodels.MobileClockingViewModel
import com.renradex.sg.employee.modules.base.views.DialogType
import com.renradex.sg.employee.modules.base.views.ScreenActivity
import com.renradex.sg.employee.modules.components.internal.helpers.AnimationHelper
import com.renradex.sg.employee.services.base.AppService
import com.renradex.sg.employee.services.helpers.ApiResponseHandler
import com.renradex.sg.employee.services.helpers.ModelJsonAdapter
import com.selmenex.livenesscheck.JYLiveness
import com.selmenex.livenesscheck.LivenessActivity
import com.selmenex.livenesscheck.bean.LivenessResultInfo
import com.selmenex.livenesscheck.config.DetectionConfig
import com.selmenex.livenesscheck.network.NetworkRequestCallback
import com.orhanobut.logger.Logger
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import de.hdodenhof.circleimageview.CircleImageView

import okhttp3.ResponseBody

import java.io.File
import java.nio.ByteBuffer

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

/**
 * Activity that is its own map, Maps SDK, permission, liveness-network and my-location listener.
 * Shared mutable state is lastLocation, frEnabled and locationIdToClock, which the clocking button
 * handler fills in before the view model is asked to add the attendance entry.
 */
class MobileClockingActivity : ScreenActivity(), OnMapReadyCallback, PermissionsResponseHandler,
    NetworkRequestCallback,
    GoogleMap.OnMyLocationButtonClickListener, OnMapsSdkInitializedCallback {

    /**
     * View model built with this activity. Its results return here through handleAction as
     * MobileClockingViewModel action constants.
     */
    internal val clockingVM = MobileClockingViewModel(this)
    private var map: GoogleMap? = null
    /**
     * Zoom level used by both zoomToLocation overloads.
     */
    private val zoomValue = 18f
    // last known location of the device
    internal var lastLocation: Location? = null
    /**
     * One listener instance is shared by the location and camera permission requests, so
     * permissionsGranted tells them apart by the permissions it receives.
     */
    private lateinit var permListener: MultiplePermissionListener
    /**
     * Target of the CameraX preview use case; bindCameraUseCases also reads its display rotation.
     */
    lateinit var previewView: PreviewView
    /**
     * Assigned asynchronously from ProcessCameraProvider's future, so code checks isInitialized
     * before use.
     */
    private lateinit var cameraProvider: ProcessCameraProvider
    private lateinit var camera: Camera
    private lateinit var cameraSelector: CameraSelector
    /**
     * Created in bindCameraUseCases; takePhoto depends on that having run first.
     */
    private lateinit var imageCapture: ImageCapture
    /**
     * Front lens, because the photo is of the employee's own face.
     */
    private var lensFacing = CameraSelector.LENS_FACING_FRONT
    /**
     * Tri-state: null means the company setting is not known yet, which triggers a company reload
     * before execAction.
     */
    internal var frEnabled: Boolean? = null
    /**
     * Set by isWithinWorkLocationAllowedRegion to the matched location's id, and reset to null
     * when no location matches; it is sent with the attendance entry.
     */
    internal var locationIdToClock: Int? = null
    /**
     * Starts false. While false, onCreate and onDestroy use the in-app CameraX card instead of the
     * liveness SDK's own activity.
     */
    private var useLivenessDetection: Boolean = false
    /**
     * Fused location client whose cached last location feeds every location check on this screen.
     */
    private var locationProvider: FusedLocationProviderClient? = null

    companion object {
        /**
         * Request code for the liveness activity, matched again in onActivityResult.
         */
        const val REQ_CODE_LIVENESS_CHECK = 100

        /**
         * Does nothing when context is null.
         */
        fun start(context: Context?) {
            context?.apply { startActivity(Intent(context, MobileClockingActivity::class.java)) }
        }
    }

    /**
     * Order matters here: the Maps renderer is requested before the layout inflates the map
     * fragment, and the location permission request made at the end starts the data-loading chain
     * in permissionsGranted.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing this makes onMapsSdkInitialized report which renderer was actually chosen.
        MapsInitializer.initialize(applicationContext, MapsInitializer.Renderer.LATEST, this)
        setContentView(R.layout.activity_mobile_clocking)
        initToolbar(ContextUtil.getInstance().getString(R.string.mobile_clocking))

        previewView = findViewById(R.id.previewView)

        val mapFrag = supportFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment
        mapFrag.getMapAsync(this)

        permListener = MultiplePermissionListener(this)

        locationProvider = LocationServices.getFusedLocationProviderClient(this)

        // Clocking flow: a rooted-device check, then a fresh last location, then mock checks and
        // the work-radius check, and only then face recognition or a direct entry. Each failed
        // check shows its own dialog and stops the flow.
        findViewById<Button>(R.id.clockingBtn).setOnClickListener {
            if (AppInfo.getInstance().isRootedWithoutBusyBoxCheck()) {
                createDlgBuilder(ContextUtil.getInstance().getString(R.string.device_is_rooted_error), DialogType.ERROR).show()
            } else {
                // The lambda runs only when a non-null location was stored in lastLocation, so the
                // lastLocation!! in the mock-provider branch below cannot be null.
                getLastKnownLocation {
                    // The system-wide mock setting is checked first, then whether this particular
                    // fix came from a mock provider.
                    if (isMockLocationEnabled()) {
                        Logger.d("Mock location is enabled in Settings")
                        createDlgBuilder(ContextUtil.getInstance().getString(R.string.mock_location_enabled_error),
                            DialogType.WARNING).show()
                    } else if (lastLocation!!.isFromMockProvider) {
                        Logger.d("Location is from mock provider")
                        createDlgBuilder(ContextUtil.getInstance().getString(R.string.location_fake_error), DialogType.WARNING).show()
                    } else if (isWithinWorkLocationAllowedRegion() && locationIdToClock != null) {
                        // location is verified as valid, continue to next steps
                        frEnabled = ProfileManager.getInstance().currentCompany?.settings?.accessFeatureFaceRecognition
                        // When the cached company settings lack the flag, companies are reloaded
                        // and the COMPANIES_RELOADED branch of handleAction resumes the flow.
                        if (frEnabled == null) {
                            clockingVM.getUserCompanies(MobileClockingViewModel.COMPANIES_RELOADED)
                        } else {
                            execAction()
                        }
                    }
                }
            }
        }

        findViewById<ImageView>(R.id.closeBtn).setOnClickListener {
            showPhotoCardView(false)
        }

        // The grant result arrives in permissionsGranted, which sets up the map and requests the
        // staff authentication data.
        PermissionManager.instance().requestPermissions(this, listOf(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION), permListener)

        Logger.d("useLivenessDetection=${useLivenessDetection}")

        // With the in-app camera path, the photo card height and the camera provider are prepared
        // up front so the camera card can open quickly later.
        if (!useLivenessDetection) {
            setupPhotoCardView()
            setupCamera()
        }
    }

    /**
     * Only logs the renderer in use; no behaviour depends on it.
     */
    override fun onMapsSdkInitialized(renderer: MapsInitializer.Renderer) {
        when (renderer) {
            MapsInitializer.Renderer.LATEST -> Logger.d("MapsAPI - The latest version of the renderer is used.")
            MapsInitializer.Renderer.LEGACY -> Logger.d("MapsAPI - The legacy version of the renderer is used.")
            else -> {}
        }
    }

    /**
     * Unbinds the CameraX use cases when the in-app camera path was used.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!useLivenessDetection) {
            stopCamera()
        }
    }

    /**
     * With face recognition on, a photo is taken and authenticated first, and FACE_RECOGNIZED
     * follows later. Otherwise that action is raised here at once, so the entry is added with no
     * photo.
     */
    internal fun execAction() {
        if (frEnabled == true) {
            takeStaffPhoto()
        } else {
            showLoadingDlg(ContextUtil.getInstance().getString(R.string.mobile_clocking_without_fr))
            handleAction(MobileClockingViewModel.FACE_RECOGNIZED)
        }
    }

    /**
     * Gives the photo card a fixed fraction of the screen height; showFaceCardAndUpload(String)
     * later adjusts it to the image's aspect ratio.
     */
    private fun setupPhotoCardView() {
        findViewById<CardView>(R.id.photoCardView).layoutParams.height = getCardViewHeight()
    }

    /**
     * Fetches the provider in the background so that startCamera usually finds it ready.
     */
    private fun initCameraProvider() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Covers both cases of when the camera card opens, before or after the provider future has
     * completed.
     */
    private fun startCamera() {

        Logger.d("cameraProvider_isInitialized=${this::cameraProvider.isInitialized}")

        // if cameraProvider is already initialized, just trigger binding of camera usecases
        if (this::cameraProvider.isInitialized) {
            bindCameraUseCases()
        } else {
            // otherwise wait for the cameraProvider and bind the usecases once it is available
            val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
            cameraProviderFuture.addListener({
                cameraProvider = cameraProviderFuture.get()
                bindCameraUseCases()
            }, ContextCompat.getMainExecutor(this))
        }
    }

    /**
     * Rebuilds the preview and capture use cases and binds them to this activity's lifecycle, so
     * CameraX stops the camera along with the activity.
     */
    @SuppressLint("RestrictedApi")
    private fun bindCameraUseCases() {

        // Both use cases share this rotation, so captured images report rotationDegrees relative
        // to the current display orientation.
        val rotation = previewView.display.rotation

        // Asks for 16:9 and lets CameraX fall back automatically when the device has no such size.
        val resolutionSelector = ResolutionSelector.Builder().setAspectRatioStrategy(
            AspectRatioStrategy(AspectRatio.RATIO_16_9, AspectRatioStrategy.FALLBACK_RULE_AUTO)).build()

        val previewUseCase = Preview.Builder()
            .setResolutionSelector(resolutionSelector)
            .setTargetRotation(rotation)
            .build()
            .also {
                it.setSurfaceProvider(previewView.surfaceProvider)
            }

        // The capture uses the same resolution selector as the preview, so the photo matches the
        // framing the user saw.
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .setResolutionSelector(resolutionSelector)
            .setTargetRotation(rotation)
            .build()

        cameraSelector = CameraSelector.Builder()
            .requireLensFacing(lensFacing)
            .build()

        try {
            // Clears any earlier binding so that reopening the camera card does not bind the same
            // use cases twice.
            cameraProvider.unbindAll()

            // On failure the exception is only printed, camera stays unassigned and no photo can
            // be taken.
            camera = cameraProvider.bindToLifecycle(this, cameraSelector,
                previewUseCase,
                imageCapture)
            camera.cameraControl.enableTorch(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Captures into memory rather than into a file, and the bitmap is saved later by
     * showFaceCardAndUpload(Bitmap).
     */
    private fun takePhoto() {
        imageCapture.takePicture(
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageCapturedCallback() {
                override fun onCaptureSuccess(image: ImageProxy) {
                    //get bitmap from image
                    val bitmap = imageProxyToBitmap(image, image.imageInfo.rotationDegrees)
                    // The ImageProxy must be closed once its bytes have been copied, or CameraX
                    // stops delivering further images.
                    image.close()

                    // Hands the bitmap to the view code, which hides the camera card and starts
                    // the upload.
                    runOnUiThread {
                        showFaceCardAndUpload(bitmap)
                    }
                }

                override fun onError(exception: ImageCaptureException) {
                    exception.printStackTrace()
                    Toast.makeText(
                        this@MobileClockingActivity,
                        exception.message.toString(),
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
    }

    /**
     * Decodes the first plane's bytes as an encoded image. Only a 270-degree rotation is
     * corrected, and every other value returns the bitmap as decoded.
     */
    private fun imageProxyToBitmap(image: ImageProxy, rotation: Int): Bitmap
    {
        // remaining() sizes the array to exactly the unread bytes, and the get call below copies
        // them all.
        val buffer: ByteBuffer = image.planes[0].buffer
        val bytes = ByteArray(buffer.remaining())
        buffer[bytes]
        var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

        // For rotation 270 the matrix rotates by -90 degrees and flips horizontally, so the saved
        // face is upright and mirrored like the preview.
        if(rotation == 270){

            bitmap = bitmap.run {
                val matrix = Matrix()
                matrix.preScale(-1f, 1f)
                matrix.preRotate(-90F)
                Bitmap.createBitmap(bitmap, 0,0,this.width, this.height, matrix, true)
            }
        }
        return bitmap
    }

    /**
     * Wires the shutter to takePhoto and the camera close button to hide both cards without
     * animating the photo card.
     */
    private fun setupCamera() {
        initCameraProvider()

        findViewById<CircleImageView>(R.id.shutterBtn).setOnClickListener {
            takePhoto()
        }

        findViewById<ImageView>(R.id.cameraCloseBtn).setOnClickListener {
            showCameraCardView(false)
            showPhotoCardView(false, false)
        }
    }

    /**
     * Guarded because the provider may still be pending when the activity is destroyed or the card
     * is closed.
     */
    private fun stopCamera() {
        if (this::cameraProvider.isInitialized) cameraProvider.unbindAll()
    }

    /**
     * For example, an 800 dp tall screen gives 800 × 0.6 = 480 dp, which is then converted to
     * pixels.
     */
    private fun getCardViewHeight(): Int {
        // adding * 0.6f to make the cardFrame smaller than the actual screen height which lets
        // the cardLayout fit the screen
        val preferredCardHeightInDp =
            ContextUtil.getInstance().getScreenHeightInDP() * 0.6f
        // we explicitly down cast the result to Int so we can easily use this preferredCardHeight inside code of ints
        return ContextUtil.getInstance().convertDPtoPX(preferredCardHeightInDp).toInt()
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * This is where we can add markers or lines, add listeners or move the camera.
     * If Google Play services is not installed on the device, the user will be prompted to
     * install it inside the SupportMapFragment. This method will only be triggered once the user
     * has installed Google Play services and returned to the app.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        // Map readiness and the location permission grant can arrive in either order, so setupMap
        // runs from both places.
        Logger.d("START")

        map = googleMap

        setupMap()
    }

    /**
     * Enabling the my-location layer throws SecurityException until location permission is
     * granted. The catch lets the first attempt fail quietly, and the call from permissionsGranted
     * then succeeds.
     */
    private fun setupMap() {

        try {
            // set location enabled first before zooming
            map?.isMyLocationEnabled = true
            map?.uiSettings?.isMyLocationButtonEnabled = true
            map?.isIndoorEnabled = false
            // Before the default behaviour runs, this refreshes lastLocation without any follow-up
            // action.
            map?.setOnMyLocationButtonClickListener {
                Logger.d("START")

                getLastKnownLocation { }

                // we want the default button click listener to be triggered to animate the movement to the location, so return false
                false
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    /**
     * Draws a marker for each work location that has coordinates, plus a circle for its radius
     * when one is set. Nothing is drawn or zoomed when the location list is null.
     */
    private fun setupWorkLocations() {

        Logger.d("START")

        clockingVM.staffModel?.timeAttendanceSettings?.locations?.also { locations ->
            var lastLoc: LatLng? = null

            // An empty list skips the loop, which leaves lastLoc null so that the fallback below
            // zooms to the device instead.
            locations.takeIf { it.isNotEmpty() }?.forEach {
                val latitude = it.latitude
                val longitude = it.longitude
                if (latitude != null && longitude != null) {
                    val loc = LatLng(latitude, longitude)
                    map?.addMarker(MarkerOptions().position(loc).title(it.name).snippet(it.address))

                    // The circle radius is in metres, the same unit as the radius used in
                    // isWithinWorkLocationAllowedRegion.
                    it.radius?.let { radius ->
                        map?.addCircle(
                            CircleOptions()
                                .center(loc)
                                .radius(radius)
                                .strokeColor(ContextUtil.getInstance()
                                    .getColor(R.color.colorAccent2))
                                .strokeWidth(1.5f)
                                .fillColor(ContextUtil.getInstance()
                                    .getColor(R.color.colorAccent220))
                        )
                    }

                    // Only the last location with coordinates is kept for zooming; earlier ones
                    // are still drawn.
                    lastLoc = loc
                }
            }

            // Zooms to the last drawn work location, or else fetches the device location and zooms
            // there.
            lastLoc?.also { zoomToLocation(it) } ?: getLastKnownLocation { zoomToLocation(lastLocation) }
        }
    }

    /**
     * Returns true at the first work location whose radius, widened by the fix's accuracy,
     * contains lastLocation, and records its id. Otherwise it shows one of two error dialogs
     * itself, clears locationIdToClock and returns false.
     */
    internal fun isWithinWorkLocationAllowedRegion(): Boolean {
        Logger.d("START")
        // Stays true only when the location list is null or empty, which selects the "no work
        // locations" dialog over the "not within radius" one.
        var noWorkLocation = true
        clockingVM.staffModel?.timeAttendanceSettings?.locations?.forEach {
            if (it.latitude != null && it.longitude != null) {
                // A location with no radius counts as radius 0, so only the accuracy margin can
                // let the device pass.
                val locationRadius = it.radius ?: 0.0
                lastLocation?.also { loc ->
                    val distanceFromExactPoints = loc.distanceTo(it.location)
                    // Example: 120 m away with 30 m accuracy and a 100 m radius gives 120 − 30 −
                    // 100 = −10, which is inside. At 150 m the result is +20, which is outside.
                    val distanceWithRadius = distanceFromExactPoints - loc.accuracy - locationRadius
                    Logger.d("distanceFromExactPoints=${distanceFromExactPoints}, accuracy=${loc.accuracy}, distanceWithRadius=$distanceWithRadius, locationRadius=$locationRadius, locationId=${it.locationId}")
                    // The return exits isWithinWorkLocationAllowedRegion itself, not just this
                    // forEach step, because forEach is inline.
                    if (distanceWithRadius <= 0) {
                        locationIdToClock = it.locationId
                        return true
                    }
                }
            }
            // Any listed location clears the flag, even one without coordinates.
            noWorkLocation = false
        }

        Logger.d("noWorkLocation=$noWorkLocation")
        // The dialog is shown here, so callers do not show their own message on false.
        if (noWorkLocation)
            createDlgBuilder(ContextUtil.getInstance().getString(R.string.no_work_locations_found), DialogType.ERROR).show()
        else
            createDlgBuilder(ContextUtil.getInstance().getString(R.string.not_within_radius_error), DialogType.ERROR).show()
        locationIdToClock = null

        return false
    }

    /**
     * Picks the rationale text by permission set. The location text needs exactly the fine and
     * coarse pair, and the camera or media permissions share the photo text.
     */
    override fun getPermissionMessage(perms: List<String>): String {

        Logger.d("perms=${perms}")

        if (perms.size == 2 && perms.contains(Manifest.permission.ACCESS_FINE_LOCATION) && perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION))
            return ContextUtil.getInstance().getString(R.string.need_permission_location)

        if (perms.contains(Manifest.permission.CAMERA))
            return ContextUtil.getInstance().getString(R.string.need_permission_camera_access_photos)

        if (perms.contains(Manifest.permission.READ_MEDIA_IMAGES) || perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
            return ContextUtil.getInstance().getString(R.string.need_permission_camera_access_photos)

        return ""
    }

    /**
     * Called with the location pair from onCreate or with the camera set from takeStaffPhoto, and
     * it branches on which arrived.
     */
    override fun permissionsGranted(perms: List<String>) {
        super.permissionsGranted(perms)

        // The location grant starts the data chain: staff authentication loads, and the
        // GETTING_AUTHENTICATION_DONE action then continues in handleAction.
        if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION) || perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            setupMap()
            showLoadingDlg(ContextUtil.getInstance().getString(R.string.getting_face_registration_data))
            clockingVM.getStaffAuthentication()
        } else {
            // The folder is made before either camera path runs because both write their images
            // there.
            FileUtils.createDir("Media/Clockings")

            if (perms.contains(Manifest.permission.CAMERA)) {
                if (useLivenessDetection) {
                    var livenessKey = AppConfig.LIVENESS_KEY
                    // use the liveness key of the face authentication settings when defined, else the app default
                    ProfileManager.getInstance().faceAuthenticationSettings?.livenessKey?.also { livenessKey = it }

                    showLoadingDlg(ContextUtil.getInstance().getString(R.string.init_liveness_detection))
                    // Reports back through startRequest and endRequest. The loading dialog shown
                    // just above is hidden in onActivityResult once the liveness activity returns.
                    JYLiveness.init(baseContext, livenessKey, this)
                } else {
                    showCameraCardView()
                }
            }
        }
    }

    /**
     * Opening binds the camera, and closing unbinds it, so the camera is active only while the
     * card is visible.
     */
    private fun showCameraCardView(show: Boolean = true, animate: Boolean = true) {

        Logger.d("show=${show}")

        if (show) {
            // The camera is started before the card is made visible, so the preview starts along
            // with the card.
            startCamera()

            findViewById<CardView>(R.id.cameraCardView).visibility = View.VISIBLE

            if (animate)
                findViewById<CardView>(R.id.cameraCardView).startAnimation(AnimationHelper.inFromBottomAnimation())
        } else {
            if (animate)
                findViewById<CardView>(R.id.cameraCardView).startAnimation(AnimationHelper.outToBottomAnimation())

            findViewById<CardView>(R.id.cameraCardView).visibility = View.GONE

            // The camera is stopped after the card is hidden, which releases it while no preview
            // is on screen.
            stopCamera()
        }
    }

    /**
     * The animation flag lets the retry and the close buttons hide the photo card at once.
     */
    private fun showPhotoCardView(show: Boolean = true, animate: Boolean = true) {

        if (show) {
            findViewById<CardView>(R.id.photoCardView).visibility = View.VISIBLE

            if (animate)
                findViewById<CardView>(R.id.photoCardView).startAnimation(AnimationHelper.inFromBottomAnimation())
        } else {
            if (animate)
                findViewById<CardView>(R.id.photoCardView).startAnimation(AnimationHelper.outToBottomAnimation())

            findViewById<CardView>(R.id.photoCardView).visibility = View.GONE
        }
    }

    /**
     * Uses the fused provider's cached location rather than requesting a new fix. The action runs
     * only after lastLocation has been updated to a non-null value; otherwise a dialog offers the
     * system location settings.
     */
    private fun getLastKnownLocation(action: () -> Unit) {
        try {
            // Without location permission this throws SecurityException, which is caught below,
            // and neither the action nor the dialog runs.
            locationProvider?.lastLocation?.addOnSuccessListener { location: Location? ->
                Logger.d("lastKnownLocation=$location")

                if (location != null) {
                    lastLocation = location

                    action()
                } else
                    createDlgBuilder(ContextUtil.getInstance().getString(R.string.no_current_location), DialogType.ERROR)
                        .positiveText(R.string.turn_on)
                        .negativeText(R.string.close)
                        .onPositive { _, _ -> startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
                        .show()
            }
            // A failed lookup is only logged, so the caller's action silently does not run.
            locationProvider?.lastLocation?.addOnFailureListener { it.printStackTrace() }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    /**
     * A missing setting is treated as "0", meaning off, and any other stored value counts as
     * enabled.
     */
    internal fun isMockLocationEnabled(): Boolean {
        return !(Settings.Secure.getString(baseContext.contentResolver, "mock_location") ?: "0").equals("0")
    }

    // Zooms the map to a specified location
    private fun zoomToLocation(location: LatLng) {

        Logger.d("location=${location}")

        // moveCamera jumps without animation.
        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(location, zoomValue))
    }

    // Zooms the map to a specified location
    private fun zoomToLocation(location: Location?) {

        Logger.d("location=${location}")

        // A null location leaves the map where it is.
        location?.also {
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(
                LatLng(location.latitude, location.longitude), zoomValue))
        }
    }

    /**
     * Media and camera permissions are requested together. The grant comes back to
     * permissionsGranted, whose non-location branch opens the camera card or starts liveness
     * detection.
     */
    private fun takeStaffPhoto() {
        Logger.d("START")

        // From Android 13 on, READ_MEDIA_IMAGES takes the place of READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            PermissionManager.instance().requestPermissions(this,
                listOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.CAMERA
                ),
                permListener)
        else
            PermissionManager.instance().requestPermissions(this,
                listOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                permListener)
    }

    // callback from JYLiveness.init()
    override fun startRequest() {
        // Nothing is done at the start of the liveness initialisation request.
        Logger.d("START")
    }

    // callback from JYLiveness.init()
    override fun endRequest(isSuccess: Boolean, message: String?) {

        // Once initialisation succeeds, a detection activity is launched whose result returns to
        // onActivityResult under REQ_CODE_LIVENESS_CHECK.
        Logger.d("isSuccess=${isSuccess}, message=${message}")

        if (isSuccess) {
            val builder = DetectionConfig.Builder()
            builder.setDetectionStepTypes(mutableListOf(3, 0))
            builder.setIsRandom(true)
            // The liveness images go to the same folder that the camera path clears and writes.
            builder.setImageSaveFolder(FileUtils.getFolder("Media/Clockings").absolutePath)
            builder.setStatusBarColor(ContextUtil.getInstance().getColor(R.color.colorPrimaryDark))
            builder.setToolBarColor(ContextUtil.getInstance().getColor(R.color.colorPrimary))
            builder.setTitleText(ContextUtil.getInstance().getString(R.string.check_face_livesness), R.style.TextAppearance_Toolbar_LivenessDetectionTitle)
            builder.setPromptTextAppearanceResId(R.style.TextAppearance_LivenessDetectionPrompt)
            // The config built above is passed to the liveness activity along with
            // REQ_CODE_LIVENESS_CHECK.
            LivenessActivity.startLivenessDetection(this, builder.build(), REQ_CODE_LIVENESS_CHECK)
        } else {
            createDlgBuilder(ContextUtil.getInstance().getString(R.string.init_liveness_detection_error), DialogType.ERROR).show()

            // If initialisation fails, the app sends a report with the profile's other info to the
            // system API. The server's reply is ignored.
            val requestJsons = mutableMapOf(
                "category" to "Liveness detection",
                "request" to "Authorization",
                "response" to "Failed",
                "other_info" to ProfileManager.getInstance().getOtherInfo().toString()
            )

            // getBaseUrl runs the callback before the report call, which needs the base URL to be
            // resolved first.
            AppService.getBaseUrl {
                AppService.systemAPI.report(requestJsons).enqueue(object : ApiResponseHandler<ResponseBody>() {
                    override fun onResponseOK(responseModel: ResponseBody) {}
                })
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Logger.d("requestCode=${requestCode}, resultCode=${resultCode}")

        // Dismisses the loading dialog raised before liveness initialisation, whatever the result.
        hideLoadingDlg()

        // Only an OK result for the liveness request code is handled here. Every other
        // combination, a cancelled liveness run included, goes to EasyImage.
        if (requestCode == REQ_CODE_LIVENESS_CHECK && resultCode == RESULT_OK) {
            if (data != null) {
                // Reads the SDK's serialized result from the "liveness_result" extra; an OK result
                // with null data does nothing.
                val resultInfo = data.getSerializableExtra("liveness_result") as LivenessResultInfo
                Logger.d("message=${resultInfo.message}, imageFilePath=${resultInfo.imageFilePath}")
                // Only an accepted check uploads the saved face image, and any other message shows
                // a non-cancelable failure dialog.
                if (resultInfo.message == LivenessCheckResult.ACCEPTED.value) {
                    showFaceCardAndUpload(resultInfo.imageFilePath)
                } else {
                    createDlgBuilder(ContextUtil.getInstance().getString(R.string.liveness_failed), DialogType.ERROR, false).show()
                }
            }
        } else {
            // Handles image-picker results: the first picked file is uploaded like a liveness
            // image.
            EasyImage.handleActivityResult(requestCode,
                resultCode,
                data,
                this,
                object : DefaultCallback() {
                    override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                        Logger.d("source=${source}, type=${type}")
                        e?.printStackTrace()
                    }

                    override fun onImagesPicked(imageFiles: MutableList<File>, source: EasyImage.ImageSource?, type: Int) {

                        // When several files are picked, only the first is used.
                        if (!imageFiles.isEmpty()) {
                            Logger.d("imageFile=${imageFiles[0].absolutePath}")

                            showFaceCardAndUpload(imageFiles[0].absolutePath)
                        }
                    }

                    /**
                     * Called when user has canceled out of camera
                     *
                     * @param source - Camera source used with picker
                     * @param type - Int argument to keep track of Assets
                     */
                    override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                        Logger.d("START")

                        //Cancel handling, you might wanna remove taken photo if it was canceled
                        if (source === EasyImage.ImageSource.CAMERA) {
                            // Removes the file the camera wrote before the user cancelled.
                            val photoFile = EasyImage.lastlyTakenButCanceledPhoto(this@MobileClockingActivity)
                            photoFile?.delete()
                        }
                    }
                })
        }
    }

    /**
     * Central state machine for the view-model results and for execAction's direct FACE_RECOGNIZED
     * call.
     */
    override fun handleAction(action: String, data: Map<String, Any>?) {
        super.handleAction(action, data)

        when (action) {
            // The entry uses lastLocation and locationIdToClock, which the clocking button handler
            // set before face recognition began.
            MobileClockingViewModel.FACE_RECOGNIZED -> {
                clockingVM.addTimeAttendanceEntry(ProfileManager.getInstance().getEmployeeId(),
                    getLocationStrValue(), locationIdToClock)
            }
            // Fatal for this screen: confirming the dialog closes the activity.
            MobileClockingViewModel.FACE_MIGRATION_FAILED -> {
                hideLoadingDlg()

                val builder = createDlgBuilder(ContextUtil.getInstance().getString(R.string.face_migration_failed), DialogType.ERROR, false)
                builder.onPositive { _, _ -> finish() }
                builder.show()
            }
            // Retrying hides the old photo and asks for permissions again, which reopens the
            // camera card through permissionsGranted.
            MobileClockingViewModel.FACE_CANNOT_BE_RECOGNIZED -> {
                MaterialDialog.Builder(this)
                    .title(ContextUtil.getInstance().getString(R.string.error))
                    .content(ContextUtil.getInstance().getString(R.string.face_authentication_failed))
                    .cancelable(false)
                    .positiveText(R.string.try_again)
                    .negativeText(R.string.close)
                    .onPositive { _, _ ->
                        showPhotoCardView(false, false)
                        takeStaffPhoto()
                    }
                    .show()
            }
            // Resumes the clocking flow paused in onCreate's click handler after the company
            // reload.
            MobileClockingViewModel.COMPANIES_RELOADED -> {
                frEnabled = ProfileManager.getInstance().currentCompany?.settings?.accessFeatureFaceRecognition

                // if still null, treat face recognition as disabled
                if (frEnabled == null)
                    frEnabled = false

                execAction()
            }
            // Shows the status panel and work locations like GETTING_AUTHENTICATION_DONE does, but
            // without its approval, face token and device checks.
            MobileClockingViewModel.WITHOUT_FR -> {
                findViewById<CardView>(R.id.statusCardView).visibility = View.VISIBLE
                setupWorkLocations()
                clockingVM.getLastTimingDetails()
            }
            // Shows the success dialog, then reloads the last timing so the button text switches
            // between time in and time out.
            MobileClockingViewModel.CLOCKING_SUCCESS -> {
                (data?.get("data") as? TimeAttendanceEntryResponseModel)?.also {
                    // A status that matches neither constant shows the success dialog with an
                    // empty message.
                    var message = ""
                    when (it.status) {
                        MobileClockingViewModel.CLOCKING_TIME_IN -> message = ContextUtil.getInstance().getString(R.string.you_have_timed_in)
                        MobileClockingViewModel.CLOCKING_TIME_OUT -> message = ContextUtil.getInstance().getString(R.string.you_have_timed_out)
                    }

                    createDlgBuilder(message, DialogType.SUCCESS, false).show()
                    clockingVM.getLastTimingDetails()
                }
            }
            // The most recent event decides the labels: a time-out offers "time in" next, a lone
            // time-in offers "time out", and neither gives dashes with the default "time in"
            // button.
            MobileClockingViewModel.GETTING_LAST_TIMING_SUCCESS -> {
                data?.also {
                    (data["data"] as? TimeAttendanceDataModel)?.also {
                        // The ?: chain moves to the next case only when the earlier value is null.
                        it.timeOut?.also { timeOut ->
                            updateLastTimingInfo(ContextUtil.getInstance().getString(R.string.timed_out),
                                timeOut.localToUTC()!!.UTCToLocal("dd MMM yyyy hh:mm:ss a"),
                                ContextUtil.getInstance().getString(R.string.time_in))
                        } ?: it.timeIn?.also { timeIn ->
                            updateLastTimingInfo(ContextUtil.getInstance().getString(R.string.timed_in),
                                timeIn.localToUTC()!!.UTCToLocal("dd MMM yyyy hh:mm:ss a"),
                                ContextUtil.getInstance().getString(R.string.time_out))
                        } ?: updateLastTimingInfo("-", "-")
                    }
                }
            }
            // On error, dashes are shown and the button reverts to its default "time in" text.
            MobileClockingViewModel.GETTING_LAST_TIMING_ERROR -> {
                updateLastTimingInfo("-", "-")
            }
            // Without a face registration clocking cannot go on, so the dialog's confirm button
            // closes the screen.
            MobileClockingViewModel.NO_AUTHENTICATION_FOUND -> {
                hideLoadingDlg()

                val builder = createDlgBuilder(ContextUtil.getInstance().getString(R.string.face_not_registered), DialogType.ERROR, false)
                builder.onPositive { _, _ -> finish() }
                builder.show()
            }
            // Three gates in order: the registration must be approved, a face token must exist,
            // and the staff must be allowed to use device clocking. Each failure ends with
            // finish().
            MobileClockingViewModel.GETTING_AUTHENTICATION_DONE -> {

                // With no current authentication, nothing in this branch runs, so the status panel
                // and work locations stay hidden.
                clockingVM.staffModel?.currentAuthentication?.also {
                    // The return statements below leave handleAction itself, because also is
                    // inline.
                    if (it.status != AttendanceAuthenticationStatus.APPROVED.value) {
                        hideLoadingDlg()

                        val builder = createDlgBuilder(ContextUtil.getInstance().getString(R.string.attendance_face_reg_not_approved), DialogType.ERROR, false)
                        builder.onPositive { _, _ -> finish() }
                        builder.show()

                        return
                    }

                    // An empty token is rejected the same way as a missing one.
                    if (it.data?.faceToken == null || it.data?.faceToken == "") {
                        hideLoadingDlg()

                        val builder = createDlgBuilder(ContextUtil.getInstance().getString(R.string.missing_face_token), DialogType.ERROR, false)
                        builder.onPositive { _, _ -> finish() }
                        builder.show()

                        return
                    }

                    // A missing device-staff setting counts as not allowed.
                    val canUseMobileClocking = clockingVM.staffModel?.timeAttendanceSettings?.deviceStaff ?: false
                    Logger.d("canUseMobileClocking=${canUseMobileClocking}")

                    if (!canUseMobileClocking) {
                        hideLoadingDlg()

                        val builder = createDlgBuilder(ContextUtil.getInstance().getString(R.string.cannot_use_mobile_clocking), DialogType.ERROR, false)
                        builder.onPositive { _, _ -> finish() }
                        builder.show()

                        return
                    }

                    // The status card and work locations appear only after every gate has passed;
                    // the last-timing reply then reveals the clocking button.
                    findViewById<CardView>(R.id.statusCardView).visibility = View.VISIBLE
                    setupWorkLocations()

                    clockingVM.getLastTimingDetails()
                }
            }
        }
    }

    /**
     * Upload path for file-based images from liveness or the picker. It shows the image, sizes the
     * card to the image, then authenticates the file's URI; nothing happens when no URI can be
     * made.
     */
    private fun showFaceCardAndUpload(imageFilePath: String) {
        val imageFile = File(imageFilePath)

        // A null URI skips both display and authentication.
        FileUtils.getUri(imageFile)?.also { imageUri ->
            val target = object : Target {
                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    Logger.d("START")
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    Logger.d("START")
                }

                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    Logger.d("START")
                    findViewById<ImageView>(R.id.photoImg).setImageBitmap(bitmap)
                }
            }

            // Picasso holds its targets only weakly, so keeping the target in the view's tag stops
            // it from being collected before the bitmap loads.
            findViewById<ImageView>(R.id.photoImg).tag = target

            // The image loads asynchronously, while sizing and authentication below go ahead
            // without waiting for it.
            Picasso.get().load(imageUri).into(target)

            // The first element is used as the width and the second as the height in the layout
            // callback below.
            val dimension = FileUtils.getImageSize(imageFile)
            val viewTreeObserver = findViewById<CardView>(R.id.photoCardView).viewTreeObserver
            if (viewTreeObserver.isAlive) {

                // this is necessary to adjust the height of the cardview so that the image will look better
                // with no sides or corners cut off
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removed on the first call, so the height is set once per upload rather
                        // than on every layout pass.
                        findViewById<CardView>(R.id.photoCardView).viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // Example: a 1000 px wide card with a 3000 × 4000 image gives 1000 × 4000
                        // / 3000, about 1333 px.
                        findViewById<CardView>(R.id.photoCardView).layoutParams.height =
                            findViewById<CardView>(R.id.photoCardView).width * dimension.second / dimension.first

                        Logger.d("photoCardView.width=${findViewById<CardView>(R.id.photoCardView).width}, photoCardView=${findViewById<CardView>(R.id.photoCardView).layoutParams.height}")
                    }
                })
            }

            // The card animates in after the layout listener is registered, so the first layout
            // pass sets its height.
            showPhotoCardView()

            showLoadingDlg(ContextUtil.getInstance().getString(R.string.running_face_authentication))

            // The result comes back as FACE_RECOGNIZED or one of the failure actions in
            // handleAction.
            clockingVM.authenticateFace(imageUri)
        }
    }

    /**
     * Upload path for the in-app camera. It shows the captured bitmap at once, then saves, resizes
     * and authenticates it on a delayed main-thread task.
     */
    private fun showFaceCardAndUpload(bitmap: Bitmap) {
        // Shown without animation so the photo replaces the camera card in place.
        showPhotoCardView(true, false)
        findViewById<ImageView>(R.id.photoImg).setImageBitmap(bitmap)
        // Hiding the camera card also unbinds the camera.
        showCameraCardView(false, false)

        // Skipped while finishing, so no dialog is shown over an activity that is going away.
        if (!isFinishing)
            showLoadingDlg(ContextUtil.getInstance().getString(R.string.running_face_authentication))

        // save and upload the photo after a short delay, once the camera card has been hidden
        Handler().postDelayed({

            // delete previous images
            FileUtils.clearFolder("Media/Clockings")

            // Cleared only when both the save and the resize produce an existing file and a
            // non-null second value.
            var isError = true

            // save the full-size bitmap
            FileUtils.saveBitmapToFile(bitmap, FileUtils.getFileName(), "Media/Clockings").also {
                // The full-size save must give an existing file and a non-null second value, which
                // is then passed to resizeImage.
                if (it.first != null && it.first!!.exists() && it.second != null) {
                    // resize the image
                    FileUtils.resizeImage(it.second!!, 1024, "Media/Clockings").also {
                        // The same check is applied to the resized result before it is sent for
                        // authentication.
                        if (it.first != null && it.first!!.exists() && it.second != null) {
                            // The resized image is the one authenticated, not the full-size save.
                            clockingVM.authenticateFace(it.second!!)
                            isError = false
                        }
                    }
                }
            }

            // Any failed step, whether save or resize, ends in one dialog, and the loading dialog
            // is cleared first.
            if (isError) {
                hideLoadingDlg()
                createDlgBuilder(ContextUtil.getInstance().getString(R.string.saving_bitmap_error),
                    DialogType.ERROR).show()
            }
        }, 200)
    }

    /**
     * This is the only place in this file that makes the clocking button visible, so the button
     * appears only once a last-timing result or error has arrived.
     */
    private fun updateLastTimingInfo(status: String, date: String, buttonText: String = ContextUtil.getInstance().getString(R.string.time_in)) {

        Logger.d("status=${status}, date=${date}")

        findViewById<TextView>(R.id.currentStatusTxt).text = status
        findViewById<TextView>(R.id.lastTimingTxt).text = date
        // The button's text says which action the next press performs.
        findViewById<Button>(R.id.clockingBtn).visibility = View.VISIBLE
        findViewById<Button>(R.id.clockingBtn).text = buttonText
    }

    /**
     * Serialises the fix as a JSON object with the keys latitude, longitude and accuracy. It
     * assumes lastLocation was set by the clocking button's location lookup.
     */
    private fun getLocationStrValue(): String {
        lastLocation!!.also {
            val mapData = mutableMapOf<String, Any?>(
                "latitude" to it.latitude,
                "longitude" to it.longitude,
                "accuracy" to it.accuracy
            )

            // The JSON is returned straight from inside the also block.
            return ModelJsonAdapter.mapJsonAdapter.toJson(mapData)
        }
    }

    /**
     * Same behaviour as the listener set in setupMap: it refreshes lastLocation and lets the map's
     * default my-location handling run.
     */
    override fun onMyLocationButtonClick(): Boolean {
        Logger.d("START")

        getLastKnownLocation { }

        // Returning false leaves the default move to the user's location in place.
        return false
    }
}
