package com.renradex.sg.employee.modules.components.internal.views

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.WindowManager
import com.renradex.sg.employee.R
import com.renradex.sg.employee.modules.base.views.ScreenActivity
import com.orhanobut.logger.Logger
import com.squareup.picasso.Picasso
import com.zhihu.matisse.internal.utils.Platform
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase
import kotlinx.android.synthetic.main.activity_image_preview.*

class ImagePreviewActivity: ScreenActivity() {

    companion object {
        private var imageUrl = ""
        private var bitmap: Bitmap? = null
        private var context: Context? = null

        // ------------------------------------------------------------
        // region Public Methods
        // ------------------------------------------------------------

        /**
         * Starts the {@link ImagePreviewActivity} activity showing the passed bitmap.
         *
         * @param context Context to be used to start activity.
         * @param bitmapTmp Bitmap to be shown in {@link ImagePreviewActivity}.
         */
        fun start(context: Context?, bitmapTmp: Bitmap?) {
            val intent = Intent(context, ImagePreviewActivity::class.java)
            bitmap = bitmapTmp
            context?.startActivity(intent)
        }

        fun start(context: Context?, imageUrl: String) {
            val intent = Intent(context, ImagePreviewActivity::class.java)
            this.context = context
            this.imageUrl = imageUrl
            context?.startActivity(intent)
        }
        // endregion
    }

    // ------------------------------------------------------------
    // region Overridden Methods
    // ------------------------------------------------------------

    /**
     * @see ScreenActivity.onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Logger.d("imageUrl=$imageUrl, bitmap=$bitmap")
        setContentView(R.layout.activity_image_preview)

        if (Platform.hasKitKat()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        image.displayType = ImageViewTouchBase.DisplayType.FIT_TO_SCREEN
        bitmap?.let {
            image.setImageBitmap(bitmap!!)
        } ?: run {
            context?.let {
                Picasso.get()
                    .load(imageUrl)
                    .into(image)
            }
        }

        backBtn.setOnClickListener {
            finish()
        }
    }

    /**
     * @see ScreenActivity.onDestroy
     */
    override fun onDestroy() {
        super.onDestroy()
        // Kept while the screen is only recreated (a rotation), so the new one shows them again.
        if (isFinishing) {
            bitmap = null
            context = null
            imageUrl = ""
        }
    }
    // endregion
}
