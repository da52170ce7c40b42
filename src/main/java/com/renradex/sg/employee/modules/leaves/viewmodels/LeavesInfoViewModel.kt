/*
 * Fetches the staff leave info from leaveAPI and shows it as two cards. The first holds the
 * recommending officer, the approving officer and the working hours type; the second holds the
 * Monday to Sunday entries.
 */
package com.renradex.sg.employee.modules.leaves.viewmodels

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.components.internal.models.CardViewInfoModel
import com.renradex.sg.employee.modules.components.internal.viewmodels.SimpleCardViewListViewModel
import com.renradex.sg.employee.modules.leaves.models.LeavesInfoModel
import com.renradex.sg.employee.services.base.AppService

/**
 * View model to get the staff leave info
 */
class LeavesInfoViewModel : SimpleCardViewListViewModel<LeavesInfoModel>()
{
    override fun createCards(infoModel: LeavesInfoModel) {
        // listOfNotNull drops absent fields, so each card lists only the values present, and gets
        // an empty list if all are null.
        addCard(CardViewInfoModel(), listOfNotNull(infoModel.recommendingOfficer, infoModel.approvingOfficer, infoModel.workingHoursType))
        addCard(CardViewInfoModel(), listOfNotNull(infoModel.monday, infoModel.tuesday, infoModel.wednesday, infoModel.thursday, infoModel.friday, infoModel.saturday, infoModel.sunday))
    }

    override fun callAPI() {
        AppService.getBaseUrl {
            // The call is built inside the getBaseUrl callback and then passed to handleCallback.
            handleCallback(AppService.leaveAPI.getStaffInfo())
        }
    }

    override fun getNoItemsText(): String {
        return ContextUtil.getInstance().getString(R.string.no_leave_info_found)
    }
}
