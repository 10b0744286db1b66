/*
 * Writes Android log lines tagged with the caller's file name and prefixed with the caller's
 * method and line, but only when isDebuggable is true; each call first records the caller in
 * shared fields and then formats the message from them.
 */
package com.galratec.mvpbase.mvp.utils

import android.util.Log

object DebugLog {
    private val isDebuggable: Boolean
        get() = false
    private var className: String = ""
    private var methodName: String = ""
    private var lineNumber: Int = 0

    private fun createLog(log: String): String = StringBuffer("[").apply {
        append(methodName)
        append(":")
        append(lineNumber)
        append("]")
        append(log)
    }.toString()

    /**
     * Index 1 is the caller because each Throwable is created inside a logging method, which is
     * index 0.
     */
    private fun getMethodNames(sElements: Array<StackTraceElement>) {
        className = sElements[1].fileName
        methodName = sElements[1].methodName
        lineNumber = sElements[1].lineNumber
    }

    fun e(message: String) {
        if (!isDebuggable)
            return
        getMethodNames(Throwable().stackTrace)
        Log.e(className, createLog(message))
    }

    fun i(message: String) {
        if (!isDebuggable)
            return
        getMethodNames(Throwable().stackTrace)
        Log.i(className, createLog(message))
    }

    fun v(message: String) {
        if (!isDebuggable)
            return
        getMethodNames(Throwable().stackTrace)
        Log.v(className, createLog(message))
    }

    fun w(message: String) {
        if (!isDebuggable)
            return
        getMethodNames(Throwable().stackTrace)
        Log.w(className, createLog(message))
    }

    fun d(obj: Any) {
        if (!isDebuggable)
            return
        getMethodNames(Throwable().stackTrace)
        Log.d(className, createLog(obj.toString()))
    }

    fun d(tag: String, obj: Any) {
        if (!isDebuggable)
            return
        getMethodNames(Throwable().stackTrace)
        // Uses the given tag and moves the caller's file name into the message prefix.
        Log.d(tag, "[$className]" + createLog(obj.toString()))
    }
}
