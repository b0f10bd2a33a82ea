/*
 * GenericPbp subtype that adds no fields; it differs from its parent only by type.
 */
package com.renrovo.models;

public class EditorialPbp extends GenericPbp {

}
