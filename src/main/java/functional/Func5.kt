package functional

/**
 * Represents a function that has five parameters.
 *
 * @param T1 The type of the first parameter of the function.
 * @param T2 The type of the second parameter of the function.
 * @param T3 The type of the third parameter of the function.
 * @param T4 The type of the fourth parameter of the function.
 * @param T5 The type of the fifth argument of the function.
 * @param TResult The type of the return value of the function.
 */
interface Func5<T1, T2, T3, T4, T5, TResult> : sb.a_2<TResult>
