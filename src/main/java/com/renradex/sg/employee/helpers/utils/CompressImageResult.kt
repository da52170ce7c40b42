/*
 * Carries an image's URI and file before and after compression, plus the earlier file name.
 */
package com.renradex.sg.employee.helpers.utils

import android.net.Uri
import java.io.File

class CompressImageResult {
    var newImageUri: Uri? = null
    var newImageFile: File? = null
    var previousImageUri: Uri? = null
    var previousImageFile: File? = null
    var previousImageFilename = ""
}
