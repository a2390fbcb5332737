/*
 * Turns a list index into the key that the given function derives from the item at that index.
 */
package com.sylatra.spendwise

internal class ItemKeyLambda<T>(
    private val key: (item: T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return items[index].let(key)
    }
}
