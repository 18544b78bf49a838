/*
 * Answers PackageInfoProvider with the package name of the Context it was given.
 */
package appinfo

import android.content.Context
import app.request.PackageInfoProvider
import logging.Logger

class ContextService(private val context: Context, val logger: Logger) : PackageInfoProvider {
    override fun getPackageName(): String = context.packageName
}
