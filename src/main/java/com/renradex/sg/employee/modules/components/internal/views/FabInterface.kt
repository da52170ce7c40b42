/*
 * Lets an activity set up and control its floating action button.
 */
package com.renradex.sg.employee.modules.components.internal.views

interface FabInterface {
    fun initFab()

    fun showFab(): Boolean

    fun useFab(): Boolean

    fun fabClicked()
}
