/*
 * Adapts one dashboard menu item for display. Text and image pass straight through, the item's
 * count becomes both a badge drawable and a visibility value, and clicks are forwarded by item id
 * to an optional callback.
 */
package com.renradex.sg.employee.modules.base.viewmodels

import android.graphics.drawable.Drawable
import android.view.View

import cn.nekocode.badge.BadgeDrawable

import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.FontManager
import com.renradex.sg.employee.modules.base.models.DashboardMenuItem
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.DashboardMenuItemInterface
import com.orhanobut.logger.Logger

class DashboardMenuViewModel(val menuItem: DashboardMenuItem, val menuItemCallback: DashboardMenuItemInterface?) : BaseViewModel() {

    val text: String
        get() = this.menuItem.text

    val imageResource: Int
        get() = this.menuItem.imageResource

    val badgeImage: Drawable
        get() {
            // Each read builds a new drawable, with 3 dp converted to pixels and used for all five
            // padding arguments.
            val padding = ContextUtil.getInstance().convertDPtoPX(3f)
            // Counts up to 99 show the number itself, so 42 shows "42". Anything larger, such as
            // 150, takes the else branch and shows the fixed text "99+".
            if (this.menuItem.count <= 99) {
                return BadgeDrawable.Builder().type(BadgeDrawable.TYPE_NUMBER)
                        .number(this.menuItem.count)
                        .badgeColor(ContextUtil.getInstance().getColor(R.color.colorAccent1))
                        .typeFace(FontManager.getInstance().getGothamBook())
                        .padding(padding, padding, padding, padding, padding)
                        .build()
            } else {
                return BadgeDrawable.Builder().type(BadgeDrawable.TYPE_ONLY_ONE_TEXT)
                        .text1("99+")
                        .badgeColor(ContextUtil.getInstance().getColor(R.color.colorAccent1))
                        .typeFace(FontManager.getInstance().getGothamBook())
                        .padding(padding, padding, padding, padding, padding)
                        .build()
            }
        }

    val badgeVisibility: Int
        get() {
            // A count of zero or below gives GONE, so the badge takes no layout space even though
            // badgeImage can still build a drawable for it.
            if (this.menuItem.count > 0) {
                return View.VISIBLE
            } else {
                return View.GONE
            }
        }

    fun onMenuItemClicked(view: View) {
        Logger.d("START")
        // Nothing happens when no callback was supplied, and the clicked view is not used.
        this.menuItemCallback?.menuItemClicked(this.menuItem.id)
    }
}
