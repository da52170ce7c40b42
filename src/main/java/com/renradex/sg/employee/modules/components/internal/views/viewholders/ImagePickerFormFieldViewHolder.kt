/*
 * Shows one image form field: a picked local file, a stored remote image or PDF, or a placeholder
 * when neither is set. bind stores the model and this holder in the binding, then updateViews
 * picks what to show from the model's param.fileUri, param.bitmap and display.imageUrl. The click
 * handlers either pass the field's position to the ActionListener or clear the pick in the model.
 * The model holds the view's state, so a decoded bitmap and a removal flag outlive recycling of
 * the row.
 */
package com.renradex.sg.employee.modules.components.internal.views.viewholders

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View

import com.renradex.sg.employee.R
import com.renradex.sg.employee.databinding.ItemFormFieldImagePickerBinding
import com.renradex.sg.employee.helpers.utils.ContextUtil
import com.renradex.sg.employee.modules.base.viewmodels.interfaces.ActionListener
import com.renradex.sg.employee.modules.components.internal.models.FormFieldModel
import com.renradex.sg.employee.modules.components.internal.models.ImagePickerFormFieldModel
import com.orhanobut.logger.Logger
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class ImagePickerFormFieldViewHolder(val binding: ItemFormFieldImagePickerBinding,
                                     private val actionListener: ActionListener?,
                                     private val context: Context?
) : BaseFormFieldViewHolder(binding) {

    /**
     * The cast fails for any other FormFieldModel subtype. Setting viewHolder lets the layout
     * reach the click handlers below.
     */
    override fun bind(model: FormFieldModel) {
        binding.model = model as ImagePickerFormFieldModel
        binding.viewHolder = this

        updateViews()
    }

    private fun updateViews() {
        // Clears any PDF padding a recycled view may still carry.
        binding.thumbnailImg.setPadding(0, 0, 0, 0)
        // The dropdown arrow shows only for editable fields.
        if (binding.model!!.editable) binding.downImg.visibility = View.VISIBLE else binding.downImg.visibility = View.GONE

        if (binding.model!!.param.fileUri != null) {

            if (binding.model!!.editable) binding.deleteBtn.visibility = View.VISIBLE else binding.deleteBtn.visibility = View.GONE

            // A loaded bitmap is cached in param, so later binds of the same model show it at once
            // instead of loading the file again.
            if (binding.model!!.param.bitmap == null) {

                val model = binding.model!!
                val target = object : Target {
                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                        Logger.d("START")
                    }

                    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                        Logger.d("START")
                    }

                    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                        Logger.d("START")
                        // The bitmap goes to the model the load was started for, and is shown only
                        // while that model is still bound to this row.
                        model.param.bitmap = bitmap
                        if (binding.model == model) binding.thumbnailImg.setImageBitmap(bitmap)
                    }
                }

                // The placeholder stays visible until onBitmapLoaded replaces it. If loading
                // fails, nothing replaces it.
                binding.thumbnailImg.setImageDrawable(binding.model!!.initDrawable)
                // Keeps a strong reference so the target is not collected before loading finishes
                binding.thumbnailImg.tag = target

                Picasso.get()
                        .load(binding.model!!.param.fileUri!!)
                        .into(target)
            } else {
                binding.thumbnailImg.setImageBitmap(binding.model!!.param.bitmap)
            }
        } else {
            // With no local file and no stored URL, nothing has been chosen, so there is nothing
            // to delete.
            if (binding.model!!.display.imageUrl == "") {

                binding.deleteBtn.visibility = View.GONE
                binding.thumbnailImg.setImageDrawable(binding.model!!.initDrawable)
            } else {

                // The check is case-sensitive, so "FILE.PDF" goes to Picasso instead. A PDF shows
                // a fixed icon with 5dp padding on the top, right and bottom sides.
                if (binding.model!!.display.imageUrl.endsWith(".pdf")) {

                    val padding = ContextUtil.getInstance().convertDPtoPX(5f).toInt()

                    binding.thumbnailImg.setPadding(0, padding, padding, padding)
                    binding.thumbnailImg.setImageResource(R.drawable.pdf)
                } else {
                    binding.thumbnailImg.setPadding(0, 0, 0, 0)
                    // Picasso loads straight into the view, with no placeholder and no caching in
                    // the model.
                    Picasso.get().load(binding.model!!.display.imageUrl).into(binding.thumbnailImg)
                }

                // A stored image can be deleted only while the field is editable.
                if (binding.model!!.editable) binding.deleteBtn.visibility = View.VISIBLE else binding.deleteBtn.visibility = View.GONE
            }
        }

    }

    fun onPictureImgClicked(view: View) {
        Logger.d("START")
        // The listener gets only the field position and must look up the field from it.
        actionListener?.handleAction("showImagePicker", mapOf("fieldPosition" to binding.model!!.position))
    }

    /**
     * Only an editable field with no stored URL and no picked file opens the picker. Every other
     * case asks for a preview.
     */
    fun onSelectedImgClicked(view: View) {
        Logger.d("START")
        if (binding.model!!.editable) {
            if (binding.model!!.display.imageUrl != "") {
                actionListener?.handleAction("showImagePreview", mapOf("fieldPosition" to binding.model!!.position))
            } else if (binding.model!!.param.fileUri == null) {
                actionListener?.handleAction("showImagePicker", mapOf("fieldPosition" to binding.model!!.position))
            } else {
                actionListener?.handleAction("showImagePreview", mapOf("fieldPosition" to binding.model!!.position))
            }
        } else {
            actionListener?.handleAction("showImagePreview", mapOf("fieldPosition" to binding.model!!.position))
        }

    }

    /**
     * Deletion resets the view and the local pick. display.imageUrl is kept, and removeAttachment
     * is set when a stored image exists.
     */
    fun onDeleteBtnClicked(view: View) {
        Logger.d("imageUrl=" + binding.model!!.display.imageUrl)
        binding.thumbnailImg.setImageDrawable(binding.model!!.initDrawable)
        binding.model!!.param.fileUri = null
        binding.model!!.param.bitmap = null

        if (binding.model!!.display.imageUrl != "") {
            binding.model!!.param.removeAttachment = true
        }

        binding.deleteBtn.visibility = View.GONE
    }


}
