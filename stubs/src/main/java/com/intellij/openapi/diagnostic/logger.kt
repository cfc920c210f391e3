// IDE host API stand-in.
package com.intellij.openapi.diagnostic

inline fun <reified T : Any> T.thisLogger(): Logger = Logger.getInstance(T::class.java)

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)

/**
 * Cancellation exceptions are logged here too; the platform's version rethrows them.
 */
fun <T> Result<T>.getOrLogException(logger: Logger): T? = onFailure { logger.error(it) }.getOrNull()
