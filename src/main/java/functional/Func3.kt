package functional

/**
 * Represents a function that has three parameters.
 *
 * @param T1 The type of the first parameter of the function.
 * @param T2 The type of the second parameter of the function.
 * @param T3 The type of the third argument of the function.
 * @param TResult The type of the return value of the function.
 */
interface Func3<T1, T2, T3, TResult> : sb.a_2<TResult> {

    /**
     * Invokes the function with [p1], [p2] and [p3] and returns the result.
     *
     * @param p1 The first argument passed to the method.
     * @param p2 The second argument passed to the method.
     * @param p3 The third argument passed to the method.
     * @return The result of the invocation.
     */
    operator fun invoke(p1: lc.c_2?, p2: Any?, p3: Any?): Any?
}
