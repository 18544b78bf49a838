/*
 * Supplies a package name; ContextService answers with the package name of its Context.
 */
package app.request

interface PackageInfoProvider {
    fun getPackageName(): String
}
