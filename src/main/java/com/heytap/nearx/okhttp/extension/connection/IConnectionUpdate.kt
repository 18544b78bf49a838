/*
 * Interface with no members to implement.
 */
package com.heytap.nearx.okhttp.extension.connection

interface IConnectionUpdate
