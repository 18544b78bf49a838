/*
 * Empty interface; WeakNetLogicCache implements it.
 */
package com.heytap.nearx.okhttp.extension.weaknetdetect.cloudconfig

interface WeakNetLogic
