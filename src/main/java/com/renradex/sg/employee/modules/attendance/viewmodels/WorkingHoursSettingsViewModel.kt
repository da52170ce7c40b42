/*
 * Turns one working-hours settings model into cards. createCards adds a summary card from the
 * salary type and the working-hours type. When a schedule detail exists, it then adds one card per
 * weekday from Monday to Sunday. callAPI first waits for the base URL and only then requests the
 * staff working hours, handing the call to handleCallback.
 */
package com.renradex.sg.employee.modules.attendance.viewmodels

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.Translation
import com.renradex.sg.employee.modules.attendance.models.WorkDayScheduleModel
import com.renradex.sg.employee.modules.attendance.models.WorkingHoursSettingsModel
import com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel
import com.renradex.sg.employee.modules.components.internal.viewmodels.SimpleCardViewListViewModel
import com.renradex.sg.employee.services.base.AppService

public class WorkingHoursSettingsViewModel : SimpleCardViewListViewModel<WorkingHoursSettingsModel>() {
    val translation = Translation()

    override fun createCards(model: WorkingHoursSettingsModel) {
        // listOfNotNull drops absent fields, so this card can carry zero, one or two rows.
        addCard(CardViewInfoModel(), listOfNotNull(model.basicSalaryType, model.workingHoursType))

        model.workingScheduleDetail?.let {
            processDays(listOf(it.monday, it.tuesday, it.wednesday, it.thursday, it.friday, it.saturday, it.sunday))
        }
    }

    override fun callAPI() {
        AppService.getBaseUrl { _ ->
            val call = AppService.attendanceAPI.getStaffWorkingHours()
            handleCallback(call)
        }
    }

    override fun getNoItemsText(): String
        = ContextUtil.instance.getString(R.string.no_working_hours_settings_found)

    /**
     * Null days are skipped. A day off shows only its dayOff value. A working day gets a card only
     * when days yields a non-null display string, so any other day adds nothing.
     */
    private fun processDays(days: List<WorkDayScheduleModel?>) {
        days.forEach {
            it?.let {
                val cardModel = CardViewInfoModel()
                cardModel.title = translation.getLabelTranslation(it.getDayName())

                if (it.isDayOff()) {
                    addCard(cardModel, listOfNotNull(it.dayOff))
                }
                else if (it.days?.getDisplayValueStr() != null) {
                    it.customizedFormat().let {
                        // Rows keep start, end, lunch break, total order, with null entries from
                        // customizedFormat dropped.
                        addCard(cardModel, listOfNotNull(it.hourStart, it.hourEnd, it.lunchBreak, it.totalHours))
                    }
                }
            }
        }
    }
}
