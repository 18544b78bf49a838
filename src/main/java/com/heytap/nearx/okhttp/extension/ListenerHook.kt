/*
 * Holds the HeyCenter it was created for.
 */
package com.heytap.nearx.okhttp.extension

import com.heytap.nearx.taphttp.core.HeyCenter

class ListenerHook(val heyCenter: HeyCenter)
