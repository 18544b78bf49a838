/*
 * Empty interface; HubbleLogicCache implements it.
 */
package com.heytap.nearx.okhttp.extension.hubble.cloudconfig

interface HubbleConfigLogic
