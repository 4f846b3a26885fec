/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.dranotra.mobile.app.data.model.timeline;

public class Attributes {
}
