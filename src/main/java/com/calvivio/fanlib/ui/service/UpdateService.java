/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.calvivio.fanlib.ui.service;

public class UpdateService
{
}
