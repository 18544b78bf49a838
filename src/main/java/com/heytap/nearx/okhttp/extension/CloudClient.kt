/*
 * Holds the RequestHandler it was given as a property.
 */
package com.heytap.nearx.okhttp.extension

import app.request.RequestHandler

class CloudClient(val requestHandler: RequestHandler)
