/*
 * Gathers static coroutine helpers and three overridden methods on one class. The companion keeps
 * three shared instances and two labelled markers. Its routines hand a throwable to a handler
 * looked up in a context, resume a continuation directly, through its dispatcher, via a queue or
 * in place inside an event loop, wrap y5_2 values at most once, and compare a string with any
 * object.
 */
package androidx.lifecycle

import com.google.android.gms.internal.measurement.a6_2
import com.google.android.gms.internal.measurement.da_2
import com.google.android.gms.internal.measurement.y5_2
import com.google.android.gms.internal.measurement.z5_2

import functional.Func1

import ic.g1_2
import ic.i1_2
import ic.s0_2

import java.io.Serializable

import m5.h1_2
import m5.j1_2

class g0_2 : f3.e_2, h1_2, t7.e_2 {

	companion object {

		@JvmField
		val s = g0_2()

		@JvmField
		val t = kotlinx.coroutines.internal.q_2("UNDEFINED")

		@JvmField
		val u = kotlinx.coroutines.internal.q_2("REUSABLE_CLAIMED")

		@JvmField
		val v = g0_2()

		@JvmField
		val w = g0_2()

		/**
		 * If the looked-up handler throws something other than error, that throwable is wrapped in
		 * a RuntimeException with error attached through j0_2.f, and the wrapper goes to ic.w_2.a;
		 * a missing handler sends error there unchanged.
		 */
		@JvmStatic
		fun b(context: ub.f_2, exception: Throwable) {
			var error = exception
			try {
				val handler = context.c(ic.v_2.a_2.s)
				if (handler != null) {
					handler.u(context, error)
					return
				}
			} catch (t: Throwable) {
				if (error !== t) {
					val wrapped = RuntimeException(
						"Exception while trying to handle coroutine exception",
						t
					)
					j0_2.f(wrapped, error)
					error = wrapped
				}
				ic.w_2.a(context, error)
				return
			}
			ic.w_2.a(context, error)
		}

		@JvmStatic
		fun d(
			continuation: ub.d_2,
			o: Any?,
			onCancellation: Func1<*, *>?
		) {
			if (continuation is kotlinx.coroutines.internal.d_2) {
				val dc = continuation
				val state = sb.e_2.a(o)
				var cancelled = false
				val result: Any? = if (state == null) {
					if (onCancellation != null) ic.p_2(o, onCancellation) else o
				} else {
					ic.o_2(state, false)
				}
				val dispatcher: ic.u_2 = dc.v
				val delegate = dc.w
				dc.context
				if (dispatcher.R()) {
					dc.x = result
					dc.u = 1
					dc.v.Q(dc.context, dc)
				} else {
					val eventLoop: ic.j0_2 = g1_2.a()
					// At 4294967296 or more in eventLoop.u, dc is queued with T; below that, the
					// resume runs here between U(true) and S().
					if (eventLoop.u >= 4294967296L) {
						dc.x = result
						dc.u = 1
						eventLoop.T(dc)
					} else {
						eventLoop.U(true)
						try {
							val job = dc.context.c(s0_2.b_2.s)
							if (job != null && !job.a()) {
								// The job is no longer active: resume with its cancellation exception
								val cause = job.k()
								dc.a(result, cause)
								dc.g(b0.r_2.b(cause))
								cancelled = true
							}
							if (!cancelled) {
								val countOrElement = dc.y
								val delegateContext = delegate.context
								val oldValue = kotlinx.coroutines.internal.s_2.c(delegateContext, countOrElement)
								// The old context value is restored in finally only when no i1_2
								// came back or its h0() returns true.
								val undispatched: i1_2? =
									if (oldValue !== kotlinx.coroutines.internal.s_2.a_5) {
										ic.s_2.b(delegate, delegateContext, oldValue)
									} else null
								try {
									delegate.g(o)
								} finally {
									if (undispatched == null || undispatched.h0()) {
										kotlinx.coroutines.internal.s_2.a(delegateContext, oldValue)
									}
								}
							}

							while (eventLoop.V()) {
							}
						} catch (e: Throwable) {
							dc.h(e, null)
						} finally {
							eventLoop.S()
						}
					}
				}
			} else continuation.g(o)
		}

		@JvmStatic
		fun e(continuation: ub.d_2, o: Any?) {
			d(continuation, o, null)
		}

		@JvmStatic
		fun f(value: y5_2): y5_2 {
			if (value !is a6_2 && value !is z5_2) {
				return if (value is Serializable) z5_2(value) else a6_2(value)
			}
			return value
		}

		@JvmStatic
		fun g(text: String?, other: Any?): Boolean {
			if (text !== other) {
				if (text == null) return false
				if (!text.equals(other)) return false
			}
			return true
		}
	}

	override fun a_6(): Any? {
		val list: List<*> = j1_2.a
		return da_2.t.a().k()
	}

	/**
	 * Null passes through; a non-ByteArray value throws ClassCastException.
	 */
	override fun apply(o: Any?): Any? = o as ByteArray?

	override fun c(container: t7.v_2): Any? =
		v9.d_2(container.a(p9.h_2::class.java))
}
