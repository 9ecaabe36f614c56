/*
 * Hosts the store flow and shows the collections screen in storeContainer when the activity is
 * first created.
 */
package com.sollezo.store.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.sollezo.store.R
import com.sollezo.store.ui.collections.StoreCollectionsFragment

class StoreActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store)
        // On recreation the fragment manager restores the earlier fragment, so replacing only on a
        // fresh start avoids a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.storeContainer, StoreCollectionsFragment.newInstance(true))
            }.commit()
        }
    }
}
