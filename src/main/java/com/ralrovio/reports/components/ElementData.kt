/*
 * Base for element data identified by a string id that subclasses may override.
 */
package com.ralrovio.reports.components

abstract class ElementData(open val id: String)
