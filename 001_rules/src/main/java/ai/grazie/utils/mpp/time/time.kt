package ai.grazie.utils.mpp.time

data class Duration(val millis: Long) {
  fun less(other: Duration): Boolean = millis < other.millis

  companion object {
    fun days(days: Int) = Duration(days * 86_400_000L)
  }
}

data class Timestamp(val millis: Long) {
  /** The time from [other] to this one: positive when this is later. */
  fun between(other: Timestamp) = Duration(millis - other.millis)

  companion object {
    fun now() = Timestamp(System.currentTimeMillis())
  }
}
