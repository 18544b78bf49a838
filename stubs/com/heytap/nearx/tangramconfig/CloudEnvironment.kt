// Stand-in for the cloud-config library's environments.
package com.heytap.nearx.tangramconfig

enum class CloudEnvironment { TEST, RELEASE }
