/*
 * A start and end sample position, handed to a worker as one job.
 */
package com.lorvalor.waveform

class TimeRange(
    @JvmField val start: Long,
    @JvmField val end: Long
)
