/*
 * Empty holder class whose companion object declares no members.
 */
package com.renradex.sg.employee.helpers.utils

class Utils {
    companion object {
    }
}
