/*
 * Unchecked exception that wraps a cause, which may be null, and holds no status code.
 */
package com.intellij.grazie.client.common.exceptions

class NotAccessibleException(cause: Throwable?) : RuntimeException(cause)
