/*
 * Empty interface; RetryLogicCache implements it.
 */
package com.heytap.nearx.okhttp.extension.retry

interface RetryLogic
