package com.sollezo.store.ui.providers
