package functional

/**
 * Represents a function that has two parameters.
 *
 * @param T1 The type of the first parameter of the function.
 * @param T2 The type of the second argument of the function.
 * @param TResult The type of the return value of the function.
 */
interface Func2<T1, T2, TResult> : sb.a_2<TResult> {

    /**
     * Invokes the function with [p1] and [p2] and returns the result.
     *
     * @param p1 The first argument passed to the method.
     * @param p2 The second argument passed to the method.
     * @return The result of the invocation.
     */
    operator fun invoke(p1: T1, p2: T2): TResult
}
