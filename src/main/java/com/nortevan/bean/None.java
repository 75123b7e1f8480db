/*
 * Declares an empty class with no fields, methods or constructors of its own.
 */
package com.nortevan.bean;

public class None {
}
