package com.dranotra.mobile.app.common.util

/**
 * Marks a field that is sent as JSON null when it is null, where Gson would otherwise leave it
 * out; NetworkClient's Gson reads it from the field at runtime.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class SerializeNull
