/*
 * Continuation base that keeps the coroutine context taken from its completion and releases any
 * intercepted continuation in p().
 */
package app.coroutine

import ub.d_2
import ub.e_2
import ub.f_2
import app.coroutine.a_2
import app.coroutine.b_2

abstract class ContinuationBase(
    completion: d_2<Any?>?,
    val savedContext: f_2?
) : a_2(completion) {

    constructor(completion: d_2<Any?>?) : this(completion, completion?.context)

    /**
     * Throws if no context was captured, for example when the secondary constructor is given a
     * null completion.
     */
    override val context: f_2
        get() = savedContext!!

    @Transient
    var intercepted: d_2<Any?>? = null

    // Hands the intercepted continuation back to its interceptor and marks it as released
    override fun p() {
        val intercepted = intercepted
        if (intercepted != null && intercepted !== this) {
            context.c(e_2.a_2.s)!!.A(intercepted)
        }
        this.intercepted = b_2.s
    }
}
