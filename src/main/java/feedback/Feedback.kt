/*
 * Two names for ea.CustomerFeedbackController; either one is that same type.
 */
package feedback

typealias FeedbackController = ea.CustomerFeedbackController
typealias FeedbackHandler = ea.CustomerFeedbackController
