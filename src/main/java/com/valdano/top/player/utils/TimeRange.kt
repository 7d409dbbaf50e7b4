package com.valdano.top.player.utils

data class TimeRange(
  val start: Double,
  val end: Double) {
  /**
   * Both ends are inclusive, so a 10.0..30.0 range contains 10.0 and 30.0.
   */
  fun contains(time: Double): Boolean = time in start..end

  /**
   * Computed once at construction, e.g. start 10.0 and end 30.0 give 20.0.
   */
  val duration: Double = end - start

  override fun equals(other: Any?): Boolean {
    val range = other as? TimeRange
    return range != null && start == range.start && end == range.end
  }

  fun toMap(): Map<String, Any> =
    mapOf("start" to start, "end" to end)

  companion object {
    // TimeRange.create(start: 10.0, duration: 20.0) creates a new TimeRange starting at 10 seconds and ending and 30 seconds.
    fun create(start: Double, duration: Double): TimeRange =
      TimeRange(start, start + duration)

    // TimeRange.createWithEnd(start: 10.0, end: 30.0) creates a new TimeRange starting at 10 seconds and ending and 30 seconds.
    fun createWithEnd(start: Double, end: Double): TimeRange =
      TimeRange(start, end)

    // Both keys must hold Doubles; a missing key or an Int value makes the cast throw.
    fun fromMap(data: Map<*, *>): TimeRange {
      val start = data["start"] as Double
      val end = data["end"] as Double
      return TimeRange(start, end)
    }
  }
}
