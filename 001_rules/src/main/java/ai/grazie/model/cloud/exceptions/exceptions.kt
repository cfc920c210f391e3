package ai.grazie.model.cloud.exceptions

/** A cloud request answered with a failing status; [headers] are the reply's. */
abstract class HttpExceptionBase(message: String, val headers: Map<String, List<String>>) : RuntimeException(message)

open class HTTPStatusException(message: String, headers: Map<String, List<String>>) : HttpExceptionBase(message, headers) {
  class AccessProhibited(headers: Map<String, List<String>>) : HTTPStatusException("Access prohibited", headers)
}

/** A cloud request that got no answer. */
class HTTPConnectionError(cause: Throwable) : RuntimeException(cause)
