/*
 * Wraps a single day count, which is 0.0 until set.
 */
package com.renradex.sg.employee.modules.leaves.models

import com.renradex.sg.employee.services.models.SerializableModel

class LeaveDayModel: SerializableModel() {
    var days: Double = 0.0
}
