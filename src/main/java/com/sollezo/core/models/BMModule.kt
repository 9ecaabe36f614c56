package com.sollezo.core.models

import org.koin.core.module.Module

/**
 * A library's Koin module with the properties it reads.
 */
data class BMModule(
    val module: Module,
    val properties: Map<String, Any> = emptyMap()
)
