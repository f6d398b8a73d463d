/*
 * Contract for a subscription whose owner must call dispose to release it.
 */
package galnodex.vn.stvgo.common

interface ActivitySubscription {
    fun dispose()
}
