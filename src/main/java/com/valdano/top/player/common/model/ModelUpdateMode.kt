package com.valdano.top.player.common.model

/**
 * This helps maintain which mode is supposed to be ran to update the model.
 */
enum class ModelUpdateMode (val value: String) {
    OVERWRITE("overwrite"),
    EXTEND("extend"),
    ARRAY_APPEND("arrayAppend"),
    /**
     * The lookup string is "arrayRemoveByPos", not the constant name.
     */
    ARRAY_REMOVE_BY_POSITION("arrayRemoveByPos");

    companion object {
        /**
         * Unknown mode strings give null.
         */
        private val types: Map<String, ModelUpdateMode> = values().associateBy(ModelUpdateMode::value)
        fun findByValue(value: String) = types[value]
    }
}
