/*
 * Declares a zero-argument invocable returning TResult, extending sb.a_2.
 */
package functional

interface Func0<TResult> : sb.a_2<TResult> {

    operator fun invoke(): TResult
}
