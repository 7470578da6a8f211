/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.tallavel.unzip.fragment;

public class EventFirstFinished {
}
