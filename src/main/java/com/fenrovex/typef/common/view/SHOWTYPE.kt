/*
 * Enumerates two constants, NORMAL and HOVERING, with no fields or behavior.
 */
package com.fenrovex.typef.common.view

enum class SHOWTYPE {
    NORMAL, HOVERING
}
