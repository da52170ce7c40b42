/*
 * Fragment that implements ActionListener by forwarding each action and its payload to
 * activityCallback; while that is null, actions are dropped.
 */
package com.renradex.sg.employee.modules.base.views

import androidx.fragment.app.Fragment
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener

open class BaseFragment : Fragment(), ActionListener {

    var activityCallback: ActionListener? = null

    override fun handleAction(action: String, data: Map<String, Any>?) {
        activityCallback?.handleAction(action, data)
    }
}
