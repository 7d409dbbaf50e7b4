package com.valdano.nexus

/**
 * Marks a class (such as a native view) whose objects cross the bridge as an Int id kept in
 * idizedReferencePool instead of being written out.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
public annotation class IDizable
