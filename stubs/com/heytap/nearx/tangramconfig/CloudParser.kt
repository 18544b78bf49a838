// Stand-in for the cloud-config library's parser.
package com.heytap.nearx.tangramconfig

class CloudParser
