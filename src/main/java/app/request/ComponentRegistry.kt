/*
 * Supplies a region string, which may be null.
 */
package app.request

interface ComponentRegistry {
    fun region(): String?
}
