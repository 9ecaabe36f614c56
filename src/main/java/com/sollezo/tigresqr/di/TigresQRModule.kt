package com.sollezo.tigresqr.di

import com.sollezo.tigresqr.viewmodels.MainViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Feature module passed to startSollezo alongside the library modules.
 */
val tigresQrModule = module {

    // Koin's viewModel definition ties each MainViewModel to its owner's ViewModelStore, so it
    // survives configuration changes.
    viewModel { MainViewModel() }
}
