/*
 * Declares an empty class with no fields, constructors beyond the default, or methods.
 */
package com.fenveza.client;

public class Appointment {
}
