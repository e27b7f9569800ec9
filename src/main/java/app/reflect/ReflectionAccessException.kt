/*
 * Wraps an IllegalAccessException, keeping it as this exception's cause.
 */
package app.reflect

class ReflectionAccessException(cause: IllegalAccessException) : Exception(cause)
