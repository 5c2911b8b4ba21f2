package ha

import admodel.ViewBinderProvider
import ea.CustomerFeedbackController
import lifecycle.AdLifecycleController

/**
 * What a loading manager lends the adapters it selects: the controller of the shown ad's clicks
 * and audio, the feedback button, and for a native ad the app's view binder.
 */
class AdEnvironment(
    val lifecycleController: AdLifecycleController,
    val feedbackController: CustomerFeedbackController,
    val viewBinderProvider: ViewBinderProvider? = null,
)
