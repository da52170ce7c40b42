/*
 * Lists the employee roles, each paired with a snake_case string in value.
 */
package com.renradex.sg.employee.modules.home.viewmodels

/**
 * Each value is the constant's name in lowercase, so an incoming string should be matched against
 * value rather than the enum name.
 */
enum class EmployeeRole(val value : String) {

    COMPANY_MANAGER("company_manager"),

    PAYROLL_MANAGER("payroll_manager"),
    PAYROLL_APPROVING_OFFICER("payroll_approving_officer"),

    STAFF_MANAGER("staff_manager"),

    LEAVE_MANAGER("leave_manager"),
    LEAVE_APPROVING_OFFICER("leave_approving_officer"),
    LEAVE_RECOMMENDING_OFFICER("leave_recommending_officer"),

    CLAIM_MANAGER("claim_manager"),
    CLAIM_APPROVER("claim_approver"),
    CLAIM_RECOMMENDER("claim_recommender"),

    TIME_ATTENDANCE_MANAGER("time_attendance_manager"),
    TIME_ATTENDANCE_APPROVER("time_attendance_approver"),
    TIME_ATTENDANCE_TIMESHEET_MANAGER("time_attendance_timesheet_manager"),

    EMPLOYEE_PERMISSIONS_MANAGER("employee_permissions_manager")

}
