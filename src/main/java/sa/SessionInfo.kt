/*
 * The session id is a random UUID made at construction, so each instance gets its own id, even for
 * the same app.
 */
package sa

import android.content.Context
import java.util.UUID

/**
 * The app as the SDK knows it and this session of it (also identifiers.SdkIdentifiers and
 * storage.AdStorage): [appId] is the name given, [sessionId] new for each instance.
 */
class SessionInfo(@Suppress("UNUSED_PARAMETER") context: Context, val appId: String) {
    val sessionId: String = UUID.randomUUID().toString()
}
