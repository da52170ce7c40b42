/*
 * Card list, side-coloured by default, that runs the base action handling first, then hides
 * errorTxt on "itemsAdded" and shows it with data["text"] on "noData"; null data leaves it
 * unchanged, and a layout without errorTxt is ignored.
 */
package com.renradex.sg.employee.modules.components.internal.views

import android.view.View
import android.widget.TextView
import com.renradex.sg.employee.R

open class SimpleCardViewListActivity(cardType:CardViewType = CardViewType.SIDE_COLORED): BaseCardViewListActivity(cardType) {

    override fun handleAction(action: String, data: Map<String, Any>?) {
        super.handleAction(action, data)
        if ( action == "itemsAdded" ) {
            findViewById<TextView>(R.id.errorTxt)?.visibility = View.GONE
        } else if ( action == "noData" ) {
            data?.let {
                findViewById<TextView>(R.id.errorTxt)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.errorTxt)?.text = data["text"] as String
            }
        }
    }

}
