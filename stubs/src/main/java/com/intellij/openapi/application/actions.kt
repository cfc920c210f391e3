// IDE host API stand-in.
package com.intellij.openapi.application

fun invokeLater(block: () -> Unit) = ApplicationManager.getApplication().invokeLater(Runnable(block))

/**
 * Runs the block directly, without the read lock that IntelliJ's runReadAction takes.
 */
fun <T> runReadAction(block: () -> T): T = block()

suspend fun <T> writeAction(block: () -> T): T = block()
