/*
 * Contract for logging screens and categorized actions, both keyed by ScreenLogFA.
 */
package com.fenrovex.typef.fa

interface ILogAnalyticsService {
    fun logScreenFA(screenName: ScreenLogFA)
    fun logActionFA(action: ScreenLogFA, category: ScreenLogFA)
}
