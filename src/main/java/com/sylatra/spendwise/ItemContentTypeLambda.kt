/*
 * Turns a list index into the content type that the given function computes for the item at that
 * index.
 */
package com.sylatra.spendwise

internal class ItemContentTypeLambda<T>(
    private val contentType: (item: T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return items[index].let(contentType)
    }
}
