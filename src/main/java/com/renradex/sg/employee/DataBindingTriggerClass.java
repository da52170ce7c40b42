/*
 * An empty public class with no fields, constructors or methods.
 */
package com.renradex.sg.employee;

public class DataBindingTriggerClass {
}
