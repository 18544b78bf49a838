/*
 * Marker interface with no members; it only tags its implementers.
 */
package control

interface ControlUpdate
