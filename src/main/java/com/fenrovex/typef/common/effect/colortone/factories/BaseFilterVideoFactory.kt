/*
 * Empty marker supertype shared by the adjust and blend filter factory interfaces.
 */
package com.fenrovex.typef.common.effect.colortone.factories

interface BaseFilterVideoFactory {
}
