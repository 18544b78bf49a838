/*
 * Empty interface with no members; HeyConfig takes an optional instance as detectListener.
 */
package app.request

interface DetectListener
