/*
 * Public-field holder for a name and info text pair.
 */
package com.calvivio.fanlib.json.model;

public class ProblemModel {
	public String name;
	public String info;
}
