/*
 * Kinds of scheduling error recorded per thread; update records MISSED_DEADLINE.
 */
package com.sellefen.obp.rt.model

enum class SchedulingError {
    MISSED_DEADLINE,
    BUFFER_OVERFLOW
}
