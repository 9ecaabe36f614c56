package com.sollezo.core.di

import androidx.room.Room
import com.sollezo.core.datasources.AccountDataSource
import com.sollezo.core.db.SollezoCoreDatabase
import com.sollezo.core.viewmodels.AccountViewModel
import com.sollezo.core.viewmodels.SollezoDialogViewModel
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The setting: a system property holding a base URL (e.g. the server of stubs/). When it is set,
 * every API request keeps its path and goes to that scheme, host and port instead.
 */
const val API_URL_PROPERTY = "sollezo.api.url"

const val ACCOUNT_API_URL = "https://accounts.sollezo.example/"

val sollezoCoreModule = module {
    single {
        OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            val base = System.getProperty(API_URL_PROPERTY)?.let { HttpUrl.parse(it) }
            chain.proceed(if (base == null) request else request.newBuilder().url(
                request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build()
            ).build())
        }.build()
    }
    single {
        Room.databaseBuilder(get(), SollezoCoreDatabase::class.java, SollezoCoreDatabase.DATABASE_NAME)
            .fallbackToDestructiveMigration()
            .build()
    }
    single<AccountDataSource> { createApi(ACCOUNT_API_URL) }
    viewModel { SollezoDialogViewModel() }
    viewModel { AccountViewModel(get(), get()) }
}

/**
 * A Retrofit client of the given API on core's OkHttpClient, so the setting above reaches it.
 */
inline fun <reified T> Scope.createApi(baseUrl: String): T = Retrofit.Builder()
    .baseUrl(baseUrl)
    .addConverterFactory(GsonConverterFactory.create())
    .client(get<OkHttpClient>())
    .build()
    .create(T::class.java)
