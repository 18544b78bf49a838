// Stand-in for the cloud-config library's parameters.
package com.heytap.nearx.tangramconfig.params

data class CloudConfigParams(val channelId: String, val buildNum: String, val region: String)
