/*
 * Two environments; HttpDnsEnv.isRelease tests for one and EnvSwitcher.isTest for the other.
 */
package httpdns

enum class ApiEnvironment { RELEASE, TEST }
