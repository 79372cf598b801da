/*
 * Holds three anonymous b1.a_2.b_2 instances, typed for h1.e_2, i0_2 and Bundle.
 */
package androidx.lifecycle

import android.os.Bundle

object x_2 {

	@JvmField
	val a = object : b1.a_2.b_2<h1.e_2> {}

	@JvmField
	val b = object : b1.a_2.b_2<i0_2> {}

	@JvmField
	val c = object : b1.a_2.b_2<Bundle> {}
}
