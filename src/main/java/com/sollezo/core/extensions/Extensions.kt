package com.sollezo.core.extensions

import android.app.Activity
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Adds the pairs to the arguments the fragment already has.
 */
fun <T : Fragment> T.withArguments(vararg arguments: Pair<String, Any?>): T = apply {
    this.arguments = (this.arguments ?: Bundle()).apply { putAll(bundleOf(*arguments)) }
}

/**
 * A fragment argument, read when first used.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T> Fragment.argument(key: String): Lazy<T> = lazy { requireArguments().get(key) as T }

/**
 * An activity's intent extra, read when first used.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T> Activity.argument(key: String): Lazy<T> = lazy { intent.extras?.get(key) as T }

/**
 * Observes only the non-null values.
 */
fun <T> LiveData<T>.nonNullObserve(owner: LifecycleOwner, observer: (T) -> Unit) =
    observe(owner, Observer { it?.let(observer) })

/**
 * Colours and sets the typeface of the first occurrence of text.
 */
fun SpannableString.span(text: String, color: Int? = null, typeface: Typeface? = null): SpannableString = apply {
    val start = indexOf(text)
    if (start < 0) return@apply
    val end = start + text.length
    color?.let { setSpan(ForegroundColorSpan(it), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
    typeface?.let {
        setSpan(if (Build.VERSION.SDK_INT >= 28) TypefaceSpan(it) else StyleSpan(it.style), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
