package functional

/**
 * Represents a function that has one parameter.
 *
 * @param T1 The type of the parameter of the function.
 * @param TResult The type of the return value of the function.
 */
interface Func1<T1, TResult> : sb.a_2<TResult> {

    /**
     * Invokes the function with a single [p1] and returns the result.
     *
     * @param p1 The first argument passed to the method.
     * @return The result of the invocation.
     */
    operator fun invoke(p1: T1): TResult
}
