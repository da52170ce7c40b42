package com.renradex.sg.employee.modules.components.internal.helpers

/**
 * Enumeration of toast type (category).
 */
enum class ToastType { NORMAL, SUCCESS, ERROR }
