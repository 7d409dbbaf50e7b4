package com.valdano.top.std.hook

/**
 * Which handler of a hook a set call fills.
 */
enum class HookHandlerType {
    DEFAULT
}
