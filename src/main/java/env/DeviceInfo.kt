/*
 * Reports the currently connected network through the deprecated NetworkInfo API; a network that
 * exists but is not connected counts as none.
 */
package env

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

class DeviceInfo(private val context: Context) {

    @Suppress("DEPRECATION")
    private fun activeNetwork(): NetworkInfo? =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)
            ?.activeNetworkInfo?.takeIf { it.isConnected }

    /** "wifi", "mobile", or null with no connected network. */
    @Suppress("DEPRECATION")
    fun getNetworkType(): String? = activeNetwork()?.let {
        // Any connected type other than Wi-Fi, for example Ethernet, is reported as "mobile".
        if (it.type == ConnectivityManager.TYPE_WIFI) "wifi" else "mobile"
    }

    /**
     * Gives the platform's type name, such as "WIFI", or an empty string rather than null when
     * disconnected.
     */
    @Suppress("DEPRECATION")
    fun getNetworkName(): String = activeNetwork()?.typeName ?: ""
}
