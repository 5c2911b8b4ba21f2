package ha

import ea.CustomerFeedbackController
import lifecycle.AdLifecycleController

/**
 * What a loading manager lends the adapters it selects: the controller of the shown ad's clicks
 * and audio, and the feedback button.
 */
class AdEnvironment(
    val lifecycleController: AdLifecycleController,
    val feedbackController: CustomerFeedbackController,
)
