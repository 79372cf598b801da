/*
 * Plays an object's audio by decoding its media file with an AudioReaderST and streaming the byte
 * chunks it delivers into a 44.1 kHz stereo 16-bit AudioTrack. load must run first: it finds the
 * timeline and media components, subscribes to path and trim changes, prepares a reader for any
 * existing path and opens the track. After that, play, stop and seek drive the reader, and seek
 * converts timeline time into media time.
 */
package com.dalrelio.lseditor.components

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.net.Uri
import android.util.Log
import app.editor.tasks.Logger
import com.dalrelio.ffimp.AudioReaderListener
import com.dalrelio.ffimp.FFExeption
import com.lorvalor.media.readers.AudioReaderST
import editor.core.PlaybackControl
import media.MediaPaths

class AudioPlayerComponent : ComponentBase(), PlaybackControl {
	@Transient
	private lateinit var timeline: TimelineComponent

	@Transient
	private lateinit var mediaComponent: MediaComponent

	@Transient
	private lateinit var audioTrack: AudioTrack

	@Transient
	private lateinit var audioReader: AudioReaderST



	/**
	 * Uses the same lookup as the other components (exact class first, then any instance) and
	 * throws if there is none.
	 */
	override fun getAudioComponent(): AudioComponent =
		(editObject.components.find{it.javaClass == AudioComponent::class.java} as? AudioComponent ?: editObject.components.filterIsInstance<AudioComponent>().firstOrNull())!!

	override fun load() {
		this.loadInRender = false
		timeline = (editObject.components.find{it.javaClass == TimelineComponent::class.java} as? TimelineComponent ?: editObject.components.filterIsInstance<TimelineComponent>().firstOrNull())!!
		mediaComponent = (editObject.components.find{it.javaClass == MediaComponent::class.java} as? MediaComponent ?: editObject.components.filterIsInstance<MediaComponent>().firstOrNull())!!
		mediaComponent.pathChangeListener.add {
			preparePlayer(it)
		}
		mediaComponent.trimListener.add {trimStart, trimEnd ->
			onTrimSet(trimStart,trimEnd)
		}
		if (!mediaComponent.path.isNullOrEmpty()) {
			preparePlayer(mediaComponent.path!!)
		}
		initAudioTrack()
	}

	/**
	 * The buffer is the platform minimum for this exact rate, channel and encoding, so those
	 * values must match the constructor arguments.
	 */
	private fun initAudioTrack() {
		val minBufferSize = AudioTrack.getMinBufferSize(
			44100,
			AudioFormat.CHANNEL_OUT_STEREO,
			AudioFormat.ENCODING_PCM_16BIT
		)
		audioTrack = AudioTrack(
			AudioManager.STREAM_MUSIC,
			44100,
			AudioFormat.CHANNEL_OUT_STEREO,
			AudioFormat.ENCODING_PCM_16BIT,
			minBufferSize,
			AudioTrack.MODE_STREAM
		)
		audioTrack.play()
	}

	private fun onTrimSet(trimStart: Long, trimEnd: Long) {
		// trimEnd is divided by 1000 before it goes to the reader, e.g. 5,000,000 becomes 5000.
		audioReader.setEnd((trimEnd / 1000).toInt())
	}

	private fun preparePlayer(path: String) {
		if (this.editObject.error) {
			return
		}
		// Each new path gets a fresh reader that replaces the previous one, while the shared
		// listener keeps writing into the same AudioTrack.
		audioReader = AudioReaderST()
		val uri: Uri = Uri.parse(path)

		val filePath = MediaPaths.resolvePath(this.context,uri)
		try {
			audioReader.init(filePath)

			audioReader.setListener(readerListener)
			audioReader.setEnd((mediaComponent.trimEnd / 1000).toInt())
		} catch (exeption: FFExeption) {
			// Fall back to stdout when android.util.Log is not usable
			try {
				Log.d("AudioPlayerComponent", "preparePlayer: no Audio File!")
			} catch (e: Exception) {
				println("AudioPlayerComponent" + ' ' + "preparePlayer: no Audio File!")
			}
			Logger.logger?.log("AudioPlayerComponent", "preparePlayer: no Audio File!")
			// If the reader cannot be prepared, both the audio component and this player are
			// removed, so the object carries no audio playback.
			editObject.removeComponent(getAudioComponent())
			editObject.removeComponent(this)
		}

	}

	override fun play() {
		try {
			Log.d("AudioPlayerComponent", "play: ")
		} catch (e: Exception) {
			println("AudioPlayerComponent" + ' ' + "play: ")
		}
		Logger.logger?.log("AudioPlayerComponent", "play: ")
		audioTrack.play()
		audioReader.read()
	}


	override fun stop() {
		audioReader.stop()
	}

	override fun seek(seekPos: Long) {
		try {
			Log.d("AudioPlayerComponent", "seek: ")
		} catch (e: Exception) {
			println("AudioPlayerComponent" + ' ' + "seek: ")
		}
		Logger.logger?.log("AudioPlayerComponent", "seek: ")
		audioTrack.flush()

		audioTrack.flush()

		val newSeek = seekPos - timeline.startTime

		// Example: seekPos 3,000,000 with timeline start 1,000,000 and trimStart 500,000 gives
		// 2,500,000, which integer division turns into 2500 and dividing by 1000f turns into 2.5.
		audioReader.seek(((newSeek + mediaComponent.trimStart) / 1000 / 1000.toFloat()))
	}

	fun addDataListener(listener: AudioReaderListener) {
		audioReader.setListener(listener)
	}


	@Transient
	private var readerListener: AudioReaderListener = object : AudioReaderListener {
		override fun OnData(data: ByteArray): Boolean {
			// Each decoded chunk is written in full to the streaming track, and the write blocks
			// until the track has room.
			audioTrack.write(data, 0, data.size)
			return true
		}

		override fun OnFinished() {
			// Finishing and stopping only pause the track, so a later play can resume it; the
			// track is released only on destroy.
			audioTrack.pause()

		}

		override fun OnDestroy() {
			audioTrack.release()
		}

		override fun OnStop() {
			audioTrack.pause()
		}


	}

	companion object {
		const val TAG = "AudioPlayerComponent"

	}
}
