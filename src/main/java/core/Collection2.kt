/*
 * Joins Sequence and Collectable under one type without adding members.
 */
package core

import collect.Collectable

interface Collection2<R> : Sequence<R>, Collectable<R>
