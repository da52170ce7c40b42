/*
 * Loads Gotham typefaces from the app assets lazily and caches each one after its first load, all
 * through one shared instance. init must store a Context before any getter first runs, because a
 * first load reads context!!. Later calls return the cached Typeface without reading the asset
 * again.
 */
package com.renradex.sg.employee.helpers.utils

import android.content.Context
import android.graphics.Typeface

class FontManager {
    /**
     * Creates the single FontManager that instance and getInstance both expose.
     */
    private object holder {
        val instance = FontManager()
    }

    companion object {
        @JvmField
        val instance: FontManager = holder.instance
        fun getInstance(): FontManager = instance
        /**
         * GOTHAM_BOOK lives in the companion while the other three paths are instance fields, and
         * all of them are paths relative to the assets folder.
         */
        val GOTHAM_BOOK = "fonts/GOTHAM-BOOK.ttf"
    }

    val GOTHAM_LIGHT = "fonts/GOTHAM-LIGHT.ttf"
    val GOTHAM_MEDIUM = "fonts/GOTHAM-MEDIUM.ttf"
    val GOTHAM_LIGHT_ITALIC = "fonts/GOTHAM-LIGHTITALIC.ttf"
    private var context: Context? = null

    private var gothamLight: Typeface? = null
    private var gothamLightItalic: Typeface? = null
    private var gothamMedium: Typeface? = null
    private var gothamBook: Typeface? = null

    fun init(context: Context) {
        this.context = context
    }

    fun getGothamLight(): Typeface {
        // Because of the null check, the asset is read only on the first call, and the same object
        // is returned after that.
        if (gothamLight == null) gothamLight = Typeface.createFromAsset(context!!.assets, GOTHAM_LIGHT)
        return gothamLight!!
    }

    fun getGothamLightItalic(): Typeface {
        if (gothamLightItalic == null) gothamLightItalic = Typeface.createFromAsset(context!!.assets, GOTHAM_LIGHT_ITALIC)
        return gothamLightItalic!!
    }

    fun getGothamBook(): Typeface {
        if (gothamBook == null) gothamBook = Typeface.createFromAsset(context!!.assets, GOTHAM_BOOK)
        return gothamBook!!
    }

    fun getGothamMedium(): Typeface {
        if (gothamMedium == null) gothamMedium = Typeface.createFromAsset(context!!.assets, GOTHAM_MEDIUM)
        return gothamMedium!!
    }
}
