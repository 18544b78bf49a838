/*
 * Empty interface; TlsConfigCache implements it.
 */
package com.heytap.nearx.okhttp.extension.tlsreuse

interface TlsConfigLogic
