/*
 * Tests the argument and withArguments extensions under Robolectric. Calling withArguments twice
 * on one fragment merges into one bundle, where later keys win and other keys stay. The argument
 * delegate reads that bundle on a fragment and an Intent extra on an activity.
 */
package com.sollezo.core

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.sollezo.core.extensions.argument
import com.sollezo.core.extensions.withArguments
import org.junit.Assert.assertEquals
import org.junit.Test
import com.sollezo.AppTest
import org.robolectric.Robolectric

class CoreExtensionsTest : AppTest() {

    class ExtraActivity : Activity() {
        /**
         * The delegate's getValue runs on each access, so the extra is read when the test reads
         * product, after create() has attached the intent.
         */
        val product: String by argument("PRODUCT")
    }

    @Test
    fun withArgumentsKeepsEarlierArgumentsAndArgumentReadsThem() {
        val fragment = Fragment().withArguments("SHOW_TOOLBAR" to false, "KEPT" to 1).withArguments("SHOW_TOOLBAR" to true)
        assertEquals(true, fragment.requireArguments().getBoolean("SHOW_TOOLBAR"))
        assertEquals(1, fragment.requireArguments().getInt("KEPT"))
        val shown: Boolean by fragment.argument("SHOW_TOOLBAR")
        assertEquals(true, shown)
    }

    @Test
    fun argumentReadsAnActivityExtra() {
        val activity = Robolectric.buildActivity(ExtraActivity::class.java, Intent().putExtra("PRODUCT", "jersey-local")).create().get()
        assertEquals("jersey-local", activity.product)
    }
}
