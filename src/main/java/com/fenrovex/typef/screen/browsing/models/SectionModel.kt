/*
 * Holds only a section's name, fixed at construction.
 */
package com.fenrovex.typef.screen.browsing.models

class SectionModel(val sectionName: String)
