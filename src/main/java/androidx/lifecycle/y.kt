package androidx.lifecycle

import functional.Func1

/**
 * One-argument function that ignores its input; t is a shared instance.
 */
class y : bc.j_2(1), Func1<b1.a_2, a0_2> {

	override operator fun invoke(p1: b1.a_2): a0_2 {
		// The passed value is not used; a new instance is created every time
		return a0_2()
	}

	companion object {
		@JvmField
		val t = y()
	}
}
