/*
 * Names the three kinds of answer a prompt's buttons can give.
 */
package app.ringtone.ui

enum class PromptButton {
    NEGATIVE,
    NOT_NOW,
    POSITIVE,
}
