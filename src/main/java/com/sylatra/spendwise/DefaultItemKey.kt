package com.sylatra.spendwise

// Default content type for list items: none.
internal object DefaultItemKey : (Any?) -> Any? {
    /**
     * Ignores the item, so every item gets the same null value.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
