/*
 * Stores keyframe values of type T by frame number and answers the keyframe queries from that map.
 */
package com.dalrelio.lseditor.components

import editor.core.KeyframeEditor

abstract class AnimationComponent<T>:ComponentBase(), KeyframeEditor {

	val animationMap: HashMap<Int, T> = HashMap()

	private var currentFrame = 0

	open fun deleteAllKeyframes() {
		animationMap.clear()
	}

	override fun hasKeyframe(frame: Int): Boolean {
		return animationMap.containsKey(frame)
	}

	override val keys: IntArray
		get() {
			// The frames come back in the HashMap's iteration order, which is not guaranteed to be
			// sorted.
			return animationMap.keys.toIntArray()
		}

	override fun setCurrentFrame(frame: Int) {
		currentFrame = frame
	}

	companion object
}
