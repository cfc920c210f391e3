/*
 * Unchecked exception that keeps a status code and passes no message or cause.
 */
package com.intellij.grazie.client.common.exceptions

class NotFoundException(
    val statusCode: Int
): RuntimeException()
