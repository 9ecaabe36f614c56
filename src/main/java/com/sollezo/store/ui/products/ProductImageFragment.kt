/*
 * Shows a single product image. newInstance stores the image string in the fragment's arguments,
 * and the argument delegate reads it back. Once the view exists, Glide loads the image into
 * ivProduct, with the request tied to this fragment's lifecycle.
 */
package com.sollezo.store.ui.products

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.withArguments
import com.sollezo.store.R
import com.bumptech.glide.Glide

class ProductImageFragment : Fragment() {

    private val image: String by argument(ARG_IMAGE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_product_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Glide.with(this)
                .load(image)
                .into(requireView().findViewById<ImageView>(R.id.ivProduct))
    }

    companion object {
        private const val ARG_IMAGE = "IMAGE"

        @JvmStatic
        fun newInstance(image: String): ProductImageFragment =
                ProductImageFragment().withArguments(ARG_IMAGE to image)
    }
}
