/*
 * Runtime-retained annotation holding one string, readable through reflection while running.
 */
package gg.fennelix.pokerkit

@Retention(AnnotationRetention.RUNTIME)
annotation class SerializableRegex(val value: String)
