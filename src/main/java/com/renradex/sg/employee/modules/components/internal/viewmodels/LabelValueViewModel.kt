/*
 * Holds an editable label and value pair as a view model.
 */
package com.renradex.sg.employee.modules.components.internal.viewmodels

import com.renradex.sg.employee.modules.base.viewmodels.BaseViewModel

class LabelValueViewModel(var label: String, var value: String) : BaseViewModel()
