/*
 * Interface with no members, used as the class key when the DNS component is fetched from
 * HeyCenter.
 */
package app.request

interface HttpDnsComponent
