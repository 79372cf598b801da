/*
 * Relays worker events to the renderer's draw thread: finished jobs become MSG_END_DRAW with
 * false, and samples become MSG_DRAW.
 */
package com.lorvalor.waveform

internal class WorkerCallback(private val renderer: WaveformRenderer) : ExtractWorkerNat.ExtractListener {
    override fun onJobDone() {
        renderer.renderHandler.obtainMessage(MSG_END_DRAW, false).sendToTarget()
    }

    override fun onSample(sample: WaveformRenderer.DrawMsg) {
        renderer.renderHandler.obtainMessage(MSG_DRAW, sample).sendToTarget()
    }
}
