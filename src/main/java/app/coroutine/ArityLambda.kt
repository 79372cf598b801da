/*
 * Continuation base that reports a fixed arity of 2 through d(). When s is null, it builds
 * toString from p_2.a.
 */
package app.coroutine

import bc.e_2
import bc.p_2
import ub.d_2

abstract class ArityLambda(completion: d_2<Any?>?) :
    ContinuationBase(completion), e_2<Any?> {

    val arity: Int = 2

    final override fun d(): Int = arity

    final override fun toString(): String = if (s == null)
        p_2.a(this)
    else
        super.toString()
}
