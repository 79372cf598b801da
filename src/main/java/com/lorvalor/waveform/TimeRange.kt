package com.lorvalor.waveform

/**
 * Sample range for one worker job. end is start plus the portion size.
 */
class TimeRange(
    val start: Long,
    val end: Long
)
