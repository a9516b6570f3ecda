/*
 * Exposes an AnchorTask's nullable countDownLatch as a bound Kotlin property reference, so callers
 * can read and replace the latch through get and set.
 */
package com.xj.anchortask.library

import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Bound mutable reference to the countDownLatch property of an AnchorTask
private class AnchorTaskCountDownLatchReference(receiver: AnchorTask) : MutablePropertyReference0(receiver) {

    override fun get(): CountDownLatch? = (receiver as AnchorTask).countDownLatch

    /**
     * A value that is neither null nor a CountDownLatch fails the cast with ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as AnchorTask).countDownLatch = value as CountDownLatch?
    }

    override fun getName(): String = "countDownLatch"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(AnchorTask::class.java)

    /**
     * The JVM descriptor of the property's getter.
     */
    override fun getSignature(): String = "getCountDownLatch()Ljava/util/concurrent/CountDownLatch;"
}
