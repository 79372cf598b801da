package functional

/**
 * Represents a function that has nine parameters.
 *
 * @param T1 The type of the first parameter of the function.
 * @param T2 The type of the second parameter of the function.
 * @param T3 The type of the third parameter of the function.
 * @param T4 The type of the fourth parameter of the function.
 * @param T5 The type of the fifth parameter of the function.
 * @param T6 The type of the sixth parameter of the function.
 * @param T7 The type of the seventh parameter of the function.
 * @param T8 The type of the eighth parameter of the function.
 * @param T9 The type of the ninth argument of the function.
 * @param TResult The type of the return value of the function.
 */
interface Func9<T1, T2, T3, T4, T5, T6, T7, T8, T9, TResult> : sb.a_2<TResult>
