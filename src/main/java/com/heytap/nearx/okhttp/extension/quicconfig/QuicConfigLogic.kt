/*
 * Empty interface; QuicConfigLogicCache implements it.
 */
package com.heytap.nearx.okhttp.extension.quicconfig

interface QuicConfigLogic
