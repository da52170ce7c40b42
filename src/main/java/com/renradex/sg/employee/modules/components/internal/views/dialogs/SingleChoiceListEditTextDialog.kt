/*
 * Wraps a MaterialDialog that shows an optional message, a radio list of choices and an optional
 * notes field. On OK it passes the checked index and the notes to the listener. The dialog and its
 * views are built lazily on first use and then reused, so only the first call to show adds the
 * radio buttons. Later calls only reset the message, the selection and the notes field.
 */
package com.renradex.sg.employee.modules.components.internal.views.dialogs

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.helpers.utils.FontManager
import com.orhanobut.logger.Logger

class SingleChoiceListEditTextDialog(
    val context: Context,
    val title: String,
    val listChoices: List<String>,
    val hint: String) {

    private val ID_START = 100


    companion object {
        fun instance(
            context: Context,
            title: String,
            listChoices: List<String>,
            hint: String): SingleChoiceListEditTextDialog {
            return SingleChoiceListEditTextDialog(
                context,
                title,
                listChoices,
                hint
            )
        }
    }

    private val  notes: String get()  = notesTxt.text.toString()
    /**
     * Button ids are index + ID_START, so id 102 gives position 2. With nothing checked the id is
     * -1, so position is -101.
     */
    private val  position: Int get()  = radioGroup.checkedRadioButtonId -  ID_START


    private val radioGroup: RadioGroup by lazy {
        dialog.getCustomView()!!.findViewById<RadioGroup>(R.id.radioGroup)
    }

    private val notesTxt: EditText by lazy {
        dialog.getCustomView()!!.findViewById<EditText>(R.id.notesTxt)
    }

    private val content: TextView by lazy {
        dialog.getCustomView()!!.findViewById<TextView>(R.id.content)
    }

    /**
     * The listener is read when OK is clicked, so setListener may be called after the dialog is
     * built; with no listener set, the click does nothing.
     */
    private val dialog: MaterialDialog by lazy {

        MaterialDialog.Builder(context)
            .title(title)
            .customView(R.layout.view_choice_list_edittext, true)
            .positiveText(R.string.ok)
            .negativeText(R.string.cancel)
            .onPositive { _, _ ->
                listener?.onChoiceSelected(position, notes)
            }.build()
    }

    /**
     * Stops later calls to show from adding the choices again, since the same radio group is kept.
     */
    private var choicesAdded = false


    private var listener: SingleChoiceListEditTextDialogListener? = null




    fun setListener(listener: SingleChoiceListEditTextDialogListener) {
        this.listener = listener
    }


    fun show(message: String = "", initPos: Int = -1, showEditTxt: Boolean = true) {

        dialog.show()
        Logger.d("initPos=$initPos, choicesAdded=$choicesAdded")

        if (message.isBlank()) {
            content.visibility = View.GONE
        } else {
            content.visibility = View.VISIBLE
            content.text = message
        }

        if (!choicesAdded) {
            listChoices.forEachIndexed { i, str ->
                val rb = RadioButton(context)
                rb.text = str
                rb.id = i + ID_START
                val pad = ContextUtil.getInstance().convertDPtoPX(10f).toInt()
                rb.setPadding(pad, pad, pad, pad)
                rb.typeface = FontManager.getInstance().getGothamBook()
                rb.setTextColor(ContextUtil.getInstance().getColor(R.color.colorGrey7))
                rb.textSize = 17f
                radioGroup.addView(rb)
            }

            choicesAdded = true;

        }

        // An initPos outside 0 until the number of choices, including the default -1, clears any
        // selection left from an earlier show.
        if (initPos > -1 && initPos < listChoices.size) {
            radioGroup.check(initPos + ID_START)
        } else {
            radioGroup.clearCheck()
        }

        if (showEditTxt) {
            notesTxt.visibility = View.VISIBLE
            notesTxt.hint = hint
        } else {
            notesTxt.visibility = View.GONE
        }

    }


    fun init() {

    }

}
