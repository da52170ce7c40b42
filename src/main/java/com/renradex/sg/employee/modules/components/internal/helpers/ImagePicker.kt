/*
 * Opens a picker over the given activity for selecting exactly one JPEG or PNG image, with camera
 * capture allowed and portrait orientation. The result comes back to that activity under
 * IMAGE_PICKER_REQUEST.
 */
package com.renradex.sg.employee.modules.components.internal.helpers

import android.app.Activity
import android.content.pm.ActivityInfo

import com.renradex.sg.employee.R
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.PicassoEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

class ImagePicker {

	companion object {

		val IMAGE_PICKER_REQUEST = 23

		/**
		 * Returns a new picker on every call, since the class holds no state.
		 */
		fun instance(): ImagePicker {
			return ImagePicker()
		}
	}

	fun show(activity: Activity) {
		Matisse.from(activity)
			.choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
			.countable(false)
			.capture(true)
			.captureStrategy(CaptureStrategy(true, "com.renradex.sg.employee"))
			.maxSelectable(1)
			.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			.thumbnailScale(0.85f)
			.imageEngine(PicassoEngine())
			.theme(R.style.Matisse_RenraDex)
			.forResult(IMAGE_PICKER_REQUEST)
	}
}
