/*
 * Empty interface; TimeoutsLogicCache implements it.
 */
package com.heytap.nearx.okhttp.extension.timeouts

interface TimeoutsLogic
