/*
 * Kept base class that the field models and response models extend.
 */
package com.renradex.sg.employee.services.models

import androidx.annotation.Keep

@Keep
open class SerializableModel : BaseModel()
