/*
 * Interface that declares no members.
 */
package com.heytap.nearx.okhttp.trace

interface SettingUpdate
