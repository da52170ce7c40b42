package com.renradex.sg.employee.modules.base.views

abstract class TabFragment : ScreenFragment() {

    var tabName: String = ""

    var initDone = false

    /**
     * [initData] marks the tab as initialised and reports the fragment as shown.
     */
    open fun initData() {
        // Set before fragmentShown, so the tab already counts as initialised while that call runs.
        initDone = true
        fragmentShown()
    }

    /**
     * [reset] marks the tab as needing initialisation again.
     */
    fun reset() {
        initDone = false
    }
}
