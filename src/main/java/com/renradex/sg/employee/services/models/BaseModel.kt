/*
 * Root of the model hierarchy; @Keep stops code shrinking from removing or renaming it.
 */
package com.renradex.sg.employee.services.models

import androidx.annotation.Keep

@Keep
open class BaseModel
