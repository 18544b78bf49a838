/*
 * Interface that declares no members.
 */
package com.heytap.nearx.okhttp.extension.gslbconfig

interface GslbUpdate
