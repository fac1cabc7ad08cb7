/*
 * Plain exception that carries only a message, with no cause attached.
 */
package gg.fennelix.core

public class GameLoaderException(message: String) : Exception(message)
