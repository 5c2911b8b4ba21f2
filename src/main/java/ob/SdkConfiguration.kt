/*
 * Defines the values the SDK reads from its configuration and a mutable shared instance that holds
 * them. appKey and preferencesName default to appName, and networkConfiguration defaults to
 * timeout, so changing those base values also changes the values derived from them.
 */
package ob

/**
 * The display SDK's configuration (also core.SASConfiguration and common.SasConfiguration).
 */
interface SdkConfiguration {
    /** The site the app is registered under at the ad server, sent with bidding requests. */
    val siteId: Long

    /** The name the SDK knows the app by. */
    val appName: String

    val appKey: String
        get() = appName

    /** How long an ad request may take, in milliseconds. */
    val timeout: Long

    /** The request timeout, as the native ad view asks for it. */
    fun networkConfiguration(): Long = timeout

    /** The name the app's session storage is kept under: the app's name. */
    fun preferencesName(): String = appName
}

/**
 * The configuration the SDK uses unless it is given another (also core.SASConfigurations.DEFAULT
 * and common.ConfigurationDefaults); the app sets its values.
 */
object SharedSdkConfiguration : SdkConfiguration {
    /**
     * Ten seconds, since timeout is in milliseconds.
     */
    const val DEFAULT_TIMEOUT = 10_000L

    override var siteId: Long = 0L
    override var appName: String = ""
    override var timeout: Long = DEFAULT_TIMEOUT
}
