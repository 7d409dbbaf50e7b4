/*
 * Lays out children in a FrameLayout as soon as they are added, and re-lays out dirty children on
 * every frame while the container is attached. onAttachedToWindow starts a Choreographer callback
 * that re-posts itself each frame and stops once the view is detached.
 */
package com.valdano.nexus.react

import android.content.Context
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * FrameLayout that re-measures and re-lays out its dirty children on every frame while attached.
 */
internal class NexusContainer(context: Context): FrameLayout(context) {

    private val relayoutEachFrame = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // Returning before re-posting ends the loop after detaching. A later attach starts a
            // fresh loop.
            if (!isAttachedToWindow) return

            // Posting before the dirty check keeps the loop running on frames where there is
            // nothing to lay out.
            Choreographer.getInstance().postFrameCallback(this)

            if (!isDirty) return

            for (childIndex in 0 until childCount) {
                val child = getChildAt(childIndex)
                if (child.isDirty) {
                    // Each dirty child is forced to exactly the container's measured size and
                    // placed at its top-left corner; unlike layoutChild, margins are not applied
                    // here.
                    child.measure(
                        MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
                    )
                    child.layout(0, 0, child.measuredWidth, child.measuredHeight)
                }
            }

            // notify global layout listeners of the manual relayout
            viewTreeObserver.dispatchOnGlobalLayout()
        }
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)

        // The child gets bounds at once instead of waiting for the next layout pass. Before the
        // container is measured, these sizes are zero.
        layoutChild(child, params)
    }


    private fun layoutChild(child: View, params: ViewGroup.LayoutParams) {
        measureChild(
            child, MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
        )

        val left: Int
        val top: Int
        val right: Int
        val bottom: Int

        if (params is MarginLayoutParams) {
            left = params.leftMargin
            top = params.topMargin
            // Bounds are relative to the container. With a width of 100 and margins of 10 on each
            // side, the child spans 10 to 90.
            right = this.right - this.left - params.rightMargin
            bottom = this.bottom - this.top - params.bottomMargin
        } else {
            left = 0
            top = 0
            right = this.right - this.left
            bottom = this.bottom - this.top
        }

        child.layout(left, top, right, bottom)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Choreographer.getInstance().postFrameCallback(relayoutEachFrame)
    }
}
