/*
 * Builds fakes of interfaces with a dynamic proxy that records every call and answers from a map,
 * or with a default for the return type. Call fake<T>() for an interface T, then read calls or
 * last(name) to see what the code under test did.
 */
package com.fenrovex.typef.screen.browsing

import java.lang.reflect.Proxy

/**
 * A view or helper for tests: every call is recorded by method name with its arguments; Boolean
 * methods answer false, String methods "", and other methods null unless [answers] names them.
 */
class Recorder {
    val calls = mutableListOf<Pair<String, List<Any?>>>()

    /**
     * The arguments of the latest call to name, or null if it was never called.
     */
    fun last(name: String): List<Any?>? = calls.lastOrNull { it.first == name }?.second

    inline fun <reified T> fake(answers: Map<String, Any?> = emptyMap()): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            calls.add(method.name to (args?.toList() ?: emptyList()))
            // Answers by name first, even when the given answer is null. Otherwise int returns get
            // 0, as well as the defaults named above. toString, equals and hashCode also pass
            // through here and are recorded.
            when {
                answers.containsKey(method.name) -> answers[method.name]
                method.returnType == java.lang.Boolean.TYPE -> false
                method.returnType == String::class.java -> ""
                method.returnType == Integer.TYPE -> 0
                else -> null
            }
        } as T
}
