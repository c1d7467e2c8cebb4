package com.talveren.app.domain.usecases.internal

/**
 * One thread per available processor, read once when this file's class loads.
 */
private val NUMBER_OF_THREADS = Runtime.getRuntime().availableProcessors()
