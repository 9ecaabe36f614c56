/*
 * Declares a Koin module wiring the store feature: a Room database and a Retrofit data source as
 * singletons, a repository, and three view models. getSollezoStoreModule bundles this module with
 * the STORE_ID property value.
 */
package com.sollezo.store.di

import android.content.Context
import androidx.room.Room
import com.sollezo.core.models.BMModule
import com.sollezo.store.datasources.StoreDataSource
import com.sollezo.store.db.SollezoStoreDatabase
import com.sollezo.store.di.SollezoStoreProperties.STORE_ID
import com.sollezo.store.repositories.StoreRepository
import com.sollezo.store.repositories.StoreRepositoryImpl
import com.sollezo.store.viewmodels.BMStoresViewModel
import com.sollezo.store.viewmodels.CheckoutViewModel
import com.sollezo.store.viewmodels.StoreViewModel
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val sollezoStoreModule = module {
    single {
        // Context must already be registered in Koin; the destructive fallback makes Room drop and
        // recreate tables when a schema version change has no migration, discarding stored data.
        Room.databaseBuilder(get<Context>(),
                   SollezoStoreDatabase::class.java,
                   SollezoStoreDatabase.DATABASE_NAME)
            .fallbackToDestructiveMigration()
            .build()

    }

   single<StoreDataSource> {
       // The OkHttpClient comes from another Koin definition; lenient Gson still parses responses
       // with relaxed JSON syntax.
       val retrofit = Retrofit.Builder()
           .baseUrl("https://productsapi.ticketstore.example")
           .addConverterFactory(GsonConverterFactory.create(
               GsonBuilder()
                   .setLenient()
                   .create()))
           .client(get<OkHttpClient>())
           .build()
       retrofit.create(StoreDataSource::class.java)
   }

    single<StoreRepository> {
        StoreRepositoryImpl(get(), get())
    }
    viewModel { BMStoresViewModel(get()) }
    // Both view models read the store ID as a Koin property supplied through
    // getSollezoStoreModule.
    viewModel { StoreViewModel(getProperty(STORE_ID), get()) }
    viewModel { CheckoutViewModel(getProperty(STORE_ID), get()) }
}

/**
 * The map supplies the STORE_ID property that the view models read, taking its value from the
 * caller's storeId.
 */
fun getSollezoStoreModule(storeId: String = "") = BMModule(sollezoStoreModule, mapOf(STORE_ID to storeId))
