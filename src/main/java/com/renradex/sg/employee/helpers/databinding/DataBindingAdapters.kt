/*
 * Supplies data binding adapters that map layout attributes to view setters. They cover image
 * sources from strings, URIs, drawables or resource ids, remote images loaded with Picasso, colors
 * given as hex strings, and a width in pixels. Several adapters share android:src, and the binding
 * library picks one by the type of the bound value.
 */
package com.renradex.sg.employee.helpers.databinding

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.renradex.sg.employee.R
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.squareup.picasso.Picasso
import kotlin.jvm.JvmStatic

class DataBindingAdapters {
    companion object {
        @BindingAdapter("android:src")
        @Suppress("UNUSED_PARAMETER")
        fun setImageUri(view: ImageView, imageUri: String?) {
            // A null string clears the image rather than being parsed.
            if (imageUri == null) {
                view.setImageURI(null)
            } else {
                view.setImageURI(Uri.parse(imageUri))
            }
        }

        @BindingAdapter("android:src")
        @Suppress("UNUSED_PARAMETER")
        fun setImageUri(view: ImageView, imageUri: Uri) {
            view.setImageURI(imageUri)
        }

        @JvmStatic
        @BindingAdapter("android:src")
        @Suppress("UNUSED_PARAMETER")
        fun setImageDrawable(view: ImageView, drawable: Drawable) {
            view.setImageDrawable(drawable)
        }

        @JvmStatic
        @BindingAdapter("android:src")
        @Suppress("UNUSED_PARAMETER")
        fun setImageResource(imageView: ImageView, resource: Int) {
            imageView.setImageResource(resource)
        }

        @JvmStatic
        @BindingAdapter("android:avatarFromUrl")
        @Suppress("UNUSED_PARAMETER")
        fun setAvatarFromUrl(imageView: ImageView, imageUrl: String?) {
            // Picasso shows the default profile placeholder while loading, and also for a null or
            // empty URL, where no request is made.
            Picasso.get().load(imageUrl?.ifEmpty { null }).placeholder(R.drawable.default_profile).into(imageView)
        }

        @JvmStatic
        @BindingAdapter("android:imageFromUrl")
        @Suppress("UNUSED_PARAMETER")
        fun setImageFromUrl(imageView: ImageView, imageUrl: String?) {
            // A null or empty URL changes nothing, so whatever image the view already shows stays.
            if (imageUrl != null && imageUrl != "") {
                // A link ending in lowercase ".pdf" shows a fixed PDF icon instead of being
                // loaded; "file.PDF" does not match and goes to Picasso.
                if (imageUrl.endsWith(".pdf")) {
                    imageView.setImageResource(R.drawable.pdf)
                }
                else {
                    // A plain grey fill is the placeholder while the image downloads.
                    val defaultColorDrawable =
                        ColorDrawable(ContextUtil.instance.getColor(R.color.colorGrey6))
                    Picasso.get().load(imageUrl).placeholder(defaultColorDrawable).into(imageView)
                }
            }
        }

        @JvmStatic
        @BindingAdapter("android:background")
        @Suppress("UNUSED_PARAMETER") fun setBackgroundColor(view: View, colorHex: String) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", so "#FF0000" is
            // opaque red. Any other text throws IllegalArgumentException, which fails the binding.
            view.setBackgroundColor(Color.parseColor(colorHex))
        }

        @JvmStatic
        @BindingAdapter("app:cardBackgroundColor")
        @Suppress("UNUSED_PARAMETER") fun setCardBackgroundColor(view: View, colorHex: String) {
            // Sets the ordinary view background color, exactly as the android:background adapter
            // does.
            view.setBackgroundColor(Color.parseColor(colorHex))
        }

        @JvmStatic
        @BindingAdapter("android:textColor")
        @Suppress("UNUSED_PARAMETER") fun setTextColor(txtView: TextView, colorHex: String) {
            txtView.setTextColor(Color.parseColor(colorHex))
        }

        @JvmStatic
        @BindingAdapter("android:backgroundTint")
        @Suppress("UNUSED_PARAMETER") fun setBackgroundTint(txtView: TextView, colorHex: String) {
            // A single-color state list gives the same tint in every view state.
            txtView.backgroundTintList = ColorStateList.valueOf(Color.parseColor(colorHex))
        }

        @JvmStatic
        @BindingAdapter("android:layout_width")
        @Suppress("UNUSED_PARAMETER") fun setLayoutWidth(view: View, width: Float) {
            // A dimension binds as pixels.
            view.layoutParams.width = width.toInt()
            // The new width only takes effect once the layout pass this requests has run.
            view.requestLayout()
        }
    }
}
