/*
 * Shows the store collections list as a standalone screen. start opens this activity from any
 * FragmentActivity, and onCreate fills its container with a StoreCollectionsFragment.
 */
package com.sollezo.store.ui.collections

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.sollezo.store.R

class StoreCollectionActivity: AppCompatActivity(){

    companion object{
        @JvmStatic
        fun start(callingActivity: FragmentActivity){
            callingActivity.startActivity(
                Intent(callingActivity, StoreCollectionActivity::class.java)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_collection)
        supportFragmentManager.beginTransaction().apply {
            // Passing true makes the fragment wire its toolbar navigation to finish this activity
            // instead of removing the icon.
            replace(R.id.collectionContainer, StoreCollectionsFragment.newInstance(true))
            commit()
        }
    }

}
