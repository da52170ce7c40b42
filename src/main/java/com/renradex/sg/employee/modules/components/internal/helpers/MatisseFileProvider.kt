package com.renradex.sg.employee.modules.components.internal.helpers

import androidx.core.content.FileProvider

/**
 * FileProvider used for the camera capture of the image picker.
 */
class MatisseFileProvider : FileProvider()
